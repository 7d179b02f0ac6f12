/*
 * Hands its list of menu item maps to MyCenterAdapter and adds nothing else.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 业务办理菜单：图标 + 标题，同个人中心的列表
 */
public class YwblListAdapter extends MyCenterAdapter {

	public YwblListAdapter(Context context, List<Map<String, Object>> mList) {
		super(context, mList);
	}
}
