/*
 * Lists the progress records of the user's loans. initParams requires a non-empty loan contract
 * number stored in the application and otherwise closes the screen with a toast; the request
 * itself identifies the user by ID card number. Each element of the reply's "result" array becomes
 * one CommonBean list appended to alllist. Message 2 then has the handler attach a new
 * DkjdcxAdapter on the main thread.
 */
package com.melriza.hsgjj.ui.zhcx;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.DkjdcxAdapter;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DkjdcxActivity extends BaseActivity {

    private ListView listView;
    private DkjdcxAdapter adapter;
    /**
     * Created on the first successful reply and only appended to, never cleared. Each request's
     * records are therefore added after any that are already present.
     */
    private List<List<CommonBean>> alllist;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 2){
                adapter = new DkjdcxAdapter(DkjdcxActivity.this, alllist);
                listView.setAdapter(adapter);
            }
        };
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("贷款进度查询");
        //判断是否有贷款记录
        if(GjjApplication.getInstance().getLoancontrnum() != null && !"".equals(GjjApplication.getInstance().getLoancontrnum())){
            httpRequest();
        }else{
            Toast.makeText(DkjdcxActivity.this,"您没有贷款",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview_common);
    }

    /**
     * 请求网络
     */
    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false,
                null);
        JSONObject json = new JSONObject();
        try {
            // isguarflag, counts and currseq go out as the same fixed strings on every request.
            json.put("isguarflag", "0");
            json.put("certinum", GjjApplication.getInstance().getIdcardNum());//身份证号
            json.put("counts", "1");
            json.put("currseq", "1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        api.getCommonYb(json.toString(), "", "https://service.fund.example/miapp/APPHS.A0403./gateway", new NetCommonCallBack<String>() {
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
                    if ("000000".equals(recode)) {
                        if (alllist == null) {
                            alllist = new ArrayList<>();
                        }
                        // Each element is read with getString, so an object element reaches
                        // arrayCommonBeanFromData as its JSON text.
                        JSONArray resultArray = json.getJSONArray("result");
                        for (int i = 0; i < resultArray.length(); i++) {
                            List<CommonBean> beanList = CommonBean.arrayCommonBeanFromData(resultArray.getString(i));
                            alllist.add(beanList);
                        }
                        handler.sendEmptyMessage(2);
                    } else {
                        // Unlike the contract lookup in DkjbxxcxActivity, a non-success recode
                        // here keeps the screen open and only shows msg.
                        ToastUtils.showLong(DkjdcxActivity.this, msg);
                    }
                } else {
                    ToastUtils.showLong(DkjdcxActivity.this, "网络请求失败！");
                }
                } catch (Exception e) {
                    ToastUtils.showLong(DkjdcxActivity.this, "网络请求失败！");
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
        // The layout must hold a ListView with id listview_common, which findView looks up.
        return R.layout.listview_common;
    }
}
