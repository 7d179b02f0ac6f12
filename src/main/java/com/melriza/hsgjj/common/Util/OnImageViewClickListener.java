/*
 * Callback that receives the tapped item's list position and its image URL.
 */
package com.melriza.hsgjj.common.Util;

/**
 * 聊天列表中图片的点击
 */
public interface OnImageViewClickListener {
	void onImageViewClick(int position, String imageUrl);
}
