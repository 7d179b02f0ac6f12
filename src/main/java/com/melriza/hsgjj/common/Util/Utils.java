/*
 * Static helpers that read current-time strings from the application instance, parse date-time
 * text into a Calendar, and size a ListView to the total height of all its rows.
 */
package com.melriza.hsgjj.common.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melriza.hsgjj.common.Base.GjjApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getZxzxDate() {
		return GjjApplication.getInstance().getCurrentTime();
	}

	public static String getZxzxTime() {
		return getZxzxDate();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转 Calendar，解析不了时为当前时间
	 */
	public static Calendar strToCalendar(String str) {
		return parse(str, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * yyyy-MM-dd HH:mm 转 Calendar
	 */
	public static Calendar strToZxzxCalendar(String str) {
		return parse(str, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Starts from the current time and overwrites it only when parsing succeeds, so null or
	 * unparseable text yields now. DateFormat.parse(String) may stop before the end of the text,
	 * so the minute pattern ignores trailing seconds.
	 */
	private static Calendar parse(String str, String pattern) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(pattern).parse(str));
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * ScrollView 里的 ListView 显示全部行
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Each row is built from the adapter and measured unconstrained. Example: three rows of
		// 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
