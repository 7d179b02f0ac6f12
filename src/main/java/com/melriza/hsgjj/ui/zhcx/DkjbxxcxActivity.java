/*
 * Shows the basic details of one of the user's loan contracts. On start, httpRequestGetNum sends
 * the login user id and parses the reply's "result" array into one CommonBean list per contract,
 * then posts message 1. The handler then collects every "jkhtbh" value, writes the first one into
 * dkzh, wires imgSel to a picker and calls httpRequest. httpRequest sends the contract number
 * currently shown in dkzh, encrypted through the application's aes helper, and posts message 2,
 * which fills the summary TextViews and the detail list. The text of dkzh is thus the state shared
 * by both requests and the picker, and it must be set before httpRequest runs.
 */
package com.melriza.hsgjj.ui.zhcx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.TitleInfoAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.Utils;
import com.melriza.hsgjj.view.ProgressHUD;
import com.melriza.hsgjj.view.SelectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DkjbxxcxActivity extends BaseActivity {
    /**
     * dkye shows loanamt, hkfs shows repaymode, dkll shows loanrate, and dkzh holds the contract
     * number that the detail request reads.
     */
    private TextView dkye, dkzh, hkfs,dkll;
    /**
     * Made visible only when message 2 arrives, that is, after a successful detail reply.
     */
    private ScrollView layout;

    private ListView mListView;

    private Button btn_mx,btnTomx;
    private ImageView imgSel;
    /**
     * returnList holds the beans from the latest detail reply, and showList holds the subset of
     * them that the ListView displays.
     */
    private List<CommonBean> returnList;
    private List<CommonBean> showList;
    /**
     * mAllList holds one bean list per contract from the contract-number reply; alllist is only
     * the per-element temporary that gets added to it.
     */
    private List<List<CommonBean>> mAllList;
    private List<CommonBean> alllist;

    private View detail;
    /**
     * Contract numbers in reply order. Index 0 becomes the default selection, and the picker
     * offers the whole list.
     */
    private List<String> loannumList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    loannumList = new ArrayList<>();
                    // Every bean of every contract is checked for the name "jkhtbh". A contract
                    // with no such bean adds nothing, and one with two such beans adds both
                    // values.
                    for (int i = 0; i < mAllList.size(); i++) {
                        for (int j = 0; j < mAllList.get(i).size(); j++) {
                            if("jkhtbh".equals(mAllList.get(i).get(j).getName())){
                                loannumList.add(mAllList.get(i).get(j).getInfo());
                            }
                        }
                    }
                    // Shows the first contract number by default; with no "jkhtbh" entries the
                    // screen closes, as it does on a non-success reply.
                    if (loannumList.isEmpty()) {
                        Toast.makeText(DkjbxxcxActivity.this, "您没有贷款", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    dkzh.setText(loannumList.get(0));
                    imgSel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectView(dkzh, loannumList);
                        }
                    });
                    //调用贷款基本信息接口
                    httpRequest();
                    break;
                case 2:
                    layout.setVisibility(View.VISIBLE);
                    showList = new ArrayList<>();
                    // Beans are routed by name. loanaccnum is dropped, loanamt goes only to dkye,
                    // and repaymode and loanrate go both to their TextView and to the list. All
                    // other beans go to the list only. For example, the names [loanaccnum,
                    // loanamt, repaymode, x] yield showList [repaymode, x].
                    for (int k = 0; k <returnList.size(); k++) {
                        if("loanaccnum".equals(returnList.get(k).getName())){
                        }else if("repaymode".equals(returnList.get(k).getName())){
                            hkfs.setText(returnList.get(k).getInfo());
                            showList.add(returnList.get(k));
                        }else if("loanamt".equals(returnList.get(k).getName())){
                            dkye.setText(returnList.get(k).getInfo());
                        }else if("loanrate".equals(returnList.get(k).getName())){
                            dkll.setText(returnList.get(k).getInfo());
                            showList.add(returnList.get(k));
                        }else {
                            showList.add(returnList.get(k));
                        }
                    }
                    TitleInfoAdapter adapter = new TitleInfoAdapter(DkjbxxcxActivity.this, showList, new ArrayList<List<CommonBean>>());
                    mListView.setAdapter(adapter);
                    // Called after setAdapter so that the helper works with the rows just
                    // attached.
                    Utils.setListViewHeightBasedOnChildren(mListView);
                    break;
            }
        };
    };


    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款基本信息查询");
        // 获取贷款合同编号
        httpRequestGetNum();

        // The details screen is opened without passing the selected contract number.
        btnTomx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DkjbxxcxActivity.this, DkmxcxActivity.class);
                DkjbxxcxActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 请求贷款合同编号
     */
    private void httpRequestGetNum() {
        // The HUD is not cancelable, and each callback below dismisses it, so it closes whether
        // the request succeeds or fails.
        mprogressHUD = ProgressHUD.show(DkjbxxcxActivity.this, "加载中...",
                false, false, null);
        JSONObject json = new JSONObject();
        try {
            // If building the body throws, the error is only logged and the request still goes out
            // with whatever fields were set.
            json.put("certinum", GjjApplication.getInstance().getLoginUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), "", "https://service.fund.example/miapp/APPHS.A0404./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    JsonParser parser = new JsonParser();
                    JSONObject json = new JSONObject(result);
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // A recode of "000000" counts as success. Any other recode shows msg,
                        // which may be null, and closes the screen. A missing recode or a parse
                        // exception only shows a toast and leaves the screen open.
                        if ("000000".equals(recode)) {
                           mAllList = new ArrayList<>();
                            JsonArray array = parser.parse(json.getString("result"))
                                    .getAsJsonArray();
                            for (int i = 0; i < array.size(); i++) {
                                // The TypeToken supplies the generic ArrayList<CommonBean> type
                                // that Gson needs, because a plain class literal cannot carry the
                                // element type.
                                Gson gson = new Gson();
                                alllist = new ArrayList<>();
                                alllist = gson.fromJson(array.get(i),
                                        new TypeToken<ArrayList<CommonBean>>() {
                                        }.getType());
                                mAllList.add(alllist);
                            }
                            // Processing is handed to the handler instead of running inline, so
                            // the contract list and the views are handled in handleMessage.
                            handler.sendEmptyMessage(1);
                        } else {
                            Toast.makeText(DkjbxxcxActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(DkjbxxcxActivity.this, "网络请求失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DkjbxxcxActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void findView() {
        dkye = (TextView) findViewById(R.id.dkzh_dkje);
        dkzh = (TextView) findViewById(R.id.dkzh_dkzh);
        hkfs = (TextView) findViewById(R.id.dkzh_hkfs);
        dkll = (TextView) findViewById(R.id.dkzh_dkll);
        mListView = (ListView) findViewById(R.id.dkzh_lv);
        layout = (ScrollView) findViewById(R.id.layout);
        btnTomx = (Button) findViewById(R.id.dkzh_mxck);
        imgSel = (ImageView) findViewById(R.id.imgsel);
    }

    /**
     * Picking an entry writes it into tv and reloads details for that contract.
     */
    private void showSelectView(final TextView tv, List<String> list) {
        SelectView selectView = new SelectView(DkjbxxcxActivity.this,
                new SelectView.SelectCallBack() {
                    @Override
                    public void getInfo(String info) {
                        // The text is set before httpRequest runs because httpRequest reads the
                        // contract number back from dkzh, which is the only view passed here.
                        tv.setText(info);
                        httpRequest();
                    }
                });
        selectView.setList(list);
        selectView.show();
    }

    /**
     * 请求贷款基本信息
     */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(DkjbxxcxActivity.this, "加载中...",
                false, false, null);
        JSONObject json = new JSONObject();
        try {
            // The displayed contract number is encrypted before sending. If encryption throws, the
            // body goes out without loancontrnum.
            json.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(dkzh.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), "", "https://service.fund.example/miapp/APPHS.A0401./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }

            @Override
            public void onSuccessed(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("recode")) {
                        String recode = json.getString("recode");
                        String msg = null;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }
                        // On a non-success recode only a toast is shown. The screen stays open,
                        // and the views keep any details loaded earlier.
                        if ("000000".equals(recode)) {
                            returnList = new ArrayList<>();
                            // The parsed list replaces returnList before message 2 is posted, so
                            // the handler always reads the latest reply.
                            returnList = CommonBean.arrayCommonBeanFromData(json.getString("result"));
                            handler.sendEmptyMessage(2);
                        } else {
                            Toast.makeText(DkjbxxcxActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DkjbxxcxActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DkjbxxcxActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkjbxxcx;
    }
}
