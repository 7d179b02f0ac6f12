/*
 * Shows a menu list in which each row is a map holding an icon resource id under "icon" and a
 * title under "title". getView inflates the row once and caches the image and text views in an
 * ItemViewHolder tag. Both values are bound on every call.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.hsgjj.R;

import java.util.List;
import java.util.Map;

public class MyCenterAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mList;

	public MyCenterAdapter(Context context, List<Map<String, Object>> mList) {
		super();
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = View.inflate(context, R.layout.item_main, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// The "icon" value must be an Integer. A missing key yields null, which fails when
		// unboxed.
		holder.icon.setImageResource((Integer) mList.get(position).get("icon"));
		// The title is converted with toString and trimmed of surrounding whitespace; a missing
		// title throws.
		holder.title.setText(mList.get(position).get("title").toString()
				.trim());

		return convertView;
	}

	class TitleViewHolder {
		TextView title;
	}

	class ItemViewHolder {
		ImageView icon;
		TextView title;
	}
}
