/*
 * Shows each guide entry's title in a one-line row and inflates item_ywzx only when the list has
 * no view to recycle.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.gjj.YwznTypeBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 业务指南列表：每行一个标题
 */
public class YwzxAdapter extends MBaseAdapter<YwznTypeBean> {

	public YwzxAdapter(Context context, List<YwznTypeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already contains ywzx_title, so only its text has to change.
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_ywzx, parent, false);
		((TextView) convertView.findViewById(R.id.ywzx_title)).setText(mDatas.get(position).getTitle());
		return convertView;
	}
}
