/*
 * Shows the strings from setList in a one-choice AlertDialog. Tapping an item passes that string
 * to the callback given at construction, then dismisses the dialog. Until setList is called, the
 * list is empty and show() opens a dialog with no items.
 */
package com.melriza.hsgjj.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表框，点选一项后回调并关闭
 */
public class SelectView {

	public interface SelectCallBack {
		void getInfo(String info);
	}

	private Context context;
	private SelectCallBack callBack;
	private List<String> list = new ArrayList<String>();

	public SelectView(Context context, SelectCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped index points into the array made from list when show() ran,
						// so list should not change while the dialog is open.
						callBack.getInfo(list.get(which));
						dialog.dismiss();
					}
				}).show();
	}
}
