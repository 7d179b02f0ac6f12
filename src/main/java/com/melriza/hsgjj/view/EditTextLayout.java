/*
 * A LinearLayout that inflates a title and an EditText into itself and sets the title from the
 * styleable title attribute. Its other methods forward to the EditText.
 */
package com.melriza.hsgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.hsgjj.R;

/**
 * 一行“标题  输入框”，布局里的标题来自 app:title
 */
public class EditTextLayout extends LinearLayout {

	private TextView title;
	private EditText edit;

	public EditTextLayout(Context context) {
		this(context, null);
	}

	public EditTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_title_edit, this);
		title = (TextView) findViewById(R.id.title);
		edit = (EditText) findViewById(R.id.edit);
		// With the one-argument constructor, attrs is null and the title is left empty. The
		// TypedArray is recycled right after its single read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
		title.setText(a.getString(R.styleable.EditTextLayout_title));
		a.recycle();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setInputType(int type) {
		edit.setInputType(type);
	}

	public void setMaxLength(int length) {
		// Replaces the whole filter array, so any filters set earlier are dropped.
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public void setHintValue(String hint) {
		edit.setHint(hint);
	}

	public String getText() {
		// Returned untrimmed.
		return edit.getText().toString();
	}

	public void setInfo(String text) {
		edit.setText(text);
	}

	public void setEditEnable(boolean enable) {
		edit.setEnabled(enable);
	}

	public void setEditAddWatcher(TextWatcher watcher) {
		// Each call adds another watcher; earlier ones stay attached.
		edit.addTextChangedListener(watcher);
	}
}
