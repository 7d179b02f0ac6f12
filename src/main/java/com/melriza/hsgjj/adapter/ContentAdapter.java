package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.wdcx.ContentBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 网点详细：标题和内容，tel://、map:// 行只显示 :// 后面的电话或地点
 */
public class ContentAdapter extends MBaseAdapter<ContentBean> {

	public ContentAdapter(Context context, List<ContentBean> list) {
		super(context, list);
	}

	/**
	 * Every call rebinds both texts, so a recycled row never keeps an earlier item's values.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_title_info, parent, false);
		ContentBean bean = mDatas.get(position);
		String info = bean.getInfo();
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.info)).setText(
				info.contains("://") ? info.substring(info.indexOf("://") + 3) : info);
		return convertView;
	}
}
