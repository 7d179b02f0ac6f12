package com.melriza.hsgjj.bean.wkf;

/**
 * 短消息接口返回的一条记录
 */
public class WkfBean extends XxBean {
}
