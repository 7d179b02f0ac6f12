/*
 * Renders each message as its text, its creation time and a reply state, and reuses a row view
 * when the list offers one.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.ZxlyBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 我的留言列表：每条留言一行，显示是否已回复
 */
public class TsjyAdapter extends MBaseAdapter<ZxlyBean> {

	public TsjyAdapter(Context context, List<ZxlyBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_tsjy, parent, false);
		ZxlyBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tsjy_info)).setText(bean.getInformation());
		((TextView) convertView.findViewById(R.id.tsjy_time)).setText(bean.getCreatetime());
		((TextView) convertView.findViewById(R.id.tsjy_state)).setText(bean.isIsreturn() ? "已回复" : "未回复");
		return convertView;
	}
}
