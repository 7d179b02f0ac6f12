/*
 * Read-only title/info pair; with no setters, only reflection can fill its fields.
 */
package com.melriza.hsgjj.bean.gjj;

/**
 * 标题/内容
 */
public class ComTIBean {
	private String title;
	private String info;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
