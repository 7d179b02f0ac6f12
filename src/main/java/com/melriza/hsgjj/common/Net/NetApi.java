/*
 * Builds gateway GET requests. Each method fills a parameter map and calls getCommonMap.
 * getCommonMap appends the public fields for the business type to the URL, applies any gateway
 * override, adds the map entries as query parameters and sends the request through Http.get. Most
 * methods target GATEWAY followed by a function code, with either an empty business type or one
 * supplied by the caller. The reply reaches the caller only through the callback it passed in.
 */
package com.melriza.hsgjj.common.Net;

import com.melriza.hsgjj.common.Base.GjjApplication;

import org.xutils.http.RequestParams;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * 公积金中心网关请求：URL 加公共参数（getPublicField），业务参数作为请求参数，GET 发送
 */
public class NetApi {
	/** 网关地址，APPHS.<功能码>./gateway */
	private static final String GATEWAY = "https://service.gjj.example/miapp/APPHS.";

	/**
	 * ybmapMessage is sent as one query parameter; its content is prepared by the caller.
	 */
	public void getCommonYb(String ybmapMessage, String buztype, String url, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ybmapMessage", ybmapMessage);
		getCommonMap(map, buztype, url, callBack);
	}

	public void getCommonMap(Map<String, String> map, String buztype, String url, NetCommonCallBack<String> callBack) {
		// The first character of the public fields is treated as the query separator. It is kept
		// when the URL has no "?" and replaced by "&" when the URL has one, so public fields ?t=1
		// on a URL x?y=2 give x?y=2&t=1.
		String publicField = GjjApplication.getInstance().getPublicField(buztype);
		if (url.contains("?"))
			publicField = "&" + publicField.substring(1);
		// The override rewrites only the URL's prefix, and the public fields are appended after
		// the rewrite, so they survive the host swap.
		RequestParams params = new RequestParams(toGateway(url) + publicField);
		// Because the map is a HashMap, the order of the business parameters in the URL is not
		// fixed.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addQueryStringParameter(entry.getKey(), entry.getValue());
		}
		Http.get(params, callBack);
	}

	/**
	 * Sends only the public fields, with no business parameters.
	 */
	public void getCommonNoYb(String buztype, String url, NetCommonCallBack<String> callBack) {
		getCommonMap(new HashMap<String, String>(), buztype, url, callBack);
	}

	/**
	 * Login uses an empty business type, and imgcheckid travels next to ybmapMessage as a separate
	 * parameter.
	 */
	public void getToLogin(String ybmapMessage, String url, String imgcheckid, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ybmapMessage", ybmapMessage);
		map.put("imgcheckid", imgcheckid);
		getCommonMap(map, "", url, callBack);
	}

	/** 新闻动态 */
	public void getXwdt(String buztype, String classification, String pagenum, String pagerows, NetCommonCallBack<String> callBack) {
		// Classification, page number and page size all travel as strings; the business type comes
		// from the caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("classification", classification);
		map.put("pagenum", pagenum);
		map.put("pagerows", pagerows);
		getCommonMap(map, buztype, GATEWAY + "A0106./gateway", callBack);
	}

	/** 业务指南 */
	public void getYwzn(String type, String level, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("level", level);
		getCommonMap(map, "", GATEWAY + "A0107./gateway", callBack);
	}

	/** 短信息，user_id 为空时为公共信息 */
	public void getDxx(String user_id, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		getCommonMap(map, "", GATEWAY + "A0108./gateway", callBack);
	}

	/**
	 * The caller supplies the whole parameter map, so this method only fixes the function code.
	 */
	public void getAccessToken(Map<String, String> map, String buztype, NetCommonCallBack<String> callBack) {
		getCommonMap(map, buztype, GATEWAY + "A0112./gateway", callBack);
	}

	public void getSurveyList(Map<String, String> map, String buztype, NetCommonCallBack<String> callBack) {
		getCommonMap(map, buztype, GATEWAY + "A0113./gateway", callBack);
	}

	public void submitMessage(Map<String, String> map, String buztype, NetCommonCallBack<String> callBack) {
		getCommonMap(map, buztype, GATEWAY + "A0114./gateway", callBack);
	}

	/** 刷脸认证结果 */
	public void getCertResult(String bizNo, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("bizNo", bizNo);
		getCommonMap(map, "", GATEWAY + "A0214./gateway", callBack);
	}

	/** 在线咨询历史记录 */
	public void getHisChatRec(String size, String current, NetCommonCallBack<String> callBack) {
		// Page size and page number are passed as strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("size", size);
		map.put("current", current);
		getCommonMap(map, "", GATEWAY + "A0115./gateway", callBack);
	}

	public void getMqttToken(NetCommonCallBack<String> callBack) {
		// Sends only the public fields, with an empty business type.
		getCommonMap(new HashMap<String, String>(), "", GATEWAY + "A0116./gateway", callBack);
	}

	public void sendMsg(String content, NetCommonCallBack<String> callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		getCommonMap(map, "", GATEWAY + "A0117./gateway", callBack);
	}

	/**
	 * Returns the same public fields that getCommonMap uses, for callers that build their own URL.
	 */
	public String getPublicFieldForWsdc(String buztype) {
		return GjjApplication.getInstance().getPublicField(buztype);
	}

	/**
	 * 设置了 gjj.gateway（如 http://127.0.0.1:8088）时，用它替换 URL 的协议、主机和端口
	 */
	public static String toGateway(String url) {
		// Read from a system property, so the override applies to the whole process; when it is
		// absent or empty the URL stays unchanged.
		String gateway = System.getProperty("gjj.gateway");
		if (gateway == null || gateway.isEmpty())
			return url;
		URI uri = URI.create(url);
		// Cuts the URL at the first occurrence of its raw path text. The scheme, host and port are
		// replaced by the override, and the path and query are kept.
		return gateway + url.substring(url.indexOf(uri.getRawPath()));
	}
}
