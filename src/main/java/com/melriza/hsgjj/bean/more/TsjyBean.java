/*
 * Serializable record of 28 string fields, filled by Gson from JSON whose keys match the
 * snake_case field names. The static arrayTsjy turns a JSON array string into a list of these
 * records. Every field has a plain getter and setter with no checks or conversion, so
 * numeric-looking values such as score_num and times such as createtime stay strings, and callers
 * must parse them.
 */
package com.melriza.hsgjj.bean.more;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TsjyBean implements Serializable{
	private String info_id;
	private String info_plat;
	private String plat_desc;
	/**
	 * The platform description is held three times, as plat_desc, plat_desc_json and
	 * plat_desc_str. The class never derives one from another, so each must be set on its own.
	 */
	private String plat_desc_json;
	private String plat_desc_str;
	private String show_info;
	private String information;
	private String user_name;
	private String user_contact;
	private String app_user_id;
	private String app_user_name;
	/**
	 * isreturn and issign are strings, not booleans, so whatever flag text the server sends is
	 * kept verbatim and is left to callers to compare.
	 */
	private String isreturn;
	private String issign;
	private String org_id;
	private String org_name;
	private String createtime;
	private String flag;
	private String ispublic;
	/**
	 * score_num is text. Doing arithmetic on it needs a parse and a plan for empty or non-numeric
	 * values.
	 */
	private String score_num;
	/**
	 * img_urls is one string, not a list. Splitting it into separate entries is left to whoever
	 * reads it.
	 */
	private String img_urls;
	private String org_user_id;
	private String org_user_name;
	/**
	 * The reply fields below are set independently of isreturn and issign, and nothing here checks
	 * that they agree.
	 */
	private String return_info;
	private String return_time;
	private String sign_time;
	/**
	 * id, app_id and app_name stand apart from info_id and app_user_id. Each is mapped from its
	 * own JSON key.
	 */
	private String id;
	private String app_id;
	private String app_name;


	public void setId(String id) {
		this.id = id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setOrg_user_id(String org_user_id) {
		this.org_user_id = org_user_id;
	}

	public void setOrg_user_name(String org_user_name) {
		this.org_user_name = org_user_name;
	}

	public void setReturn_info(String return_info) {
		this.return_info = return_info;
	}

	public void setReturn_time(String return_time) {
		this.return_time = return_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public String getId() {
		return id;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public String getOrg_user_id() {
		return org_user_id;
	}

	public String getOrg_user_name() {
		return org_user_name;
	}

	public String getReturn_info() {
		return return_info;
	}

	public String getReturn_time() {
		return return_time;
	}

	public String getSign_time() {
		return sign_time;
	}

	/**
	 * Parses a JSON array string into a list of TsjyBean, using a TypeToken that keeps the
	 * ArrayList element type. Field names must match the JSON keys exactly, so renaming a field
	 * silently drops that value.
	 */
	public static List<TsjyBean> arrayTsjy(String str){
		Type listType = new TypeToken<ArrayList<TsjyBean>>(){}.getType();
		return new Gson().fromJson(str, listType);
	}
	
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public void setInfo_plat(String info_plat) {
		this.info_plat = info_plat;
	}

	public void setPlat_desc(String plat_desc) {
		this.plat_desc = plat_desc;
	}

	public void setPlat_desc_json(String plat_desc_json) {
		this.plat_desc_json = plat_desc_json;
	}

	public void setPlat_desc_str(String plat_desc_str) {
		this.plat_desc_str = plat_desc_str;
	}

	public void setShow_info(String show_info) {
		this.show_info = show_info;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_contact(String user_contact) {
		this.user_contact = user_contact;
	}

	public void setApp_user_id(String app_user_id) {
		this.app_user_id = app_user_id;
	}

	public void setApp_user_name(String app_user_name) {
		this.app_user_name = app_user_name;
	}

	public void setIsreturn(String isreturn) {
		this.isreturn = isreturn;
	}

	public void setIssign(String issign) {
		this.issign = issign;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public void setScore_num(String score_num) {
		this.score_num = score_num;
	}

	public void setImg_urls(String img_urls) {
		this.img_urls = img_urls;
	}

	public String getInfo_id() {
		return info_id;
	}

	public String getInfo_plat() {
		return info_plat;
	}

	public String getPlat_desc() {
		return plat_desc;
	}

	public String getPlat_desc_json() {
		return plat_desc_json;
	}

	public String getPlat_desc_str() {
		return plat_desc_str;
	}

	public String getShow_info() {
		return show_info;
	}

	public String getInformation() {
		return information;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_contact() {
		return user_contact;
	}

	public String getApp_user_id() {
		return app_user_id;
	}

	public String getApp_user_name() {
		return app_user_name;
	}

	public String getIsreturn() {
		return isreturn;
	}

	public String getIssign() {
		return issign;
	}

	public String getOrg_id() {
		return org_id;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getFlag() {
		return flag;
	}

	public String getIspublic() {
		return ispublic;
	}

	public String getScore_num() {
		return score_num;
	}

	public String getImg_urls() {
		return img_urls;
	}
	
}
