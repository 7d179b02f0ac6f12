/*
 * Holds the given Context and exposes no methods that use it.
 */
package com.melriza.hsgjj.common.Util;

import android.content.Context;

/**
 * 图片处理（在线咨询发送图片用，目前未调用任何方法）
 */
public class ImageUtil {
	private Context context;

	public ImageUtil(Context context) {
		this.context = context;
	}
}
