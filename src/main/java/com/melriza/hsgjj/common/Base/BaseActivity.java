/*
 * Frames subclass screens in a shared title bar. onCreate inflates the base layout, wires the back
 * and home buttons, places the subclass layout inside base_content, and then lets the subclass
 * find its views and set up state. Each activity instance gets its own NetApi and Gson for its
 * subclass to use.
 */
package com.melriza.hsgjj.common.Base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Net.NetApi;
import com.melriza.hsgjj.ui.MainActivity;
import com.melriza.hsgjj.view.ProgressHUD;

/**
 * 所有界面的基类：标题栏（返回、标题、首页），onCreate 依次调用 getLayout、findView、initParams
 */
public abstract class BaseActivity extends Activity {

	protected ProgressHUD mprogressHUD;
	protected NetApi api = new NetApi();
	protected Gson gson = new Gson();

	private TextView base_title;
	private Button base_back;
	private Button base_forward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call fills the title bar fields, so setTitle, showBackwardView and showForwardView
		// work only after it runs. findView must follow it because the subclass views exist only
		// once they are inflated.
		setContentView(getLayout());
		findView();
		initParams();
	}

	/**
	 * 界面布局放在标题栏下面
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		base_title = (TextView) findViewById(R.id.base_title);
		base_back = (Button) findViewById(R.id.base_back);
		base_forward = (Button) findViewById(R.id.base_forward);
		base_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		base_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForward();
			}
		});
		// attachToRoot true adds the screen layout as a child of base_content, which keeps the bar
		// above it.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
	}

	protected abstract int getLayout();

	protected abstract void findView();

	protected abstract void initParams();

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		base_title.setText(title);
	}

	protected void showBackwardView(boolean show) {
		// INVISIBLE, unlike GONE, keeps the button's space, so the bar layout does not shift.
		base_back.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected void showForwardView(boolean show) {
		base_forward.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 标题栏右边按钮：回到首页
	 */
	protected void onForward() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity in the task instead of
		// stacking a new home screen on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 关闭进度框，可重复调用
	 */
	protected void dialogdismiss() {
		// The catch absorbs errors from dismissing, for example after the window is gone, so
		// repeated or late calls are harmless.
		try {
			if (mprogressHUD != null && mprogressHUD.isShowing()) {
				mprogressHUD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
