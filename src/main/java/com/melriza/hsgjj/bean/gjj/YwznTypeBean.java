/*
 * Serializable guide entry with id, pid, title and content and no setters. YwzxAdapter displays
 * only the title.
 */
package com.melriza.hsgjj.bean.gjj;

import java.io.Serializable;

/**
 * 业务指南一项：pid 为 "$$$$$$$$" 时是大类，content 不空时是可查看的条目
 */
public class YwznTypeBean implements Serializable {

	private String id;
	private String pid;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
