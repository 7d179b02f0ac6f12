/*
 * Shows a list of ZhmxcxBean records, one row per record, with four text fields filled from the
 * record's sub-entry list. getView inflates the row layout once and caches the four TextViews in a
 * ViewHolder tag. It binds sub-entries 0 to 3 by index on every call.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.gjj.ZhmxcxBean;

import java.util.List;

/**
 * 账户明细adapter
 */
public class GjjmxAdapter extends BaseAdapter {

	private Context context;
	private List<ZhmxcxBean> list;

	public GjjmxAdapter(Context context, List<ZhmxcxBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied against the list.
			convertView = View.inflate(context, R.layout.item_gjjmx, null);
			holder.jyrq = (TextView) convertView.findViewById(R.id.jyrq);
			holder.zy = (TextView) convertView.findViewById(R.id.zy);
			holder.fse = (TextView) convertView.findViewById(R.id.fse);
			holder.ye = (TextView) convertView.findViewById(R.id.ye);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each record needs at least four sub-entries; with fewer, this throws
		// IndexOutOfBoundsException.
		holder.jyrq.setText(list.get(position).getZhmxcxsub().get(0).getInfo());
		holder.zy.setText(list.get(position).getZhmxcxsub().get(1).getInfo());
		holder.fse.setText(list.get(position).getZhmxcxsub().get(2).getInfo());
		holder.ye.setText(list.get(position).getZhmxcxsub().get(3).getInfo());

		return convertView;
	}

	class ViewHolder {
		TextView jyrq;
		TextView zy;
		TextView fse;
		TextView ye;
	}

}
