package com.melriza.hsgjj.common.Util;

/**
 * 脱敏工具类
 */
public class DataMasking {

    /**
	 * 对字符串进行脱敏，左右两侧保留的长度之和不小于字符串长度时原样返回
	 * @param value 待处理字符串
	 * @param left 左侧不脱敏长度
	 * @param right 右侧不脱敏长度
	 * @return 脱敏后的字符串
	 */
	public static String toDesensitize(String value, int left, int right) {
		// A null value throws here; blank input is returned unchanged.
		if (value.trim().equals("")) {
			return value;
		}
		if (left < 0 || right < 0) {
			return value;
		}
		// When nothing would be masked, the value is returned as is. For example, "13812345678"
		// with left 3 and right 4 gives "138****5678".
		if (left + right >= value.length()) {
			return value;
		}
		String starStr = "";
		for (int i = 0; i < (value.length() - left - right); i++) {
			starStr = starStr + "*";
		}
		return value.substring(0, left) + starStr 
				+ value.substring(value.length() - right, value.length());
	}


}
