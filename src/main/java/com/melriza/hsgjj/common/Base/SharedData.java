/*
 * Maps business codes and bank names: getGrzhzt turns a two-digit status code into a label,
 * getSkyhCode turns one of three bank names into a numeric code, and getSkyh lists those same
 * three names.
 */
package com.melriza.hsgjj.common.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务参数
 * 
 * @title SharedData
 */
public class SharedData {
	/**
	 * 个人状态
	 * 
	 * @return
	 */
	public static String getGrzhzt(String code) {
		String zt = "";
		// Codes not listed here, such as "05" or "06", fall back to the 正常 label; a null code
		// throws NullPointerException, as any switch on a String does.
		switch (code) {

		case "01":
			zt = "正常";
			break;
		case "02":
			zt = "封存";
			break;
		case "03":
			zt = "托管";
			break;
		case "04":
			zt = "待查";
			break;
		case "08":
			zt = "转移锁定";
			break;
		case "09":
			zt = "销户";
			break;
		default:
			zt = "正常";
			break;
		// [1]正常,[2]封存,[3]托管,[4]待查,[5]转入待分配，[6]在途，[8]转移锁定,
		}
		return zt;
	}

	public static String getSkyhCode(String bankname) {
		String skyhCode = "";
		if ("中国工商银行".equals(bankname)) {
			skyhCode = "102";
		} else if ("中国建设银行".equals(bankname)) {
			skyhCode = "105";
		} else if ("中国农业银行".equals(bankname)) {
			skyhCode = "103";
		}
		return skyhCode;
	}

	/**
	 * 银行名称
	 * 
	 * @return
	 */
	public static List<String> getSkyh() {
		List<String> result = new ArrayList<String>();
		result.add("中国工商银行");
		result.add("中国农业银行");
		result.add("中国建设银行");
		return result;
	}
}
