/*
 * Serializable record of four upper-case string fields filled by Gson. Gson matches JSON keys to
 * field names exactly, so the case of these names must stay as it is.
 */
package com.melriza.hsgjj.bean.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QueueBean implements Serializable{

	private String ISSUEDDATA;
	private String ISSUEDCONTENT;
	private String ISSUEDTITLE;
	private String ISSUEDZHAIYAO;
	
	/**
	 * Parses a JSON array string into a list of QueueBean. The TypeToken carries the generic
	 * element type, which a plain Class object cannot.
	 */
	public static List<QueueBean> arrayQueueBeanFromData(String str) {

		Type listType = new TypeToken<ArrayList<QueueBean>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public String getISSUEDDATA() {
		return ISSUEDDATA;
	}
	
	public String getISSUEDCONTENT() {
		return ISSUEDCONTENT;
	}
	
	public String getISSUEDTITLE() {
		return ISSUEDTITLE;
	}
	
	public String getISSUEDZHAIYAO() {
		return ISSUEDZHAIYAO;
	}
	
	public void setISSUEDDATA(String ISSUEDDATA) {
		this.ISSUEDDATA = ISSUEDDATA;
	}
	
	public void setISSUEDCONTENT(String ISSUEDCONTENT) {
		this.ISSUEDCONTENT = ISSUEDCONTENT;
	}
	
	public void setISSUEDTITLE(String ISSUEDTITLE) {
		this.ISSUEDTITLE = ISSUEDTITLE;
	}
	
	public void setISSUEDZHAIYAO(String ISSUEDZHAIYAO) {
		this.ISSUEDZHAIYAO = ISSUEDZHAIYAO;
	}
}
