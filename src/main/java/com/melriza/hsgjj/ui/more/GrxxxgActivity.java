/*
 * Shows a personal-info screen with two actions: opening the password-change screen and logging
 * out. Logout blanks the user values kept on the application singleton and clears its logged-in
 * flag. It then broadcasts the "android.intent.action.loginsuccess" action with login=false and
 * closes this screen, so other components can react to the change.
 */
package com.melriza.hsgjj.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.view.HorizontalTitleValue;

/**
 * 个人信息修改
 * 
 */
public class GrxxxgActivity extends BaseActivity {

	private HorizontalTitleValue mmxg;//密码修改
	private Button logout;

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("个人信息修改");
		
		mmxg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the password-change screen with a slide-in-from-right animation.
				Intent intent = new Intent(GrxxxgActivity.this, XgdlmmActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dologout();
			}
		});
	}
	
	/**
	* @Description： 退出登录
	*/
	private void dologout() {
		// The values are cleared before the broadcast, so a receiver that reads the application
		// state sees the logged-out values.
		GjjApplication.getInstance().setUserName("");
		GjjApplication.getInstance().setSurplusAccount("");
		GjjApplication.getInstance().setLoginUserId("");//userid
		GjjApplication.getInstance().setIdcardNum("");//证件号碼
        GjjApplication.getInstance().setLoancontrnum("");// 合同号
        GjjApplication.getInstance().setIsLogined(false);// 设置登陆状态
        GjjApplication.getInstance().setBindFlg("");
		GjjApplication.getInstance().setCustid("");
		Intent intent = new Intent();
		// The same action name is used for login. The boolean "login" extra tells receivers which
		// direction the change went.
		intent.setAction("android.intent.action.loginsuccess");
		intent.putExtra("login", false);
		sendBroadcast(intent);
		finish();
		// Plays no enter animation and the top-to-bottom exit animation as the screen closes.
		overridePendingTransition(0, R.anim.top_to_bottom);		
	}

	@Override
	protected void findView() {
		mmxg = (HorizontalTitleValue) findViewById(R.id.activity_grxxxg_mmxg);
		logout = (Button) findViewById(R.id.activity_grxxxg_btn_logout);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_grxxxg;
	}

}
