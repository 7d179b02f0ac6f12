/*
 * A dialog with a spinner layout and one line of text. The static show methods build, configure
 * and display it, then return it so the caller can dismiss it. The timed variant also dismisses it
 * after a delay.
 */
package com.melriza.hsgjj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.melriza.hsgjj.R;

/**
 * 进度框：转圈加一行文字
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
		setContentView(R.layout.progress_hud);
	}

	/**
	 * Looks up the message view on every call, relying on the layout set in the constructor.
	 */
	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.message)).setText(message);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * timeout 毫秒后自动关闭
	 */
	public static ProgressHUD show(Context context, CharSequence message, long timeout,
			DialogInterface.OnCancelListener cancelListener) {
		// The timed variant is never cancelable by the user.
		final ProgressHUD dialog = show(context, message, true, false, cancelListener);
		// The dismiss is posted to the main looper after timeout ms. An exception while
		// dismissing, for example when the window is already gone, is printed instead of thrown.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, timeout);
		return dialog;
	}
}
