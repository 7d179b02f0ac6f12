/*
 * Shows the repayment plan for the remaining loan as a list. initParams reads four extras and
 * passes them to httpRequest. The success callback parses the server's result string as a JSON
 * array of arrays and turns each inner array into a list of CommonBean, collected in mAllList. It
 * then posts message 2 to handler, which builds a DksshkjhAdapter over mAllList and attaches it to
 * the ListView bound in findView.
 */
package com.melriza.hsgjj.ui.dkss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.DksshkjhAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class DksshkjhActivity extends BaseActivity {
    private String surplusLoanAmount;
    private String loanDuration;
    private String surplusLoanInterestRate;
    private String repaymentType;
    private ListView listView;
    private DksshkjhAdapter adapter;
    /**
     * Rebuilt from scratch on every successful response; each entry is one inner array of the
     * result, in server order.
     */
    private List<List<CommonBean>> mAllList;
    /**
     * Holds only the most recently parsed inner list; each one is also added to mAllList.
     */
    private List<CommonBean> alllist;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 2 is the only code posted in this class; it replaces any earlier adapter
                // with one over the current mAllList.
                case 2:
                    adapter = new DksshkjhAdapter(DksshkjhActivity.this, mAllList);
                    listView.setAdapter(adapter);
                    break;

                default:
                    break;
            }

        };
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        setTitle("贷款还款计划");
        Intent intent = getIntent();
        surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
        loanDuration = intent.getStringExtra("loanDuration");
        surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
        repaymentType = intent.getStringExtra("repaymentType");
        // Needs findView to have bound listView before a response arrives, because handleMessage
        // sets the adapter on it.
        httpRequest();
    }

    @Override
    protected void findView() {

        listView = (ListView) findViewById(R.id.lv_hkjh_list);

    }

    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("surplusLoanAmount", surplusLoanAmount);
        map.put("surplusLoanInterestRate", surplusLoanInterestRate);
        map.put("repaymentType", repaymentType);
        map.put("loanDuration", loanDuration);

        api.getCommonMap(map, "", "https://gateway.example/miapp/APPHS.A0604./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                String recode;
                String msg;
                try {
                    // The list is replaced before parsing, so a failed parse leaves an empty or
                    // partly filled list that is never shown, because message 2 is posted only
                    // after the loop.
                    mAllList = new ArrayList<List<CommonBean>>();
                    JsonParser parser = new JsonParser();
                    JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.has("recode")) {
                        recode = jsonobject.getString("recode");
                        if (jsonobject.has("msg")) {
                            msg = jsonobject.getString("msg");
                        } else {
                            msg = null;
                        }
                        if ("000000".equals(recode)) {
                            // The result field is read as a string and parsed as a JSON array; an
                            // object or a missing result throws and is caught below with a
                            // message.
                            JsonArray jsarray = parser.parse(jsonobject.getString("result")).getAsJsonArray();
                            // An empty result array still posts message 2, which shows an empty
                            // list; an inner element that is not an array of CommonBean objects
                            // throws and is caught below.
                            for (int i = 0; i < jsarray.size(); i++) {
                                Gson gson = new Gson();
                                alllist = new ArrayList<>();
                                // The ArrayList made on the line above is replaced at once by the
                                // list that Gson builds from the type token.
                                alllist = gson.fromJson(jsarray.get(i), new TypeToken<ArrayList<CommonBean>>() {
                                }.getType());
                                mAllList.add(alllist);
                            }
                            handler.sendEmptyMessage(2);
                        } else {
                            // Unlike the other two result screens, messages are shown through
                            // ToastUtils.showLong; a missing msg passes null.
                            ToastUtils.showLong(DksshkjhActivity.this, msg);
                        }
                    } else {
                        ToastUtils.showLong(DksshkjhActivity.this, "网络请求失败！");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong(DksshkjhActivity.this, "网络请求失败！");
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Only a connect failure and a socket timeout get a message here, matched by
                // substring of ex.toString().
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed again here, so it closes even if neither onSuccessed nor
                // onError has already done so.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected int getLayout() {

        return R.layout.activity_dkss_hkjh;
    }

}
