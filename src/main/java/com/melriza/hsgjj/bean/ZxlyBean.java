/*
 * Carries one message with its author, its time and the reply fields, and parses a JSON array of
 * such messages with Gson. TsjyAdapter reads the text, the creation time and the isreturn flag.
 */
package com.melriza.hsgjj.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的留言（及中心回复），字段名与接口 JSON 的键相同
 */
public class ZxlyBean implements Serializable {
	private String information;
	private String user_name;
	private String createtime;
	private boolean isreturn;
	private String org_user_name;
	private String return_info;
	private String return_time;

	/**
	 * The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so Gson builds
	 * ZxlyBean objects. Unlike CommonBean's parser, this one returns null for null or empty input.
	 */
	public static List<ZxlyBean> arrayZxlyBeanFromData(String str) {
		Type listType = new TypeToken<ArrayList<ZxlyBean>>() {
		}.getType();
		return new Gson().fromJson(str, listType);
	}

	public String getInformation() {
		return information;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public boolean isIsreturn() {
		return isreturn;
	}

	public String getOrg_user_name() {
		return org_user_name;
	}

	public String getReturn_info() {
		return return_info;
	}

	public String getReturn_time() {
		return return_time;
	}
}
