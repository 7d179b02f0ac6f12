/*
 * Read-only short-message record in which every field, the read flag included, is a String. An
 * unread check therefore compares text, not a boolean.
 */
package com.melriza.hsgjj.bean.wkf;

/**
 * 短消息：编号、标题、内容、修改时间、是否已读（"0" 未读）
 */
public class XxBean {
	private String commsgid;
	private String title;
	private String detail;
	private String datemodified;
	private String isread;

	public String getCommsgid() {
		return commsgid;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getDatemodified() {
		return datemodified;
	}

	public String getIsread() {
		return isread;
	}
}
