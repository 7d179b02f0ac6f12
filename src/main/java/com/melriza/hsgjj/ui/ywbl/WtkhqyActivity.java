/*
 * Shows a loan's withholding agreement and lets the user sign or cancel it with one button.
 * Opening the screen needs a loan contract number in the application, then a query fills the
 * contract number, borrower name and state. The button's action follows the last known signstate,
 * which only showState updates. A failed query closes the screen, while a failed sign or cancel
 * only shows the message.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.view.View;
import android.widget.Button;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.HorizontalTitleValue;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托扣划签约与解约：显示贷款合同和委托扣划状态，一个按钮签约或解约
 */
public class WtkhqyActivity extends BaseActivity {

    private static final String URL = "https://api.provident.example/miapp/APPHS.A0415./gateway";

    private HorizontalTitleValue htHtbh, htJkr, htZt;
    private Button btnQy;
    /**
     * 委托扣划状态：1 已签约，0 未签约
     */
    private String signstate = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_wtkhqy;
    }

    @Override
    protected void findView() {
        htHtbh = (HorizontalTitleValue) findViewById(R.id.wtkhqy_htbh);
        htJkr = (HorizontalTitleValue) findViewById(R.id.wtkhqy_jkr);
        htZt = (HorizontalTitleValue) findViewById(R.id.wtkhqy_zt);
        btnQy = (Button) findViewById(R.id.wtkhqy_btn);
    }

    @Override
    protected void initParams() {
        setTitle(getIntent().getStringExtra("title"));
        showBackwardView(true);
        showForwardView(true);
        // 没有贷款合同就没有可签约的内容，直接关闭
        if (GjjApplication.getInstance().getLoancontrnum() != null && !"".equals(GjjApplication.getInstance().getLoancontrnum())) {
            httpRequest("0");
        } else {
            ToastUtils.showShort(WtkhqyActivity.this, "您暂时没有贷款！");
            // finish only schedules the close; initParams goes on and still attaches the button
            // listener.
            finish();
        }
        btnQy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 已签约则解约，否则签约
                httpRequest("1".equals(signstate) ? "2" : "1");
            }
        });
    }

    /**
     * optype：0 查询，1 签约，2 解约；签约或解约成功后再查询一次
     */
    private void httpRequest(final String optype) {
        mprogressHUD = ProgressHUD.show(WtkhqyActivity.this, "加载中...", false, false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            // The contract number goes through the application's aes helper, but the ID number
            // does not. Each request builds a fresh body from the application's current values.
            jsonObject.put("loancontrnum", GjjApplication.getInstance().aes.encrypt(GjjApplication.getInstance().getLoancontrnum()));
            jsonObject.put("certinum", GjjApplication.getInstance().getIdcardNum());
            jsonObject.put("optype", optype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.getCommonYb(jsonObject.toString(), "", URL, new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws JSONException when recode or msg is missing. That is only
                    // logged, after the progress dialog has already been dismissed.
                    if (!"000000".equals(obj.getString("recode"))) {
                        ToastUtils.showShort(WtkhqyActivity.this, obj.getString("msg"));
                        if ("0".equals(optype)) {
                            finish();
                        }
                    } else if ("0".equals(optype)) {
                        showState(CommonBean.arrayCommonBeanFromData(obj.getString("result")));
                    } else {
                        ToastUtils.showShort(WtkhqyActivity.this, "1".equals(optype) ? "签约成功" : "解约成功");
                        // Example: with signstate 1 the button sends 2. After success this query
                        // returns the new state, and showState switches the status text and button
                        // label back to signing.
                        httpRequest("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    /**
     * Reads name and info pairs from the query result; a reply without signstate leaves the
     * previous value in place. The button becomes visible only here, once a query has succeeded.
     */
    private void showState(List<CommonBean> list) {
        for (CommonBean bean : list) {
            if ("loancontrnum".equals(bean.getName())) {
                htHtbh.setValue(bean.getInfo());
            } else if ("loaneename".equals(bean.getName())) {
                htJkr.setValue(bean.getInfo());
            } else if ("signstate".equals(bean.getName())) {
                signstate = bean.getInfo();
            }
        }
        htZt.setValue("1".equals(signstate) ? "已签约" : "未签约");
        btnQy.setText("1".equals(signstate) ? "解约" : "签约");
        btnQy.setVisibility(View.VISIBLE);
    }
}
