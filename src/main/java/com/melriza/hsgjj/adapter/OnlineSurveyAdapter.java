/*
 * Shows each survey's name and its begin-to-end period. A tap opens the survey's URL, with the
 * token appended, through a view intent.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.OnlineSurveyBean;
import com.melriza.hsgjj.common.Base.MBaseAdapter;

import java.util.List;

/**
 * 网上调查列表：每个调查一行，点击带上 accessToken 打开该调查的页面
 */
public class OnlineSurveyAdapter extends MBaseAdapter<OnlineSurveyBean> {
	/**
	 * Set only in the constructor and there is no setter, so a new token needs a new adapter.
	 */
	private String accessToken;

	public OnlineSurveyAdapter(Context context, List<OnlineSurveyBean> list, String accessToken) {
		super(context, list);
		this.accessToken = accessToken;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mLayoutInflater.inflate(R.layout.item_online_survey, parent, false);
		final OnlineSurveyBean bean = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.survey_name)).setText(bean.getTpl_name());
		((TextView) convertView.findViewById(R.id.survey_time)).setText(bean.getBegin_time() + " 至 " + bean.getEnd_time());
		// The listener is replaced on every call, so a recycled row opens the survey now at this
		// position rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// appendQueryParameter encodes the token and keeps any query the URL already has,
				// so a URL ending ?id=5 becomes ?id=5&accessToken=<token>.
				Uri uri = Uri.parse(bean.getUrl()).buildUpon().appendQueryParameter("accessToken", accessToken).build();
				// ACTION_VIEW lets the system choose an app that handles the URL's scheme.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		return convertView;
	}
}
