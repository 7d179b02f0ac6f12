/*
 * Groups one outlet's list items, detail rows and map position. WdcxAdapter reads only list and
 * takes the first item's info as the name.
 */
package com.melriza.hsgjj.bean.wdcx;

import java.io.Serializable;
import java.util.List;

/**
 * 网点一条：list 列表行（第一项为网点名称），content 详细行（tel://、map:// 可点），map 位置
 */
public class YyyresultBean implements Serializable {

	private List<ListBean> list;
	private List<ContentBean> content;
	private MapBean map;

	public List<ListBean> getList() {
		return list;
	}

	public List<ContentBean> getContent() {
		return content;
	}

	public MapBean getMap() {
		return map;
	}
}
