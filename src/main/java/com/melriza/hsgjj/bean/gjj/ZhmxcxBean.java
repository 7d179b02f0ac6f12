/*
 * Non-serializable wrapper for one list of ComTIBean rows kept in the field zhmxcxsub.
 */
package com.melriza.hsgjj.bean.gjj;

import java.util.List;

public class ZhmxcxBean {

	private List<ComTIBean> zhmxcxsub;

	public List<ComTIBean> getZhmxcxsub() {
		return zhmxcxsub;
	}

	public void setZhmxcxsub(List<ComTIBean> zhmxcxsub) {
		this.zhmxcxsub = zhmxcxsub;
	}
	
}
