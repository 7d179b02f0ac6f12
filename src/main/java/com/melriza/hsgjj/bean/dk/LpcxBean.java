/*
 * Serializable wrapper holding one list of LpcxlistBean entries, stored and returned as the same
 * reference without copying.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class LpcxBean implements Serializable{
    private static final long serialVersionUID = -9103739578842245903L;
	private List<LpcxlistBean> list;

	public List<LpcxlistBean> getList() {
		return list;
	}

	public void setList(List<LpcxlistBean> list) {
		this.list = list;
	}
}
