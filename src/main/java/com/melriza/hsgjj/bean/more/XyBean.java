/*
 * Plain, non-serializable record of ten strings: all the setters come first, then all the getters,
 * and each does a single assignment or return. content and contenttxt are stored side by side and
 * never derived from each other, as are title and introduction, so a caller that fills one must
 * fill the other itself.
 */
package com.melriza.hsgjj.bean.more;

public class XyBean{
	private String centername;
	private String content;
	private String contenttxt;
	/**
	 * seqno is text, so sorting by it compares characters, not numbers: "10" sorts before "9".
	 */
	private String seqno;
	private String centerid;
	private String classification;
	private String title;
	private String introduction;
	private String releasetime;
	/**
	 * freeuse8 is stored and returned like the other fields, and nothing in this class gives it a
	 * meaning.
	 */
	private String freeuse8;
	
	public void setCentername(String centername) {
		this.centername = centername;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContenttxt(String contenttxt) {
		this.contenttxt = contenttxt;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public void setCenterid(String centerid) {
		this.centerid = centerid;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setReleasetime(String releasetime) {
		this.releasetime = releasetime;
	}

	public void setFreeuse8(String freeuse8) {
		this.freeuse8 = freeuse8;
	}

	public String getCentername() {
		return centername;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getContenttxt() {
		return contenttxt;
	}
	
	public String getSeqno() {
		return seqno;
	}
	
	public String getCenterid() {
		return centerid;
	}
	
	public String getClassification() {
		return classification;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getIntroduction() {
		return introduction;
	}
	
	public String getReleasetime() {
		return releasetime;
	}
	
	public String getFreeuse8() {
		return freeuse8;
	}
}
