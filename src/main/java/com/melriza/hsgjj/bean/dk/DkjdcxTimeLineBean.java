/*
 * Serializable wrapper around one list of DkjdcxBean entries. The getter returns the stored list
 * itself and the setter replaces it without checks.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class DkjdcxTimeLineBean implements Serializable{
    private static final long serialVersionUID = 1348960501123212922L;
	private List<DkjdcxBean> dkjdInfoList;

	public List<DkjdcxBean> getDkjdInfoList() {
		return dkjdInfoList;
	}

	public void setDkjdInfoList(List<DkjdcxBean> dkjdInfoList) {
		this.dkjdInfoList = dkjdInfoList;
	}
	
}
