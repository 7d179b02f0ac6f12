// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry here serves:
// the time picker; show() opens Android's DatePickerDialog at setDate's day and hands the
// picked day to onTimeSelect.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
	private final Context context;
	private final OnTimeSelectListener listener;
	private Calendar date = Calendar.getInstance();

	public TimePickerView(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public void show() {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				picked.set(year, month, dayOfMonth);
				listener.onTimeSelect(picked.getTime(), view);
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
	}
}
