/*
 * Shows the detail rows of one entry chosen in WdcxActivity, reading its title, a ContentBean list
 * and a MapBean from the intent extras and listing the rows through ContentAdapter. Tapping a row
 * whose info contains "://" splits it into a scheme and a value: tel opens the system dialer with
 * that value, map opens MapActivity_1 with the MapBean's x, y and img plus the value and title.
 * Rows with any other text do nothing when tapped.
 */
package com.melriza.hsgjj.ui.sy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.ContentAdapter;
import com.melriza.hsgjj.bean.wdcx.ContentBean;
import com.melriza.hsgjj.bean.wdcx.MapBean;
import com.melriza.hsgjj.common.Base.BaseActivity;

import java.util.List;

/**
 * 网点查询
 */

public class WdcxContentActivity extends BaseActivity {
    private ListView mListView;

    private ContentAdapter mAdapter;
    private String title;
    private List<ContentBean> mList;
    private TextView wdmc, dd, zxdh, yysj;

    private MapBean mapBean;

    @Override
    protected void initParams() {
        setTitle("网点查询");
        showBackwardView(true);
        showForwardView(false);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Both extras are cast back from getSerializableExtra and must be the types WdcxActivity
        // put: a list of ContentBean and a MapBean.
        mList = (List<ContentBean>) intent.getSerializableExtra("mList");
        mapBean = (MapBean) intent.getSerializableExtra("mapList");
        setTitle(title);
        mAdapter = new ContentAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
//                判断list内容是否是跳转电话或者地图
                if (mList.get(position).getInfo().indexOf("://") >= 0) {
                    String[] temp = mList.get(position).getInfo().split("://");
                    if (temp[0].equals("tel")) {
                        //跳转系统拨号界面
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + temp[1]));
                        startActivity(intent);
                    } else if (temp[0].equals("map")) {
                        //跳转地图页面，查询地点
                        Intent intent = new Intent(WdcxContentActivity.this, MapActivity_1.class);
                        intent.putExtra("x", mapBean.getX());
                        intent.putExtra("y", mapBean.getY());
                        intent.putExtra("img", mapBean.getImg());
                        intent.putExtra("info", temp[1]);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wd_content;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_content);

    }

}
