/*
 * Fetches the user's own messages and lists them. Tapping a row opens that message in
 * CklyContentActivity. initParams takes the access token and user name from the launching Intent
 * and sends them with the request. On a "000000" reply the callback replaces mList with the parsed
 * "datas" beans and posts message 50, whose handler binds a new TsjyAdapter to that list. Any
 * other reply code, or a reply without "recode", shows a toast and closes the screen.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.TsjyAdapter;
import com.melriza.hsgjj.bean.ZxlyBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ConnectionChecker;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 我的留言
 */

public class CklyActivity extends BaseActivity{

    private TsjyAdapter adapter;
    private String app_user_name;
    private String accessToken;
    private ListView listView;
    /**
     * Holds the rows shown in the list. Each reply replaces this list instead of clearing it, so
     * the adapter has to be rebuilt to see the new beans, which the handler does.
     */
    private List<ZxlyBean> mList = new ArrayList<>();
    /**
     * The handler is created while the activity is built on the main thread, so the adapter is set
     * from the main thread and not from the network callback. Only what == 50 is acted on; any
     * other code passes through with no effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 50){
                adapter = new TsjyAdapter(CklyActivity.this,mList);
                listView.setAdapter(adapter);
            }
        }
    };
    @Override
    protected void initParams() {
        setTitle("我的留言");
        showBackwardView(true);
        showForwardView(false);
        // If either extra is absent, null is stored here and later put into the request map.
        accessToken = getIntent().getStringExtra("accessToken");
        app_user_name = getIntent().getStringExtra("app_user_name");
        String url = "https://service.example/miapp/APPHS.A0111./gateway?state=app";
        // listView must already have been set by findView, because the listener below is attached
        // to it right after the request is sent. The reply arrives later, through the callback.
        httpRequest(url);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CklyActivity.this,CklyContentActivity.class);
                // The tapped bean is sent as the "data" extra, and CklyContentActivity reads it
                // back with getSerializableExtra.
                intent.putExtra("data",mList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ckly;
    }

    @Override
    protected void findView() {
        listView = (ListView)findViewById(R.id.listview);
    }



    /**
     * Sends only the platform parameter. On a "000000" reply it overwrites accessToken and
     * app_user_name with the reply's "data" and "app_user_name" fields when they are present, so a
     * later httpRequest would send the new values. Any other code toasts the server message and
     * closes the screen.
     */
    private void httpRequestQuery(String url) {
        ConnectionChecker connectionChecker = new ConnectionChecker(CklyActivity.this);
        if (!connectionChecker.Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(CklyActivity.this, "加载中...", false,
                false, null);

        Map<String, String> params = new HashMap<>();
        params.put("platform","android");
        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                Log.i("response", "response = " + response);
                dialogdismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if (recode.equals("000000")) {
                            if (jsonObject.has("data")){
                                accessToken = jsonObject.getString("data");
                            }
                            if (jsonObject.has("app_user_name")){
                                app_user_name = jsonObject.getString("app_user_name");
                            }
                            handler.sendEmptyMessage(1);
                        }else{
                            ToastUtils.showShort(CklyActivity.this, msg);
                            finish();
                        }
                    } else {
                        Toast.makeText(CklyActivity.this, "网络请求失败！", Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(CklyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void httpRequest(String url) {
        ConnectionChecker connectionChecker = new ConnectionChecker(CklyActivity.this);
        // With no connection, nothing is sent, no progress dialog appears, and the list stays
        // empty.
        if (!connectionChecker.Check()) {
            return;
        }
        mprogressHUD = ProgressHUD.show(CklyActivity.this, "加载中...", false,
                false, null);

        Map<String, String> params = new HashMap<>();
        params.put("platform","android");
        // The token and user name from the Intent decide whose messages the server returns.
        params.put("accessToken",accessToken);
        params.put("app_user_name",app_user_name);
        api.getCommonMap(params, "", url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                Log.i("response", "response = " + response);
                dialogdismiss();
                // The list is reset first, so if parsing fails below, the field holds an empty
                // list and not the rows of an older reply.
                mList = new ArrayList<>();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.has("recode")) {
                        String recode = jsonObject.getString("recode");
                        String msg = null;
                        if (jsonObject.has("msg"))
                            msg = jsonObject.getString("msg");
                        if (recode.equals("000000")) {
                            // "datas" is read as a string and turned into beans by
                            // ZxlyBean.arrayZxlyBeanFromData. Message 50 then makes the handler
                            // show them.
                            mList = ZxlyBean.arrayZxlyBeanFromData(jsonObject.getString("datas"));
                            handler.sendEmptyMessage(50);
                        }else{
                            ToastUtils.showShort(CklyActivity.this, msg);
                            // Any code other than "000000" shows the server's "msg" and closes the
                            // screen.
                            finish();
                        }
                    } else {
                        Toast.makeText(CklyActivity.this, "网络请求失败！", Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }
                } catch (Exception e) {
                    // A malformed reply only shows a toast. Unlike the branches above, the screen
                    // stays open with no rows.
                    Toast.makeText(CklyActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(response);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed in the success, finish and error callbacks, so it closes
                // whichever of them the network layer calls.
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                dialogdismiss();
                // The error type is matched by its toString text. A failed connection and a socket
                // timeout each get their own toast on the application context; any other error
                // only closes the dialog.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }
}
