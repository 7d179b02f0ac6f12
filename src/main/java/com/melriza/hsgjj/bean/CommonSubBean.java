/*
 * Serializable title/info pair without setters, so its fields can be set only reflectively.
 */
package com.melriza.hsgjj.bean;

import java.io.Serializable;

/**
 * 标题/内容
 */
public class CommonSubBean implements Serializable {
	private String title;
	private String info;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
