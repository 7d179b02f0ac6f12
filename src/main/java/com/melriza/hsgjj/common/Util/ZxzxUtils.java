package com.melriza.hsgjj.common.Util;

/**
 * 在线咨询用的时间
 */
public class ZxzxUtils {

	/** 当前时间 yyyy-MM-dd HH:mm:ss，同 Utils.getZxzxDate() */
	public static String getZxzxDate() {
		return Utils.getZxzxDate();
	}
}
