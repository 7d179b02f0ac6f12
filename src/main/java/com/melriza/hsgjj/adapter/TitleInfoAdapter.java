/*
 * Displays CommonBean rows as a title plus an info text. The info is resolved through
 * DictionaryUtil against the code tables given at construction, keyed by the row's name.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.dk.CodeDetailBean;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;
import com.melriza.hsgjj.common.Util.DictionaryUtil;

import java.util.List;

/**
 * 标题：内容 列表，代码项按数据字典（type 为 name）显示
 */
public class TitleInfoAdapter extends MBaseAdapter<CommonBean> {

	private List<CodeDetailBean> detailList;

	/**
	 * detailList is a raw List and is stored as List<CodeDetailBean> without a check, so callers
	 * must pass code tables or an empty list. PlainTitleInfoAdapter passes an empty list.
	 */
	public TitleInfoAdapter(Context context, List<CommonBean> list, List detailList) {
		super(context, list);
		this.detailList = detailList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_title_info, parent, false);
		CommonBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.info)).setText(
				DictionaryUtil.getInfo(detailList, bean.getName(), bean.getInfo()));
		return convertView;
	}
}
