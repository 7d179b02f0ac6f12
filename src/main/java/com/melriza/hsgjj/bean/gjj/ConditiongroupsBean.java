/*
 * Plain, non-serializable pair of strings, a condition id and its detail text, each read and
 * written only through its own getter and setter.
 */
package com.melriza.hsgjj.bean.gjj;

public class ConditiongroupsBean {
	  private String conditionid;
      private String conditiondetail;
	public String getConditionid() {
		return conditionid;
	}
	public void setConditionid(String conditionid) {
		this.conditionid = conditionid;
	}
	public String getConditiondetail() {
		return conditiondetail;
	}
	public void setConditiondetail(String conditiondetail) {
		this.conditiondetail = conditiondetail;
	}
}
