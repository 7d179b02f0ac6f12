/*
 * Renders a list of XxBean messages, each row showing a title, a body, a time label and an unread
 * dot. getView reuses a cached ViewHolder and shows the dot only when the read flag is "0". It
 * turns the modified-date string into a relative label: today, yesterday, the day before, or a
 * weekday name for other recent days of the current month. Otherwise it falls back to the raw date
 * string.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.wkf.XxBean;
import com.melriza.hsgjj.common.Util.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * 短信息列表
 */
public class DxxAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<XxBean> mList;

	public DxxAdapter(Context context, List<XxBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dxx_list, parent,
					false);
			holder = new ViewHolder();
			holder.messagetitle = (TextView) convertView
					.findViewById(R.id.title);
			holder.messagetime = (TextView) convertView.findViewById(R.id.time);
			holder.messagebody = (TextView) convertView.findViewById(R.id.info);
			holder.dot = (TextView) convertView.findViewById(R.id.dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// equals is called on the flag, so a null flag throws. Any value other than "0" hides the
		// dot with GONE, which also frees its space.
		if (mList.get(position).getIsread().equals("0")) {
			holder.dot.setVisibility(View.VISIBLE);
		} else {
			holder.dot.setVisibility(View.GONE);
		}
		Calendar msgDate = Utils.strToCalendar(mList.get(position)
				.getDatemodified());
		Calendar now = Calendar.getInstance();
		// Builds HH:mm:ss by hand, padding each field below 10 with a leading zero. For example,
		// 9:05:30 becomes "09:05:30".
		String time = new StringBuilder()
				.append(msgDate.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
						+ msgDate.get(Calendar.HOUR_OF_DAY) : msgDate
						.get(Calendar.HOUR_OF_DAY))
				.append(":")
				.append(msgDate.get(Calendar.MINUTE) < 10 ? "0"
						+ msgDate.get(Calendar.MINUTE) : msgDate
						.get(Calendar.MINUTE))
				.append(":")
				.append(msgDate.get(Calendar.SECOND) < 10 ? "0"
						+ msgDate.get(Calendar.SECOND) : msgDate
						.get(Calendar.SECOND)).toString();
		// Counts as recent only in the current year and month when the day number exceeds today's
		// minus seven. For example, with today the 20th, the 14th onward qualifies.
		if ((msgDate.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DATE) - 7)
				&& msgDate.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& msgDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			if (msgDate.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DATE))
				holder.messagetime.setText("今天  " + time);
			else if (msgDate.get(Calendar.DAY_OF_MONTH) == (now
					.get(Calendar.DATE) - 1))
				holder.messagetime.setText("昨天  " + time);
			else if (msgDate.get(Calendar.DAY_OF_MONTH) == (now
					.get(Calendar.DATE) - 2))
				holder.messagetime.setText("前天  " + time);
			else {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. This branch is reached for
				// the remaining recent days, such as the 14th to the 17th when today is the 20th.
				switch (msgDate.get(Calendar.DAY_OF_WEEK)) {
				case 1:
					holder.messagetime.setText("星期日  " + time);
					break;
				case 2:
					holder.messagetime.setText("星期一  " + time);
					break;
				case 3:
					holder.messagetime.setText("星期二  " + time);
					break;
				case 4:
					holder.messagetime.setText("星期三  " + time);
					break;
				case 5:
					holder.messagetime.setText("星期四  " + time);
					break;
				case 6:
					holder.messagetime.setText("星期五  " + time);
					break;
				case 7:
					holder.messagetime.setText("星期六  " + time);
					break;
				}
			}
		} else {
			// Messages that are not recent show the date string exactly as received.
			holder.messagetime.setText(mList.get(position).getDatemodified());
		}
		holder.messagetitle.setText(mList.get(position).getTitle());
		holder.messagebody.setText(mList.get(position).getDetail());

		return convertView;
	}

	private class ViewHolder {
		TextView dot;
		TextView messagetitle;
		TextView messagetime;
		TextView messagebody;
	}

}
