/*
 * Lists news entries by title and release time. Tapping an entry opens XwdtmxActivity and passes
 * its seqno, its title and the adapter's flag as extras.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.xwdt.XwdtBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;
import com.melriza.hsgjj.ui.sy.XwdtmxActivity;

import java.util.List;

/**
 * 新闻动态列表：标题和发布日期，点击打开详细；flag 为 true（常用下载）时详细页里的链接为下载
 */
public class XwdtAdapter extends MBaseAdapter<XwdtBean> {

	/**
	 * Set only in the constructor and passed unchanged to every detail page this adapter opens.
	 */
	private boolean flag;

	public XwdtAdapter(Context context, List<XwdtBean> list, boolean flag) {
		super(context, list);
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_xwdt, parent, false);
		final XwdtBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.xwdt_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.xwdt_date)).setText(bean.getReleasetime());
		// The listener is replaced on each call, so a recycled row opens the entry now at this
		// position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, XwdtmxActivity.class);
				intent.putExtra("titleId", bean.getSeqno());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("flag", flag);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
