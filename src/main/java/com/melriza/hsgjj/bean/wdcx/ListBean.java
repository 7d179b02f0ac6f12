/*
 * Serializable name/title/info item. WdcxAdapter matches name against distance or address and
 * joins title and info for display.
 */
package com.melriza.hsgjj.bean.wdcx;

import java.io.Serializable;

/**
 * 网点列表行的一项：name 为项目代码（name、address、distance），title 为名称，info 为内容
 */
public class ListBean implements Serializable {

	private String name;
	private String title;
	private String info;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
