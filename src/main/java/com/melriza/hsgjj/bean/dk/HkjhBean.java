/*
 * Serializable wrapper holding a single list of HkjhsubBean rows under the field hkjhsub, set and
 * read as is.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class HkjhBean implements Serializable{
    private static final long serialVersionUID = 8574111362174563278L;
	private List<HkjhsubBean> hkjhsub;

	public List<HkjhsubBean> getHkjhsub() {
		return hkjhsub;
	}

	public void setHkjhsub(List<HkjhsubBean> hkjhsub) {
		this.hkjhsub = hkjhsub;
	}


}
