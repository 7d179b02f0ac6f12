/*
 * Shows one level of the business guide tree: from the flat list of all guide items passed in the
 * intent, it keeps the items whose pid equals this screen's id and lists them. Tapping an item
 * with content opens YwznDetailActivity; tapping one without content opens another instance of
 * this activity one level deeper, passing on the same flat list, the raw response text and the
 * tapped item's id. initParams reads the extras and sends message 1; the handler then runs
 * initData to filter and sends message 2 to bind the adapter.
 */
package com.melriza.hsgjj.ui.sy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.YwzxAdapter;
import com.melriza.hsgjj.bean.gjj.YwznTypeBean;
import com.melriza.hsgjj.common.Base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YwznSubListActivity extends BaseActivity {

    public static final String TAG = "YwznSubListActivity";
    private ListView mListView;
    /**
     * Flat list of every guide item, handed down the chain of sub-list screens; each level finds
     * its children by pid.
     */
    private List<YwznTypeBean> allList = null;
    private List<YwznTypeBean> curList = null;
    private YwzxAdapter mAdapter;
    private String title = "业务指南";
    private String id;
    /**
     * Raw response text, passed through unchanged to the detail and deeper screens.
     */
    private String allContent="";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    // Binding is queued as a separate message, so it runs after filtering has
                    // filled curList.
                    handler.sendEmptyMessage(2);
                    break;
                case 2:
                    // With no children (no list passed, or no item names this id as pid) the list
                    // stays empty and no click listener is attached.
                    if (curList == null || curList.size() == 0) {
                        return;
                    }
                    mAdapter = new YwzxAdapter(YwznSubListActivity.this, curList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mListView.setOnItemClickListener(listener);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Non-empty content marks a leaf that opens the detail screen; null or "" marks a
            // category that opens a deeper list.
            if (curList != null && (curList.get(position).getContent() != null &&
                    !"".equals(curList.get(position).getContent()))) {
                Intent intent = new Intent(YwznSubListActivity.this, YwznDetailActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent", allContent);
                startActivity(intent);
            } else {
                Intent intent = new Intent(YwznSubListActivity.this, YwznSubListActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent",allContent);
                // The whole flat list is passed, not only the children, so the next level can
                // filter its own children by the tapped id.
                intent.putExtra("beanList", (Serializable) allList);
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzxsublist;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("beanList")) {
            allList = (List<YwznTypeBean>) intent.getSerializableExtra("beanList");
        }
        if (intent.hasExtra("allContent")) {
            allContent = intent.getStringExtra("allContent");
        }
        setTitle(title);
        // Filtering and binding are left to the handler instead of running inline here.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_ywzxsub_list);
    }

    private void initData() {
        if (allList == null || allList.size() == 0) {
            return;
        }
        curList = new ArrayList<>();
        for (YwznTypeBean ywznTypeBean : allList) {
            // id must be set whenever allList has items, since equals is called on it; e.g. id
            // "12" keeps every item whose pid is "12", and items with a null pid are skipped.
            if (id.equals(ywznTypeBean.getPid())) {
                curList.add(ywznTypeBean);
            }
        }
    }

}
