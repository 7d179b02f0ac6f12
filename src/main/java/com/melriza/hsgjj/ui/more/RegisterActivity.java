package com.melriza.hsgjj.ui.more;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;

/**
 * 注册（LoginActivity 打开它；登录一组的代码到来之前只为编译，合并时以登录一组的为准）
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void initParams() {
		setTitle("注册");
	}
}
