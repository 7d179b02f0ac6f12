/*
 * Passes the bank-name array straight to DkssdkqxAdapter and adds no behaviour.
 */
package com.melriza.hsgjj.adapter;

import android.content.Context;

/**
 * 银行名称下拉框，同 DkssdkqxAdapter
 */
public class SpinnerAdapter extends DkssdkqxAdapter {

	public SpinnerAdapter(Context context, String[] stringArray) {
		super(context, stringArray);
	}
}
