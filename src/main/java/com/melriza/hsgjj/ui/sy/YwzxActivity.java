/*
 * Top-level business consultation screen: it fetches the full list of guide items once, makes a
 * tab for each top-level type and lists the items under the selected tab. httpRequest calls
 * getYwzn and, on a success code, parses data with Gson into mAllList and sends message 1; the
 * handler then builds typeslist through initData and creates the radio buttons once. Checking a
 * tab filters mAllList into curList by pid and sends message 2, which binds the adapter. Item taps
 * open either YwznDetailActivity or YwznSubListActivity with the full list, as the sub-list screen
 * does.
 */
package com.melriza.hsgjj.ui.sy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.YwzxAdapter;
import com.melriza.hsgjj.bean.gjj.YwznTypeBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YwzxActivity extends BaseActivity {
    private ListView mListView;
    private RadioGroup rg_ywzx;
    /**
     * Flat list from the server, null until a successful response is parsed.
     */
    private List<YwznTypeBean> mAllList = null;
    /**
     * Top-level items, one per tab; index i matches the id of radio button i.
     */
    private List<YwznTypeBean> typeslist = new ArrayList<>();
    private YwzxAdapter mAdapter;
    /**
     * Items of the selected tab, shared by the adapter and the click listeners.
     */
    private List<YwznTypeBean> curList;
    /**
     * Raw response JSON, passed on to the screens opened from here.
     */
    private String allContent;

    public static final String TAG = "YwzxActivity";

    @Override
    protected int getLayout() {
        return R.layout.activity_ywzx;
    }

    @Override
    protected void initParams() {
        setTitle("业务咨询");
        // This listener is replaced by the listener field when message 2 binds the adapter; both
        // open the same screens.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (curList != null && (curList.get(position).getContent() != null &&
                        !"".equals(curList.get(position).getContent()))) {
                    Intent intent = new Intent(YwzxActivity.this, YwznDetailActivity.class);
                    intent.putExtra("id", curList.get(position).getId());
                    intent.putExtra("title", curList.get(position).getTitle());
                    intent.putExtra("allContent",allContent);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(YwzxActivity.this, YwznSubListActivity.class);
                    intent.putExtra("id",curList.get(position).getId());
                    intent.putExtra("title",curList.get(position).getTitle());
                    intent.putExtra("allContent",allContent);
                    intent.putExtra("beanList", (Serializable) mAllList);
                    startActivity(intent);
                }
            }
        });
        httpRequest();
    }

    @Override
    protected void findView() {
        rg_ywzx = (RadioGroup)findViewById(R.id.rg_ywzx);
        mListView = (ListView) findViewById(R.id.lv_ywzx_list);
    }

    private void buildTypeGroup() {
        // With an empty typeslist no buttons are added, but the checked listener and check(0)
        // below still run.
        if (typeslist != null && typeslist.size() != 0) {
            for (int i = 0 ; i < typeslist.size() ; i++) {
                YwznTypeBean item = typeslist.get(i);
                RadioButton rb = new RadioButton(this);
                // Wrap width with weight 1 lets the tabs share the row width.
                RadioGroup.LayoutParams radioGroup_params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //设置Button之间的间隔
                radioGroup_params.setMargins(10, 10, 10, 10); // 单位px
                radioGroup_params.weight = 1;
                rb.setLayoutParams(radioGroup_params);
                // The id is the index in typeslist, which onCheckedChanged relies on to find the
                // type; e.g. the third type gets id 2.
                rb.setId(i);
                rb.setTag(item.getId());
                rb.setText(item.getTitle());
                rb.setTextSize(16.0f);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setGravity(Gravity.CENTER);
                rb.setPadding(10, 10, 10, 10);
                // setBackground exists from API 16 on; older devices keep the default button
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rb.setBackground(getResources().getDrawable(R.drawable.selector_radio_dxx));
                }
                // The group is made visible only once at least one tab exists.
                rg_ywzx.setVisibility(View.VISIBLE);
                rg_ywzx.addView(rb);
            }
        }
        rg_ywzx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop only matches checkedId against valid indexes, so an id outside
                // typeslist selects nothing.
                int radiocount = typeslist.size();
                for (int i = 0; i < radiocount; i++) {
                    if (checkedId == i){
                        curList = new ArrayList<>();
                        for (YwznTypeBean ywznTypeBean : mAllList) {
                            // Each item's pid must be non-null here, since equals is called on it.
                            if (ywznTypeBean.getPid().equals(typeslist.get(checkedId).getId())) {
                                curList.add(ywznTypeBean);
                            }
                        }
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
        // Selecting the first tab fires the listener, so the first type's items show as soon as
        // the tabs are built.
        rg_ywzx.check(0);
    }



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initData();
                    // The child count check keeps the tabs from being added twice if message 1
                    // arrives again.
                    if (rg_ywzx.getChildCount() == 0) {
                        buildTypeGroup();
                    }
                    break;
                case 2:
                    // A new adapter is built on each tab change instead of updating the old one.
                    mAdapter = new YwzxAdapter(YwzxActivity.this, curList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mListView.setOnItemClickListener(listener);
                    break;
            }
        }
    };

    private void initData() {
        if (mAllList == null || mAllList.size() == 0) {
            return;
        }
        typeslist = new ArrayList<>();
        for (YwznTypeBean ywznTypeBean : mAllList) {
            // Items whose pid equals this fixed marker literal are the top-level types; every
            // other item sits under some type's id.
            if ("$$$$$$$$".equals(ywznTypeBean.getPid())) {
                typeslist.add(ywznTypeBean);
            }
        }
    }

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (curList != null && (curList.get(position).getContent() != null &&
                    !"".equals(curList.get(position).getContent()))) {
                Intent intent = new Intent(YwzxActivity.this, YwznDetailActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent",allContent);
                startActivity(intent);
            } else {
                Intent intent = new Intent(YwzxActivity.this, YwznSubListActivity.class);
                intent.putExtra("id", curList.get(position).getId());
                intent.putExtra("title", curList.get(position).getTitle());
                intent.putExtra("allContent",allContent);
                intent.putExtra("beanList", (Serializable) mAllList);
                startActivity(intent);
            }
        }
    };

    private void httpRequest() {
        api.getYwzn("5", "1", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                // Stored before parsing, so it is kept even when the return code reports a
                // failure.
                allContent = result;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String returnCode = null;
                    String message = null;
                    //判断返回code
                    if (jsonObject.has("returnCode")) {
                        returnCode = jsonObject.getString("returnCode");
                        message = jsonObject.has("message") ? jsonObject.getString("message") : null;

                        // Three forms of the success code are accepted: "0", "0.0" and "000000".
                        if ("0".equals(returnCode) || "0.0".equals(returnCode) || "000000".equals(returnCode)) {
                            //交易成功
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                Gson gson = new Gson();
                                // The TypeToken keeps the element type of the List so Gson can
                                // build YwznTypeBean objects.
                                mAllList = gson.fromJson(data, new TypeToken<List<YwznTypeBean>>() {
                                }.getType());
                                // Tab building is left to the handler once the list is stored; a
                                // success response without data builds nothing.
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            //交易失败
                            Toast.makeText(YwzxActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A response with no returnCode is treated as a failed request.
                        Toast.makeText(YwzxActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; no tabs are built and no toast appears.
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
