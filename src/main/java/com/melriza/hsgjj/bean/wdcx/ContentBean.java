/*
 * Serializable title/info row without setters; ContentAdapter shows info after any "://" prefix.
 */
package com.melriza.hsgjj.bean.wdcx;

import java.io.Serializable;

/**
 * 网点详细的一行：info 可为 tel://电话 或 map://地点
 */
public class ContentBean implements Serializable {

	private String title;
	private String info;

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}
}
