/*
 * Holds one news entry with its article number, title and release time, and parses the result
 * array with Gson.
 */
package com.melriza.hsgjj.bean.xwdt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻动态（含常用下载、公积金利率）一条：seqno 为文章编号（titleId）
 */
public class XwdtBean implements Serializable {

	private String seqno;
	private String title;
	private String releasetime;

	/**
	 * 解析新闻数组（result），空文本时为空列表
	 */
	public static List<XwdtBean> arrayXwdtBeanFromData(String str) {
		List<XwdtBean> list = new Gson().fromJson(str, new TypeToken<ArrayList<XwdtBean>>() {
		}.getType());
		// Gson gives null for null or empty text, so a fresh ArrayList is returned instead and
		// callers need no null check.
		return list == null ? new ArrayList<XwdtBean>() : list;
	}

	public String getSeqno() {
		return seqno;
	}

	public String getTitle() {
		return title;
	}

	public String getReleasetime() {
		return releasetime;
	}
}
