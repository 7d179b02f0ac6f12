/*
 * Shows a branch's name, place and coordinates, taken from the title, info, x and y string extras
 * of the launching Intent.
 */
package com.melriza.hsgjj.ui.sy;

import android.content.Intent;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;

/**
 * 网点位置：网点名称、地点和经纬度（不绘制地图）
 */
public class MapActivity_1 extends BaseActivity {

	private TextView tvTitle, tvInfo, tvXy;

	@Override
	protected int getLayout() {
		return R.layout.activity_map;
	}

	@Override
	protected void findView() {
		tvTitle = (TextView) findViewById(R.id.map_title);
		tvInfo = (TextView) findViewById(R.id.map_info);
		tvXy = (TextView) findViewById(R.id.map_xy);
	}

	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(false);
		setTitle("网点位置");
		Intent intent = getIntent();
		tvTitle.setText(intent.getStringExtra("title"));
		tvInfo.setText(intent.getStringExtra("info"));
		// x is labelled as longitude and y as latitude.
		tvXy.setText("经度：" + intent.getStringExtra("x") + "  纬度：" + intent.getStringExtra("y"));
	}
}
