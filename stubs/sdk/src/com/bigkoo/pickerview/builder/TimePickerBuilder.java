// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry here serves:
// the builder of the time picker. Only year/month/day picking is done (Android's DatePickerDialog);
// the look setters are taken and ignored.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
	private final Context context;
	private final OnTimeSelectListener listener;

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The flags are ignored here, while Android-PickerView uses them to choose which wheels to
	 * show.
	 */
	public TimePickerBuilder setType(boolean[] type) {
		return this;
	}

	public TimePickerBuilder setCancelText(String text) {
		return this;
	}

	public TimePickerBuilder setSubmitText(String text) {
		return this;
	}

	public TimePickerBuilder setTitleSize(int size) {
		return this;
	}

	public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
		return this;
	}

	public TimePickerBuilder isCyclic(boolean cyclic) {
		return this;
	}

	public TimePickerBuilder setTextColorCenter(int color) {
		return this;
	}

	public TimePickerBuilder setTitleColor(int color) {
		return this;
	}

	public TimePickerBuilder setSubmitColor(int color) {
		return this;
	}

	public TimePickerBuilder setCancelColor(int color) {
		return this;
	}

	public TimePickerBuilder isCenterLabel(boolean centerLabel) {
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(context, listener);
	}
}
