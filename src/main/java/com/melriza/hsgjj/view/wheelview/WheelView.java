/*
 * A bare View subclass whose only constructor takes a Context; it adds no behaviour to View.
 */
package com.melriza.hsgjj.view.wheelview;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件（监听接口用到的类型）
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
