/*
 * Displays each ZhmxcxBean as a vertical block of title/info pairs, one per entry in its sub-entry
 * list. getView keeps a ViewHolder for the container and an ItemHolder on each child. It builds
 * the children when no recycled view of matching size exists, then binds on every call by finding
 * each child through its assigned id.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.gjj.ZhmxcxBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 贷款还款计划界面查询
 */
public class HkjhAdapter extends MBaseAdapter<ZhmxcxBean> {

	public HkjhAdapter(Context context, List mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 得到数据源的Bean
		ZhmxcxBean item = mDatas.get(position);

		// The tag cast assumes every recycled view came from this adapter. When the counts match,
		// the old children are reused, so a view with 5 children serves any row with 5
		// sub-entries.
		if (convertView == null || ((ViewHolder) convertView.getTag()).layout
				.getChildCount() != item.getZhmxcxsub().size()) {
			convertView = mLayoutInflater.inflate(R.layout.item_zhmxcx_list,
					parent, false);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_zhmxcx);

			// Child views are built for this row's sub-items; a recycled convertView built for
			// another number of sub-items is not reused.
			for (int i = 0; i < item.getZhmxcxsub().size(); i++) {
				// 渲染布局
				View view = mLayoutInflater.inflate(
						R.layout.item_common_text_info_divider, null);
				// Ids 0..n-1 let the bind loop below find each child.
				view.setId(i);

				ItemHolder holderItem = new ItemHolder();
				holderItem.title = (TextView) view.findViewById(R.id.title);
				holderItem.info = (TextView) view.findViewById(R.id.info);

				view.setTag(holderItem);
				holder.layout.addView(view);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		for (int i = 0; i < item.getZhmxcxsub().size(); i++) {

			View itemView = holder.layout.findViewById(i);
			// Each child carries its own ItemHolder, so binding needs no further lookups inside
			// the child.
			ItemHolder holderItem = (ItemHolder) itemView.getTag();
			holderItem.title.setText(item.getZhmxcxsub().get(i).getTitle());
			holderItem.info.setText(item.getZhmxcxsub().get(i).getInfo());
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout layout;
	}

	private class ItemHolder {
		TextView title;
		TextView info;
	}

}
