/*
 * Builds a pull-to-refresh MaterialHeader with two spinner colours, full-width layout and fixed
 * padding, for callers to fetch through getHeader.
 */
package com.melriza.hsgjj.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 下拉刷新的 Material 头部
 */
public class GjjMaterialHeader {

	private MaterialHeader header;

	public GjjMaterialHeader(Context context) {
		header = new MaterialHeader(context);
		header.setColorSchemeColors(new int[] { Color.rgb(30, 111, 191), Color.rgb(46, 125, 50) });
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		float density = context.getResources().getDisplayMetrics().density;
		// Padding is given in dp and converted to pixels: at density 2.0 that is 30 px above and
		// 20 px below.
		header.setPadding(0, (int) (15 * density), 0, (int) (10 * density));
	}

	public MaterialHeader getHeader() {
		return header;
	}
}
