/*
 * Serializable top of a guide tree. It carries the same string fields as ChildrenBean (parentid,
 * consultid, detail, isleafflg) and holds a list of ChildrenBean nodes below it.
 */
package com.melriza.hsgjj.bean.gjj;

import java.io.Serializable;
import java.util.List;

public class GuiderelationBean implements Serializable{
	private String parentid;
	private String consultid;
	private String detail;
	private String isleafflg;
	private List<ChildrenBean> children;
	
	/**
	 * Prints the fields and then the whole children list, which walks every descendant through
	 * ChildrenBean.toString, so the output grows with the size of the tree.
	 */
	@Override
	public String toString() {
		return "GuiderelationBean [consultid=" + consultid + ", detail="
				+ detail + ", isleafflg=" + isleafflg + ", parentid="
				+ parentid + ", children=" + children + "]";
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getConsultid() {
		return consultid;
	}

	public void setConsultid(String consultid) {
		this.consultid = consultid;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getIsleafflg() {
		return isleafflg;
	}

	public void setIsleafflg(String isleafflg) {
		this.isleafflg = isleafflg;
	}

	public List<ChildrenBean> getChildren() {
		return children;
	}
	public void setChildren(List<ChildrenBean> children) {
		this.children = children;
	}
	
}
