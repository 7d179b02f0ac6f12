/*
 * Lists outlets by name, with one extra line chosen by mode. The extra line is found by scanning
 * each outlet's list items for a matching name code.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.wdcx.ListBean;
import com.melriza.hsgjj.bean.wdcx.YyyresultBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 网点列表：网点名称，下面一行 mode 1（全部网点）为地址，mode 0（最近网点）为距离
 */
public class WdcxAdapter extends MBaseAdapter<YyyresultBean> {

	private int mode;

	public WdcxAdapter(Context context, List<YyyresultBean> list, int mode) {
		super(context, list);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_wdcx, parent, false);
		List<ListBean> list = mDatas.get(position).getList();
		// Only 0 selects distance; any other mode, not just 1, selects address.
		String second = mode == 0 ? "distance" : "address";
		String info = "";
		// A later match overwrites an earlier one, and with no match the line stays empty. For
		// example, an item named distance with title 距离 and info 1.2km gives 距离：1.2km.
		for (ListBean bean : list) {
			if (second.equals(bean.getName()))
				info = bean.getTitle() + "：" + bean.getInfo();
		}
		((TextView) convertView.findViewById(R.id.wdcx_name)).setText(list.get(0).getInfo());
		((TextView) convertView.findViewById(R.id.wdcx_info)).setText(info);
		return convertView;
	}
}
