/*
 * Wraps Android Log. String.valueOf lets a null message log as the text null.
 */
package com.melriza.hsgjj.common.Util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "hsgjj";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
