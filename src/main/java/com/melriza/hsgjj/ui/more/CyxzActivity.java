/*
 * Lists one category of items fetched from the server, chosen by the "flag" extra: 0 selects
 * classification "07" and any other value selects "08". initParams sets the category and title,
 * then getNewsList requests it. The callback parses the "result" array into XwdtBean objects,
 * copies them into mAllList and posts a message. The handler for that message builds an
 * XwdtAdapter over mAllList, passing a boolean that also depends on the flag.
 */
package com.melriza.hsgjj.ui.more;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.XwdtAdapter;
import com.melriza.hsgjj.bean.xwdt.XwdtBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 常用下载、公积金利率
 */
public class CyxzActivity extends BaseActivity {
    private static final String TAG = "CyxzActivity";
    private ListView listView;
    private XwdtAdapter mAdapter;
    private List<XwdtBean> mList;
    /**
     * This is the list the adapter is built on. Each reply clears and refills it in place instead
     * of replacing it.
     */
    private List<XwdtBean> mAllList = new ArrayList<>();
    /**
     * initParams always overwrites this value before the request is sent, so the initial "08"
     * never decides what is fetched.
     */
    private String classification = "08";
    private int flag = 0;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        // A missing extra counts as 0, which selects the "07" category.
        flag = getIntent().getIntExtra("flag",0);
        if(flag==0){
            classification = "07";
            setTitle("常用下载");
        }else{
            classification = "08";
            setTitle("公积金利率");
        }
        // The argument becomes the message code, and the handler acts only on 1, so this value
        // must stay 1 for the list to appear.
        getNewsList(1);

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_listview;
    }

    @Override
    protected void findView() {
        listView = (ListView)findViewById(R.id.listview);
    }

    /**
     * Returning false passes the message on to Handler.handleMessage, which is not overridden
     * here. The two branches differ only in the boolean given to XwdtAdapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if(flag==0){
                    mAdapter = new XwdtAdapter(CyxzActivity.this,mAllList,true);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mAdapter = new XwdtAdapter(CyxzActivity.this,mAllList,false);
                    listView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    });
    /**
     * classification: 07 常用下载, 08 公积金利率
     */
    private void getNewsList(final int index) {
        // This is a buffer for one request. Beans collect here and are copied into mAllList only
        // after the whole array has parsed, so an element that fails to parse leaves the shown
        // list untouched.
        mList = new ArrayList<>();
        mprogressHUD = ProgressHUD.show(this,"加载中...",false,false,null);
        api.getXwdt("",classification,"0", "10", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                dialogdismiss();
                Log.i(TAG, "response ==== " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String recode = null;
                    String msg = null;
                    if (jsonObject.has("recode")) {
                        recode = jsonObject.getString("recode");
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        if (recode.equals("000000")) {
                            if (jsonObject.has("result")) {
                                JsonParser parser = new JsonParser();
                                // "result" must be a JSON array. Anything else throws and is shown
                                // as a failed request.
                                JsonArray array = parser.parse(jsonObject.getString("result")).getAsJsonArray();
                                Gson gson = new GsonBuilder().create();
                                for ( JsonElement obj : array ){
                                    XwdtBean bean = gson.fromJson( obj , XwdtBean.class);
                                    mList.add(bean);
                                }
                                // Clearing and then adding all the beans keeps the same mAllList
                                // object, which the new adapter in the handler is then built on.
                                mAllList.clear();
                                mAllList.addAll(mList);
                                Message message = new Message();
                                message.what = index;
                                handler.sendMessage(message);
                            }
                        } else if ("280001".equals(recode)) {
                            // Code "280001" shows the server's message. Any other non-success
                            // code, or a success reply without "result", gives no toast and leaves
                            // the list unchanged.
                            Toast.makeText(CyxzActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(CyxzActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors, including a "result" that is not an array, end up here and
                    // only show a toast; the dialog was already dismissed at the top.
                    Toast.makeText(CyxzActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // There is no onFinished override here, so the dialog is closed only in
                // onSuccessed and onError.
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

}
