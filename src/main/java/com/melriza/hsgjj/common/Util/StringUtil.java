/*
 * String helpers that split and join "#"-separated values, lowercase ASCII letters, and use regex
 * replacements to hide the middle of ID, bank, unit, phone and staff account numbers.
 */
package com.melriza.hsgjj.common.Util;

import java.util.ArrayList;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 用#号分割字符串返回String[]
	 * @param str
	 * @return
	 */
	public static String[] strToSubArray(String str){
		
		return str.split("#");
	}
	/**
	 * String[]转ArrayList<String>
	 * @param temp
	 * @return
	 */
	public static ArrayList<String> toArray(String[] temp) {		
		ArrayList<String> arraylist = new ArrayList<String>();
		for (int i = 0; i < temp.length; i++) {
			arraylist.add(temp[i]);
		}
		return arraylist;
	}
	
	/**
	 * 获取字符串数组的索引位置
	 * @param str
	 * @return
	 */
	public static int indexInSubArray(String str,String substr){
		// Returns the index of the last element equal to substr; it also returns 0 when nothing
		// matches, the same as a match at the first element; a null substr throws.
		int  index = 0;
		String[] items = strToSubArray(str);
		
		for(int i=0;i<items.length;i++){
			if(substr.equals(items[i])){
				
				index = i;
				
			}
		}
		return index;
	}
	public static String toLongStr(String[] str) {
		// A null seed makes the first element the start of the result, so an empty array returns
		// null rather than "".
		String mystr = null;
		for (int i = 0; i < str.length; i++) {
			mystr = (mystr == null) ? str[i] : mystr + str[i];
		
		}
		return mystr;
	}

	public static String upToLowChar(String str) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			int ch = str.charAt(i);

			// Only ASCII 'A'..'Z' change: ch+97-65 adds 32, so 'A' (65) becomes 'a' (97); every
			// other char, including non-ASCII letters, is copied as is.
			if (ch >= 65 && ch <= 90) {
				ch += 97;
				buf.append(String.valueOf((char) (ch - 65)));
			} else {
				buf.append((char) ch);
			}
		}

		return buf.toString();
	}

	/**
	 * 证件号加密
	 * 
	 * @param str
	 * @return
	 */
	public static String makeCertinum(String str) {

		// Each run of 18 word chars keeps its first 3 and last 4 and replaces the 11 in between
		// with stars; strings shorter than 18 come back unchanged.
		return str.replaceAll("(\\w{3})\\w{11}(\\w{4})", "$1***********$2");

	}

	/**
	 * 银行账号加密
	 * 
	 * @param str
	 * @return
	 */
	public static String makeBankacc(String str) {

		return str.replaceAll("(\\w{4})\\w{11}(\\w{4})", "$1***********$2");

	}

	/**
	 * 单位账号加密
	 * 
	 * @param str
	 * @return
	 */
	public static String makeDwzh(String str) {

		// Each run of 7 word chars becomes three stars followed by its first three chars, e.g.
		// "ABCDEFG" gives "***ABC", so the last four chars are dropped.
		return str.replaceAll("(\\w{3})\\w{4}", "***$1");

	}

	/**
	 * 手机号加密
	 * 
	 * @param str
	 * @return
	 */
	public static String makePhone(String str) {

		// A run of 11 word chars keeps 3 + 4 and stars the middle 4.
		return str.replaceAll("(\\w{3})\\w{4}(\\w{4})", "$1****$2");

	}

	/**
	 * 职工账号加密
	 * 
	 * @param str
	 * @return
	 */
	public static String makeAccnum(String str) {

		return str.replaceAll("(\\w{4})\\w{4}(\\w{4})", "$1****$2");

	}
}
