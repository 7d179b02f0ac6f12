package com.melriza.hsgjj.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.MyFragmentListviewAdapter;
import com.melriza.hsgjj.common.Base.BaseActivity;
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
	private List<Map<String, Integer>> rows = new ArrayList<Map<String, Integer>>();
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
		setTitle(R.string.app_name);
		showBackwardView(false);
		showForwardView(false);
		addRow(R.drawable.ic_mycenter, R.string.mycenter, new Intent(this, MyCenterActivity.class));
		listview.setAdapter(new MyFragmentListviewAdapter(this, rows, false));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(intents.get(position));
			}
		});
	}

	private void addRow(int icon, int title, Intent intent) {
		Map<String, Integer> row = new HashMap<String, Integer>();
		row.put("icon", icon);
		row.put("title", title);
		rows.add(row);
		intents.add(intent);
	}
}
