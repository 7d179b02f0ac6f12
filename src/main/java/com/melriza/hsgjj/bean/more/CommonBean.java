/*
 * Carries a gateway name/title/info item, with setters for all three fields, and parses a JSON
 * array of such items through Gson.
 */
package com.melriza.hsgjj.bean.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 网关通用的 name/title/info 数据项
 */
public class CommonBean implements Serializable {

	private String name;
	private String title;
	private String info;

	/**
	 * 解析 CommonBean 数组，空文本时为空列表
	 */
	public static List<CommonBean> arrayCommonBeanFromData(String str) {
		// The TypeToken subclass keeps the ArrayList<CommonBean> type at runtime, so Gson builds
		// CommonBean elements.
		Type listType = new TypeToken<ArrayList<CommonBean>>() {
		}.getType();
		List<CommonBean> list = new Gson().fromJson(str, listType);
		// Gson returns null for null or empty input. Substituting a new list lets callers iterate
		// without a null check.
		return list == null ? new ArrayList<CommonBean>() : list;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
