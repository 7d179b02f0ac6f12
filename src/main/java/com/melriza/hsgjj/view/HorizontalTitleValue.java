/*
 * A LinearLayout that inflates a title and a value TextView into itself and takes the title from
 * the styleable title attribute. It exposes setters and a getter for the two texts.
 */
package com.melriza.hsgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;

/**
 * 一行“标题  值”，布局里的标题来自 app:title
 */
public class HorizontalTitleValue extends LinearLayout {

	private TextView title;
	private TextView value;

	public HorizontalTitleValue(Context context) {
		this(context, null);
	}

	public HorizontalTitleValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_title_info, this);
		title = (TextView) findViewById(R.id.title);
		value = (TextView) findViewById(R.id.info);
		// attrs is null for the one-argument constructor, which leaves the title empty. The
		// TypedArray is recycled after its single read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTitleValue);
		title.setText(a.getString(R.styleable.HorizontalTitleValue_title));
		a.recycle();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public String getValue() {
		return value.getText().toString();
	}
}
