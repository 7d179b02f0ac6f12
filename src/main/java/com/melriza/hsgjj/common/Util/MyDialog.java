/*
 * Shows a dialog without a title bar. Its texts and button handlers are stored by setters and
 * applied in onCreate, which reads the stored fields once, so callers set the title, message and
 * listeners before the dialog is first shown.
 */
package com.melriza.hsgjj.common.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.hsgjj.R;

/**
 * 提示框：标题、内容、“确定”“取消”两个按钮
 */
public class MyDialog extends Dialog {

	private String titleStr, messageStr, yesStr, noStr;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my1);
		((TextView) findViewById(R.id.dialog_title)).setText(titleStr);
		((TextView) findViewById(R.id.dialog_message)).setText(messageStr);
		Button yes = (Button) findViewById(R.id.dialog_yes);
		Button no = (Button) findViewById(R.id.dialog_no);
		// A null label keeps the layout's default button text.
		if (yesStr != null)
			yes.setText(yesStr);
		if (noStr != null)
			no.setText(noStr);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing, and the dialog is not dismissed here, so
				// listeners must close it themselves.
				if (yesOnclickListener != null)
					yesOnclickListener.onYesClick();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null)
					noOnclickListener.onNoClick();
			}
		});
	}

	/**
	 * This overload is chosen only for String arguments and merely stores the text; called after
	 * onCreate it no longer changes the shown title.
	 */
	public void setTitle(String title) {
		titleStr = title;
	}

	public void setMessage(String message) {
		messageStr = message;
	}

	public void setYesOnclickListener(String str, onYesOnclickListener listener) {
		yesStr = str;
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(String str, onNoOnclickListener listener) {
		noStr = str;
		noOnclickListener = listener;
	}
}
