/*
 * Lets the user choose the shake mode and saves it in the spn_set preferences as two booleans,
 * cjwt and wdcx. Both are written on every radio change, so the checked button's key is true and
 * the other is false.
 */
package com.melriza.hsgjj.ui.more;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;

/**
 * 设置：摇一摇的方式（常见问题 cjwt / 网点查询 wdcx，只有一个为 true），摇一摇界面读取
 */
public class SettingsActivity extends BaseActivity {

	private RadioGroup rg_shake;
	private RadioButton rb_cjwt, rb_wdcx;
	private SharedPreferences spn_set;

	@Override
	protected int getLayout() {
		return R.layout.activity_settings;
	}

	@Override
	protected void findView() {
		rg_shake = (RadioGroup) findViewById(R.id.settings_rg_shake);
		rb_cjwt = (RadioButton) findViewById(R.id.settings_rb_cjwt);
		rb_wdcx = (RadioButton) findViewById(R.id.settings_rb_wdcx);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle("设置");
		spn_set = getSharedPreferences("spn_set", MODE_PRIVATE);
		// 与摇一摇相同：没有设置过时为常见问题
		if (spn_set.getBoolean("cjwt", true)) {
			rb_cjwt.setChecked(true);
		} else {
			rb_wdcx.setChecked(true);
		}
		// Attached after the initial setChecked, so restoring the saved choice writes nothing
		// back; commit saves synchronously.
		rg_shake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				spn_set.edit().putBoolean("cjwt", checkedId == R.id.settings_rb_cjwt)
						.putBoolean("wdcx", checkedId == R.id.settings_rb_wdcx).commit();
			}
		});
	}
}
