/*
 * Condition item holding a name, an id and a list of GroupBean entries. The class does not
 * implement Serializable, so it cannot be put into an Intent extra as a Serializable as it stands.
 */
package com.melriza.hsgjj.bean.gjj;

import java.util.List;

public class YwzxtjBean {
	private  String conditionitemname;
	private String conditionitemid;
	private List<GroupBean> group;
	
	public String getConditionitemname() {
		return conditionitemname;
	}
	public void setConditionitemname(String conditionitemname) {
		this.conditionitemname = conditionitemname;
	}

	public String getConditionitemid() {
		return conditionitemid;
	}
	public void setConditionitemid(String conditionitemid) {
		this.conditionitemid = conditionitemid;
	}
	public List<GroupBean> getGroup() {
		return group;
	}
	public void setGroup(List<GroupBean> group) {
		this.group = group;
	}
 
	
}
