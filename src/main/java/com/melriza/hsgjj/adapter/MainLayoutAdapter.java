/*
 * Renders a list of CommonTitleListSubBean sections, each an optional heading over a column of
 * title/info sub-rows. getView reuses a recycled container only when its child count matches the
 * section's sub-row count. Otherwise it inflates a new container with one child per sub-row, each
 * with id 0 to n-1 and an ItemHolder tag. Binding then formats each info value according to words
 * in its title: ratios become percentages and some values pass through DictionaryUtil lookups.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.CommonSubBean;
import com.melriza.hsgjj.bean.CommonTitleListSubBean;
import com.melriza.hsgjj.common.Util.DictionaryUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MainLayoutAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommonTitleListSubBean> mList;

	public MainLayoutAdapter(Context context, List<CommonTitleListSubBean> list) {
		super();
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The cast assumes every recycled view carries this adapter's ViewHolder tag.
		if (convertView == null || ((ViewHolder) convertView.getTag()).layout
				.getChildCount() != mList.get(position).getListsubbean().size()) {
			convertView = mInflater.inflate(R.layout.layout_main_container,
					parent, false);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.main_layout_container);
			holder.title = (TextView) convertView
					.findViewById(R.id.main_layout_container_title);
			// Sub-item views are created for this row's sub-items; a recycled convertView built for
			// another number of sub-items is not reused.
			for (int i = 0; i < mList.get(position).getListsubbean().size(); i++) {
				// 渲染布局
				View view = mInflater.inflate(R.layout.item_main_subitem, null);
				// These ids are what the bind loop below passes to findViewById to reach each
				// sub-row.
				view.setId(i);

				ItemHolder holderItem = new ItemHolder();
				holderItem.item_title = (TextView) view
						.findViewById(R.id.item_main_subitem_title);
				holderItem.item_info = (TextView) view
						.findViewById(R.id.item_main_subitem_info);

				view.setTag(holderItem);
				holder.layout.addView(view);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String itemTitle = mList.get(position).getItemTitle();
		// A null or empty heading is hidden with GONE so it takes no space. Otherwise the heading
		// is made visible again, because a recycled view may have hidden it.
		if(itemTitle == null || "".equals(itemTitle)){
			holder.title.setVisibility(View.GONE);
		}else{
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(mList.get(position).getItemTitle());
		}
		

		for (int i = 0; i < mList.get(position).getListsubbean().size(); i++) {

			CommonSubBean item = mList.get(position).getListsubbean().get(i);
			View itemView = holder.layout.findViewById(i);
			ItemHolder holderItem = (ItemHolder) itemView.getTag();
			holderItem.item_title.setText(item.getTitle());
			// Titles are tested by substring in this order, so the first matching keyword decides
			// the formatting.
			if (item.getTitle().contains("比例")) {
				// Info is parsed with Double.valueOf and shown as a percentage with two decimals,
				// so "0.12" becomes "12.00%". Null or non-numeric info throws.
				holderItem.item_info.setText(new DecimalFormat("0.00%").format(Double.valueOf(item
						.getInfo())));
			} else if (item.getTitle().contains("合同状态")) {
				holderItem.item_info
						.setText(DictionaryUtil.getHtState(item.getInfo()));
			} else if (item.getTitle().contains("还款方式")) {
				holderItem.item_info
						.setText(DictionaryUtil.getHkfs(item.getInfo()));
			} else if (item.getTitle().contains("经办银行")) {
				holderItem.item_info
						.setText(DictionaryUtil.getJbyh(item.getInfo()));
			} else {
				holderItem.item_info.setText(item.getInfo());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout layout;
		private TextView title;
	}

	private class ItemHolder {
		private TextView item_title;
		private TextView item_info;
	}
}
