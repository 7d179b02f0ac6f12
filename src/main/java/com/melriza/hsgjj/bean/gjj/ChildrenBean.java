/*
 * Serializable tree node carrying detail text, string ids (consultid and parentid), an isleafflg
 * marker and a list of child nodes of the same type, so a whole tree can hang from one node.
 * toString prints the children list, which calls toString on each child in turn and so walks every
 * descendant.
 */
package com.melriza.hsgjj.bean.gjj;

import java.io.Serializable;
import java.util.List;

public class ChildrenBean implements Serializable {

	@Override
	public String toString() {
		return "ChildrenBean [children=" + children + ", detail=" + detail
				+ ", consultid=" + consultid + ", parentid=" + parentid
				+ ", isleafflg=" + isleafflg + "]";
	}
	private List<ChildrenBean> children;
	private String detail;
	private String consultid;
	private String parentid;
	private String isleafflg;
	
	/**
	 * Kept apart from children and left out of toString. Only its own getter and setter read or
	 * write it.
	 */
	private String childrenArray;
	
	public List<ChildrenBean> getChildren() {
		return children;
	}
	public void setChildren(List<ChildrenBean> children) {
		this.children = children;
	}
	public String getConsultid() {
		return consultid;
	}
	public void setConsultid(String consultid) {
		this.consultid = consultid;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getIsleafflg() {
		return isleafflg;
	}
	public void setIsleafflg(String isleafflg) {
		this.isleafflg = isleafflg;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getChildrenArray() {
		return childrenArray;
	}
	public void setChildrenArray(String childrenArray) {
		this.childrenArray = childrenArray;
	}
	
}
