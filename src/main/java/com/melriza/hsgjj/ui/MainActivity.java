/*
 * Builds the home screen as one list of feature rows, each an icon and a title resource, and
 * starts a preset Intent when a row is tapped. addRow appends to two parallel lists at the same
 * index: rows for the adapter and intents for the click handler. The call order in initParams
 * therefore fixes both what is shown and where each position leads. The two CyxzActivity rows
 * differ only in the flag extra, 0 or 1.
 */
package com.melriza.hsgjj.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.MyFragmentListviewAdapter;
import com.melriza.hsgjj.bean.more.OnlineSurveyActivity;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.ui.more.TsJyActivity;
import com.melriza.hsgjj.ui.dkss.DkssActivity;
import com.melriza.hsgjj.ui.more.TqmxcxActivity;
import com.melriza.hsgjj.ui.zhcx.DkjbxxcxActivity;
import com.melriza.hsgjj.ui.zhcx.DkjdcxActivity;
import com.melriza.hsgjj.ui.zhcx.GjjzhcxActivity;
import com.melriza.hsgjj.ui.more.CyxzActivity;
import com.melriza.hsgjj.ui.more.LpcxActivity;
import com.melriza.hsgjj.ui.sy.WdcxActivity;
import com.melriza.hsgjj.ui.sy.XwdtActivity;
import com.melriza.hsgjj.ui.sy.YwzxActivity;
import com.melriza.hsgjj.ui.ywbl.ShakeActivity;
import com.melriza.hsgjj.ui.ywbl.YwblListActivity;
import com.melriza.hsgjj.ui.more.MyCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：每个功能一行，点击进入
 */
public class MainActivity extends BaseActivity {

	private ListView listview;
	/**
	 * Row data for the adapter, keyed by icon and title; entry i belongs with intents.get(i).
	 */
	private List<Map<String, Integer>> rows = new ArrayList<Map<String, Integer>>();
	/**
	 * Tap targets by list position, filled only through addRow so the list stays the same length
	 * as rows.
	 */
	private List<Intent> intents = new ArrayList<Intent>();

	@Override
	protected int getLayout() {
		return R.layout.listview_common;
	}

	@Override
	protected void findView() {
		listview = (ListView) findViewById(R.id.listview_common);
	}

	@Override
	protected void initParams() {
		// Uses listview, so findView must already have run. The home screen hides both title-bar
		// buttons.
		setTitle(R.string.app_name);
		showBackwardView(false);
		showForwardView(false);
		addRow(R.drawable.ic_gjjzhcx, R.string.gjjzhcx, new Intent(this, GjjzhcxActivity.class));
		addRow(R.drawable.ic_dkjbxxcx, R.string.dkjbxxcx, new Intent(this, DkjbxxcxActivity.class));
		addRow(R.drawable.ic_dkjdcx, R.string.dkjdcx, new Intent(this, DkjdcxActivity.class));
		addRow(R.drawable.ic_tqmxcx, R.string.tqmxcx, new Intent(this, TqmxcxActivity.class));
		addRow(R.drawable.ic_dkss, R.string.dkss, new Intent(this, DkssActivity.class));
		addRow(R.drawable.ic_lpcx, R.string.info_lpcx, new Intent(this, LpcxActivity.class));
		addRow(R.drawable.ic_wdcx, R.string.info_wdcx, new Intent(this, WdcxActivity.class));
		addRow(R.drawable.ic_shake, R.string.shake, new Intent(this, ShakeActivity.class));
		addRow(R.drawable.ic_xwdt, R.string.info_xwdt, new Intent(this, XwdtActivity.class));
		addRow(R.drawable.ic_cyxz, R.string.info_cyxz, new Intent(this, CyxzActivity.class).putExtra("flag", 0));
		addRow(R.drawable.ic_gjjll, R.string.info_gjjll, new Intent(this, CyxzActivity.class).putExtra("flag", 1));
		addRow(R.drawable.ic_ywzx, R.string.info_ywzx, new Intent(this, YwzxActivity.class));
		addRow(R.drawable.ic_ywbl, R.string.ywbl, new Intent(this, YwblListActivity.class));
		addRow(R.drawable.ic_tsjy, R.string.tsjy, new Intent(this, TsJyActivity.class));
		addRow(R.drawable.ic_online_survey, R.string.online_survey, new Intent(this, OnlineSurveyActivity.class));
		addRow(R.drawable.ic_mycenter, R.string.mycenter, new Intent(this, MyCenterActivity.class));
		// All rows are added before the adapter is set, so no change notification is needed.
		listview.setAdapter(new MyFragmentListviewAdapter(this, rows, false));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so position indexes intents directly. The same
				// Intent object is reused on every tap of that row.
				startActivity(intents.get(position));
			}
		});
	}

	/**
	 * Each call adds one entry to both lists so they stay aligned; appending to either list
	 * anywhere else would shift taps onto the wrong screen.
	 */
	private void addRow(int icon, int title, Intent intent) {
		Map<String, Integer> row = new HashMap<String, Integer>();
		row.put("icon", icon);
		row.put("title", title);
		rows.add(row);
		intents.add(intent);
	}
}
