/*
 * Binds each list row to five text columns, where each row is an inner list of CommonBean entries
 * taken by position. A row layout is inflated once and its five TextViews are cached in a
 * ViewHolder on the view's tag, so recycled rows skip the lookups. The info strings of entries 0
 * to 4 go to the columns in that order.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

public class DksshkjhAdapter extends MBaseAdapter<List<CommonBean>> {

	public static final String TAG = "DksshkjhAdapter";

	public DksshkjhAdapter(Context context, List mDatas) {
		super(context, mDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.item_hkjh_list, parent, false);
			holder = new ViewHolder();
			holder.periodNum = (TextView) convertView.findViewById(R.id.qs);
			holder.principal = (TextView) convertView.findViewById(R.id.yhbj);
			holder.interest = (TextView) convertView.findViewById(R.id.yhlx);
			holder.repayAmount = (TextView) convertView.findViewById(R.id.yhke);
			holder.loanBalance = (TextView) convertView.findViewById(R.id.dkye);
			// The holder travels with the view, so the else branch below can recover it without
			// calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.i(TAG, "result1 ===length=i----> " + position);
		// 期数，应还本金，应还利息，应还款额，贷款余额
		List<CommonBean> item = mDatas.get(position);
		// Entries are read by fixed index, not by name, so an inner list with fewer than five
		// entries throws IndexOutOfBoundsException.
		holder.periodNum
				.setText(item.get(0).getInfo());
		holder.principal
				.setText(item.get(1).getInfo());
		holder.interest
				.setText(item.get(2).getInfo());
		holder.repayAmount
				.setText(item.get(3).getInfo());
		holder.loanBalance
				.setText(item.get(4).getInfo());

		return convertView;
	}

	public class ViewHolder {
		TextView periodNum;
		TextView principal;
		TextView interest;
		TextView repayAmount;
		TextView loanBalance;
	}

}
