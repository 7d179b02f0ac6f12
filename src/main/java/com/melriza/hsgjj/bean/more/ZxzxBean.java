/*
 * Stores one message of the online consultation chat. It has a numeric id plus string fields for
 * the user, the text, the time, the direction, the chat and record ids, a command and a page.
 * Every field has a getter and a setter, so the object can be filled field by field.
 */
package com.melriza.hsgjj.bean.more;

/**
 * 在线咨询的一条聊天记录（FinalDb 实体，id 为自增主键）
 */
public class ZxzxBean {
	private int id;
	private String userid;
	private String username;
	private String msg;
	private String date;// yyyy-MM-dd HH:mm:ss
	private String msgfrom;// IN / OUT
	private String chatid;
	private String recordid;
	private String cmd;// "" / picture / score
	private String current;// 历史页码，实时消息为 -1

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCurrent() {
		return current;
	}

	/**
	 * Takes text, so the -1 used for live messages must be passed as the string "-1".
	 */
	public void setCurrent(String current) {
		this.current = current;
	}
}
