/*
 * Compares two yyyy-MM-dd strings by parsing both and taking the sign of date2 compared to date1.
 */
package com.melriza.hsgjj.common.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTimeUtil {

	/**
	 * 比较两个日期（yyyy-MM-dd）
	 * @return 1 日期1在日期2前面，0 相等，-1 日期1在日期2后面
	 */
	public static int isDateStartSmaller(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return Integer.signum(format.parse(date2).compareTo(format.parse(date1)));
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable date returns 0, the same result as equal dates.
			return 0;
		}
	}
}
