/*
 * Serializable holder for one bank response: a single BankmapBean plus two lists, of
 * BankcontentBean and BanklistBean entries. Each is exposed through a plain getter and setter with
 * no copying or checks.
 */
package com.melriza.hsgjj.bean.dk;

import java.io.Serializable;
import java.util.List;

public class BankBean implements Serializable{
    private static final long serialVersionUID = 2198457017219759686L;
	private BankmapBean map;
	private List<BankcontentBean> content;
	private List<BanklistBean> list;

	public BankmapBean getMap() {
		return map;
	}

	public void setMap(BankmapBean map) {
		this.map = map;
	}

	public List<BankcontentBean> getContent() {
		return content;
	}

	public void setContent(List<BankcontentBean> content) {
		this.content = content;
	}

	public List<BanklistBean> getList() {
		return list;
	}

	public void setList(List<BanklistBean> list) {
		this.list = list;
	}
}
