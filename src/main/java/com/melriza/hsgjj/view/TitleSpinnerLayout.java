/*
 * A compound row that inflates a title TextView and a Spinner into itself. It fills the title from
 * the XML title attribute and passes adapter, listener and selection calls straight to that
 * Spinner. Calling setTitle later replaces the XML title.
 */
package com.melriza.hsgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melriza.hsgjj.R;

/**
 * 一行“标题  下拉框”，布局里的标题来自 app:title
 */
public class TitleSpinnerLayout extends LinearLayout {

	private TextView title;
	private Spinner spinner;

	public TitleSpinnerLayout(Context context) {
		this(context, null);
	}

	public TitleSpinnerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_title_spinner, this);
		title = (TextView) findViewById(R.id.title);
		spinner = (Spinner) findViewById(R.id.spinner);
		// When the row is built in code, attrs is null, so the attribute is undefined and
		// getString returns null, which leaves the title empty.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleSpinnerLayout);
		title.setText(a.getString(R.styleable.TitleSpinnerLayout_title));
		// recycle hands the TypedArray back to the framework, so it must come after the last read
		// from it.
		a.recycle();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setSpinnerAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}

	public void setSelectedListener(AdapterView.OnItemSelectedListener listener) {
		spinner.setOnItemSelectedListener(listener);
	}

	/** 直接交给 Spinner（可选中被 getCount 隐藏的“请选择”项） */
	public void setSelection(int position) {
		spinner.setSelection(position);
	}

	public int getSelection() {
		return spinner.getSelectedItemPosition();
	}
}
