/*
 * Reads the titleId extra and posts it as the single form value to a gateway endpoint, showing a
 * HUD until the response or an error arrives. The raw response is logged and parsed for recode,
 * and a response without recode shows a request-failure toast. On error the HUD is dismissed and
 * the exception text picks a connection or timeout message.
 */
package com.melriza.hsgjj.ui.sy;

import android.util.Log;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class XwdtContentActiviy extends BaseActivity {

    private String titleId;
    @Override
    protected int getLayout() {
        return R.layout.activity_xwdt_content;
    }

    @Override
    protected void initParams() {
        // getStringExtra returns null when the extra is absent, and that value then goes into the
        // request map as is.
        titleId= getIntent().getStringExtra("titleId");
        httpRequest();
    }

    private void httpRequest() {
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        Map<String,String> map=new HashMap<>();
        map.put("titleId",titleId);
        api.getCommonMap(map, "", "https://service.fundcenter.example/miapp/APPHS.A0102./gateway?state=app", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String response) {
                // Logs the raw response body before any parsing.
                Log.i("response",response);
                dialogdismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("recode")) {
                        String recode = object.getString("recode");
                        String msg = null;
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }
                        if ("000000".equals(recode)) {
                            if (object.has("result")) {

                            }
                        } else if ("280001".equals(recode)){

                        }
                    } else {
                        Toast.makeText(XwdtContentActiviy.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Throwable.toString starts with the class name, so a java.net.ConnectException
                // matches the first test and a socket timeout the second; other errors show no
                // message. Both toasts use the application context from xUtils' x.app() rather
                // than the activity.
                if(ex.toString().contains("ConnectException")){
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                }else if(ex.toString().contains("SocketTimeoutException")){
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void findView() {

    }
}
