/*
 * Supplies a spinner's rows from a fixed string array, using the platform's stock spinner layouts
 * and restyling their text. The closed spinner shows the chosen string through getView at 18sp.
 * The opened list builds each row through getDropDownView at 18sp, centred and with its background
 * cleared. Both methods index the same array by position.
 */
package com.melriza.hsgjj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DkssdkqxAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private String[] mStringArray;

	public DkssdkqxAdapter(Context context, String[] stringArray) {
		super(context, android.R.layout.simple_spinner_item, stringArray);
		mContext = context;
		// Indexed by position in both view methods, so a position past the array's end throws.
		mStringArray = stringArray;
	}

	@SuppressLint("NewApi")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// 修改spinner展开后的字体样式
		if (convertView == null) {
			// A recycled dropdown row is reused as it is, so its text, size, gravity and
			// background are all set again below on every call.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
		}
		// 此处text1是Spinner默认的用来显示文字的TextView
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(mStringArray[position]);
		tv.setTextSize(18f);
		tv.setGravity(Gravity.CENTER);// 设置展开下拉选项为居中对齐
		tv.setBackground(null); // 清除展开下拉选项的背景
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 修改spinner选择后结果的字体大小
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(mStringArray[position]);
		tv.setTextSize(18f);
		return convertView;
	}

}
