/*
 * Lists rows that are each an inner list of CommonBean entries, showing one name per row. getView
 * caches the single TextView in a ViewHolder, then scans the row's entries by name to find the
 * value to show.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 合作楼盘查询
 */
public class HzlpAdapter extends MBaseAdapter<List<CommonBean>> {

	public HzlpAdapter(Context context, List mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_hzlp, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<CommonBean> item = mDatas.get(position);
		// Only the entry named "projectname" is shown; with none, the name stays empty.
		holder.name.setText("");
		// The scan never stops early, so if several entries share the name, the last one's info is
		// shown.
		for (int i = 0; i < mDatas.get(position).size(); i++) {
			if ("projectname".equals(item.get(i).getName())) {
				holder.name.setText(item.get(i).getInfo());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
