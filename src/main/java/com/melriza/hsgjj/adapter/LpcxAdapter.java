/*
 * Lists rows of CommonBean entries, placing up to four named entries into four fixed text slots.
 * getView caches the slots in a ViewHolder and clears them. It then scans the row's entries and
 * routes each recognised name to its slot, ignoring unrecognised names.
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
 * 楼盘查询
 */
public class LpcxAdapter extends MBaseAdapter<List<CommonBean>> {

	public LpcxAdapter(Context context, List mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_lpcx_list, parent, false);
			holder = new ViewHolder();
			holder.info1 = (TextView) convertView.findViewById(R.id.info1);
			holder.info2 = (TextView) convertView.findViewById(R.id.info2);
			holder.info3 = (TextView) convertView.findViewById(R.id.info3);
			holder.info4 = (TextView) convertView.findViewById(R.id.info4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<CommonBean> item = mDatas.get(position);
		// Entries are matched by name, not position; a field missing from this row stays empty.
		holder.info1.setText("");
		holder.info2.setText("");
		holder.info3.setText("");
		holder.info4.setText("");
		// A repeated name overwrites its slot, so the last matching entry wins.
		for (int i = 0; i < mDatas.get(position).size(); i++) {
			// 开发商名称
			if ("cocustname".equals(item.get(i).getName())) {
				// Three slots prefix the entry's title, giving text of the form "title:info". The
				// project-name slot, info1, shows the info alone.
				holder.info2.setText(item.get(i).getTitle() + ":"
						+ item.get(i).getInfo());
			}
			// 楼盘项目
			else if ("projectname".equals(item.get(i).getName())) {
				holder.info1.setText(item.get(i).getInfo());
			}
			// 区域
			else if ("housesit".equals(item.get(i).getName())) {
				holder.info3.setText(item.get(i).getTitle() + ":"
						+ item.get(i).getInfo());
			}
			// 联系人
			else if ("linkman".equals(item.get(i).getName())) {
				holder.info4.setText(item.get(i).getTitle() + ":"
						+ item.get(i).getInfo());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView info1;
		TextView info2;
		TextView info3;
		TextView info4;
	}
}
