/*
 * Plain holder of three strings: an id, a pidname and a message text. The getters and setters are
 * not grouped in any order and do no checks.
 */
package com.melriza.hsgjj.bean.gjj;

public class MessageSetBean {
	 private String  id;
	 private String pidname;
     private String sendmessage;

	  public String getId() {
		    return id;
		  }

    public String getPidname() {
		return pidname;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPidname(String pidname) {
		this.pidname = pidname;
	}

	public void setSendmessage(String sendmessage) {
		this.sendmessage = sendmessage;
	}

	public String getSendmessage() {
		return sendmessage;
	}
}
