/*
 * Keeps the coordinates and the image as strings, so callers must parse x and y before using them
 * as numbers.
 */
package com.melriza.hsgjj.bean.wdcx;

import java.io.Serializable;

/**
 * 网点位置：x 经度，y 纬度，img 网点图片
 */
public class MapBean implements Serializable {

	private String x;
	private String y;
	private String img;

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getImg() {
		return img;
	}
}
