/*
 * Adds nothing to GrzhmxAdapter; the progress records, each a list of CommonBean, pass through
 * unchanged.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;

import com.melriza.hsgjj.bean.more.CommonBean;

import java.util.List;

/**
 * 贷款进度：每条进度记录一行，带序号的 标题:内容，同 GrzhmxAdapter
 */
public class DkjdcxAdapter extends GrzhmxAdapter {
	public DkjdcxAdapter(Context context, List<List<CommonBean>> datas) {
		super(context, datas);
	}
}
