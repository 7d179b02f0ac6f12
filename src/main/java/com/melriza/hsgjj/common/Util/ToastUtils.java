/*
 * Thin wrappers around Toast that pick the short or long duration; show does nothing when the
 * context or the message is null.
 */
package com.melriza.hsgjj.common.Util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (context == null || message == null)
			return;
		Toast.makeText(context, message, duration).show();
	}
}
