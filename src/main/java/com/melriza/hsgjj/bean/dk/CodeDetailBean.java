/*
 * Models a code table whose info list pairs codes with display names. It parses a JSON array of
 * tables through Gson, using a TypeToken so the elements become CodeDetailBean.
 */
package com.melriza.hsgjj.bean.dk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 代码表：type 为表名，info 为 code/name 对
 */
public class CodeDetailBean implements Serializable {

	private String type;
	private List<InfoTqhkInfoBean> info;

	/**
	 * Null or empty text yields null, not an empty list.
	 */
	public static List<CodeDetailBean> arrayCodeDetailBeanFromData(String str) {
		Type listType = new TypeToken<ArrayList<CodeDetailBean>>() {
		}.getType();
		return new Gson().fromJson(str, listType);
	}

	public String getType() {
		return type;
	}

	public List<InfoTqhkInfoBean> getInfo() {
		return info;
	}

	/**
	 * One code/name pair within a table, with no setters.
	 */
	public static class InfoTqhkInfoBean implements Serializable {
		private String code;
		private String name;

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}
}
