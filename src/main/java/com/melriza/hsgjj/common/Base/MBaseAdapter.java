/*
 * Gives list adapters a shared context, data list and inflater, and answers count, item and id
 * from that list, so subclasses only write getView.
 */
package com.melriza.hsgjj.common.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，T 为一行的数据
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mLayoutInflater;

	public MBaseAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}
}
