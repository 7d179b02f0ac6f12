/*
 * Shows the details of one housing project row: initParams reads the CommonBean list that
 * LpcxActivity put under the content extra and binds it to a ListView through
 * PlainTitleInfoAdapter.
 */
package com.melriza.hsgjj.ui.more;

import android.widget.ListView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.PlainTitleInfoAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘查询详细
 */
public class LpcxContentActivity extends BaseActivity {
    private ListView listView;
    private PlainTitleInfoAdapter adapter;
    private List<CommonBean> list =new ArrayList<CommonBean>();
    @Override
    protected void initParams() {
        setTitle("贷款楼盘查询");
        showBackwardView(true);
        showForwardView(true);

        // The empty list set at declaration is replaced by the extra's list, which the adapter
        // then shows as is.
        list = (List<CommonBean>) getIntent().getSerializableExtra("content");
        adapter = new PlainTitleInfoAdapter(this,list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    @Override
    protected int getLayout() {
        return R.layout.listview_common;
    }
}
