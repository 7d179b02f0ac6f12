/*
 * Lists rows that are each an inner list of CommonBean items, showing a two-digit row number and
 * one "title:info" line per item. The line TextViews are created in code on every bind. Rows of
 * any length can therefore share one recycled layout.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 个人账户明细
 */
public class GrzhmxAdapter extends MBaseAdapter<List<CommonBean>> {
	public GrzhmxAdapter(Context context, List mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grzhmx, null);
			holder = new ViewHolder();
			holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number is position plus one, zero-padded below 10. Position 0 shows "01", position 8
		// shows "09" and position 9 shows "10".
		holder.num.setText(position > 8 ? position + 1 + "" : "0"
				+ (position + 1));
		// Removes the lines left over from a recycled row before this row's lines are added.
		holder.layout.removeAllViews();
		for(int i=0;i< mDatas.get(position).size() ;i++){
			TextView textView=new TextView(mContext);
			textView.setText(mDatas.get(position).get(i).getTitle()+":"+mDatas.get(position).get(i).getInfo());
			textView.setGravity(Gravity.LEFT);
			holder.layout.addView(textView);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView num;
		LinearLayout layout;
	}
}
