/*
 * Holds one survey's name, its open period and its page URL. OnlineSurveyAdapter shows the name
 * and period and opens the URL.
 */
package com.melriza.hsgjj.bean;

/**
 * 网上调查（问卷模板），字段名与接口 JSON 的键相同
 */
public class OnlineSurveyBean {
	private String tpl_name;
	private String begin_time;
	private String end_time;
	private String url;

	public String getTpl_name() {
		return tpl_name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getUrl() {
		return url;
	}
}
