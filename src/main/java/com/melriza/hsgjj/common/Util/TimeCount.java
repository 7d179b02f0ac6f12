/*
 * Drives a countdown on a resend button: each tick disables it, greys the text and shows the whole
 * seconds left, and when time runs out it re-enables it with a green background and resend text;
 * the caller must call start() for ticks to begin.
 */
package com.melriza.hsgjj.common.Util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.Button;

import com.melriza.hsgjj.R;

public class TimeCount extends CountDownTimer {
	private Context context;
	private Button checking;

	public TimeCount(Context context, long millisInFuture, long countDownInterval, Button checking) {
		super(millisInFuture, countDownInterval);
		this.checking= checking;
		this.context=context;
	}
	@Override
	public void onFinish() {
		checking.setText("重新发送");
		checking.setTextColor(Color.WHITE);
		checking.setClickable(true);
		checking.setEnabled(true);
		checking.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_green_rounder_shape, null));
	}


	@Override
	public void onTick(long millisUntilFinished) {
		checking.setClickable(false);
		checking.setTextColor(Color.GRAY);
		checking.setEnabled(false);
		// Integer division truncates, so 59500 ms left is shown as "59S".
		checking.setText(millisUntilFinished / 1000 +"S 后可重发");
		checking.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_border, null));
	}



}
