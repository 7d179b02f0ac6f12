/*
 * Lists menu rows from maps of Integer values keyed "icon" and "title", each row showing an icon,
 * a title and a dot indicator. The hasmsg flag, fixed at construction, decides whether the dot on
 * the row at position 3 is shown.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;
import java.util.Map;

public class MyFragmentListviewAdapter extends MBaseAdapter<Map<String, Integer>> {

	private boolean hasmsg = false;

	public MyFragmentListviewAdapter(Context context, List list, boolean hasmsg) {
		super(context, list);
		this.hasmsg = hasmsg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_pic_title_arrow, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_pta_pic);
			holder.title = (TextView) convertView.findViewById(R.id.item_pta_title);
			holder.dot = (TextView) convertView.findViewById(R.id.item_pta_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The dot is set on every bind, so a recycled view moved away from position 3 loses it.
		// INVISIBLE keeps the dot's space in the layout.
		if(hasmsg&&position==3)
			holder.dot.setVisibility(View.VISIBLE);//显示新消息提示红点
		else
			holder.dot.setVisibility(View.INVISIBLE);
		
		Map<String, Integer> item = mDatas.get(position);
		holder.icon.setImageResource(item.get("icon"));
		// The title is an Integer passed to setText, so it is resolved as a string resource id.
		holder.title.setText(item.get("title"));
    
		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		TextView title;
		TextView dot;
	}
}
