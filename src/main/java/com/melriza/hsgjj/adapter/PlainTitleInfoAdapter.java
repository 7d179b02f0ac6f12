/*
 * Builds a title/info list by giving TitleInfoAdapter a fresh, empty dictionary list; rows are
 * otherwise rendered exactly as in that adapter.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;

import com.melriza.hsgjj.bean.more.CommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：内容 列表，不用数据字典
 */
public class PlainTitleInfoAdapter extends TitleInfoAdapter {

	public PlainTitleInfoAdapter(Context context, List<CommonBean> list) {
		super(context, list, new ArrayList<CommonBean>());
	}
}
