/*
 * Checks and masks strings: a null-or-empty test, an 11-digit mobile-number regex, a test for five
 * digits plus X or six digits, and two methods that rebuild a string with stars in the middle.
 */
package com.melriza.hsgjj.common.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 非空判断
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param phone
	 * @return 不为11位或者手机格式不对，返回false；手机格式正确返回true
	 */
	public static boolean isPhoneNumber(String phone) {
		boolean isMatch = false;
		// Null, empty and any length other than 11 return false before the regex is compiled.
		if (isEmpty(phone)) {
			return isMatch;
		}
		if (phone.length() != 11) {
			return isMatch;
		} else {
			// Only the listed three-digit prefixes are accepted, each followed by exactly eight
			// digits, so 3 + 8 = 11.
			String regex = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(17[0135678])|(18[0-9])|(19[89])|(16[6]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(phone);
			isMatch = m.matches();
		}
		return isMatch;
	}

	/**
	 * 免密 数值
	 * 
	 * @return
	 */
	public static boolean isMm(String num) {
		// True for exactly six digits, or five digits followed by an uppercase X; a null argument
		// throws.
		return num.matches("[0-9]{5}X") || num.matches("[0-9]{6}");
	}

	/**
	 * 排除两端字数及中间* 显示
	 * 
	 * @param bankNumber 银行卡号
	 *             前面 left 后面 right
	 * @return
	 */
	public static String setDataDens(String bankNumber, int left, int right) {
		if (bankNumber == null) {
			return "";
		}
		int count = bankNumber.length();
		String masked = "";
		int kept = left + right;

		// The input comes back unchanged when there is nothing to mask or when either bound is
		// negative or larger than the length.
		if (count <= kept || left < 0 || right < 0 || left > count || right > count) {
			return bankNumber;
		}
		if (count > kept) {
			masked = bankNumber.substring(0, left);
			// Example: length 16, left=4, right=4 gives 4 kept + 8 stars + 4 kept.
			for (int i = 0; i < count - left - right; i++) {
				masked += "*";
			}
			masked += bankNumber.substring(count - right, count);
		}
		return masked;
	}
	/**
	 * 保留前3位及倒数第5至倒数第2位，其余部分用*屏蔽
	 * @param bankNumber 银行卡号
	 * @return
	 */
	public static String setDesensitization(String bankNumber){
		if(bankNumber == null){
			return "";
		}
		int count = bankNumber.length();
		String masked = "";

		if (count <= 7) {
			return bankNumber;
		}
		if (count > 7) {
			// Length 10 gives 3 kept chars, 3 stars and the 4 chars at indexes 5..8, so the output
			// is still 10 long but never shows the last char.
			masked = bankNumber.substring(0,3);
			for (int i = 0; i < count-7; i++) {
				masked += "*";
			}
			masked +=bankNumber.substring(count-5, count-1);
		}
		return masked;
	}
}
