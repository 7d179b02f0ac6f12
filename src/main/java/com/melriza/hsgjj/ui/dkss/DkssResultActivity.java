/*
 * Shows the outcome of a loan trial calculation: the extras passed in by the calling screen are
 * posted to a server, and the returned amounts fill the public-fund (gd) and commercial-loan (sd)
 * text views. initParams needs findView to have bound the views first, because it hides a layout
 * and attaches click listeners. It then reads the extras, wires the two buttons and calls
 * httpRequest. The success callback stores the public-fund monthly payment and repayment figure in
 * fields, and the comparison button forwards those fields to DksssdbjActivity, so they are empty
 * strings until a successful response has arrived.
 */
package com.melriza.hsgjj.ui.dkss;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class DkssResultActivity extends BaseActivity {

    public static final String TAG = "DkssResultActivity";
    /**
     * 剩余贷款金额
     */
    private String surplusLoanAmount;
    /**
     * Read from the extras and sent to the server in httpRequest; neither button forwards it.
     */
    private String commercialLoanAmount;
    /**
     * 贷款期限
     */
    private String loanDuration;
    /**
     * 剩余贷款利率
     */
    private String surplusLoanInterestRate;
    /**
     * 商业贷款利率
     */
    private String commercialLoanInterestRate;
    /**
     * Passed unchanged to the request and to both follow-up screens.
     */
    private String repaymentType;
    /**
     * Filled from the response's monthRepaymentAmount and forwarded by the comparison button; it
     * keeps its "" start value if that key never arrives.
     */
    private String monthRepaymentAmount = "";
    private String balance = "";
    /**
     * Holds the response's repaymentRateSum, not its repaymentSum key, and is forwarded to the
     * comparison screen under the name repaymentSum.
     */
    private String repaymentSum = "";
    /**
     * The gd views show the public-fund loan figures and the sd views the commercial-loan figures,
     * as assigned in onSuccessed; each value is shown with "元" appended.
     */
    private TextView tv_gdhkze, tv_gdyhke,
            tv_gdyhlxze, tv_sdyhke,
            tv_sdyhlxze, tv_sdhkze;
    private TextView tv_notice;
    private Button btn_dkss_hkjh, btn_dkss_ysdbj;
    /**
     * When true, the commercial-loan result block layout_sdresult is hidden; a missing extra reads
     * as false.
     */
    private boolean gjjflag;
    private LinearLayout layout_sdresult;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("试算结果");
        //获取传入参数
        Intent intent = getIntent();
        surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
        loanDuration = intent.getStringExtra("loanDuration");
        surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
        commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");
        repaymentType = intent.getStringExtra("repaymentType");
        commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");
        // The view is hidden before the request starts, so sd values that arrive later go into
        // text views that are not visible.
        gjjflag = intent.getBooleanExtra("gjjflag", false);
        if (gjjflag == true) {
            layout_sdresult.setVisibility(View.GONE);
        }
        //还款计划
        btn_dkss_hkjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards exactly the four extras that DksshkjhActivity reads: remaining amount,
                // duration, remaining rate and repayment type.
                Intent intent = new Intent(DkssResultActivity.this, DksshkjhActivity.class);
                intent.putExtra("surplusLoanAmount", surplusLoanAmount);
                intent.putExtra("loanDuration", loanDuration);
                intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRate);
                intent.putExtra("repaymentType", repaymentType);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //原商贷比较 
        btn_dkss_ysdbj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(DkssResultActivity.this, DksssdbjActivity.class);
                // If the button is tapped before a successful response, monthRepaymentAmount and
                // repaymentSum are still "" and those empty strings are what the comparison screen
                // sends to its own server.
                intent1.putExtra("monthRepaymentAmount", monthRepaymentAmount);
                intent1.putExtra("repaymentSum", repaymentSum);
                // The remaining loan amount is sent under the key commercialLoanAmount, which
                // DksssdbjActivity reads as its loan amount and posts to its server.
                intent1.putExtra("commercialLoanAmount", surplusLoanAmount);
                intent1.putExtra("loanDuration", loanDuration);
                intent1.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
                intent1.putExtra("repaymentType", repaymentType);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        httpRequest();
    }

    private void httpRequest() {
        // The progress dialog cannot be cancelled by the user, so it stays up until one of the
        // callbacks below calls dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // A missing extra makes getStringExtra return null, and HashMap stores it as a null value
        // under its key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("surplusLoanAmount", surplusLoanAmount);
        map.put("commercialLoanAmount", commercialLoanAmount);
        map.put("loanDuration", loanDuration);
        map.put("surplusLoanInterestRate", surplusLoanInterestRate);
        map.put("commercialLoanInterestRate", commercialLoanInterestRate);
        map.put("repaymentType", repaymentType);
        api.getCommonMap(map, "", "https://gateway.example/miapp/APPHS.A0602./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                String recode;
                String msg;
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // A body without recode gets the generic failure toast, and only the recode
                    // "000000" counts as success; any other code shows the server's msg, which is
                    // null when msg is absent.
                    if (jsonobject.has("recode")) {
                        recode = jsonobject.getString("recode");
                        if (jsonobject.has("msg")) {
                            msg = jsonobject.getString("msg");
                        } else {
                            msg = null;
                        }
                        if ("000000".equals(recode)) {
                            // Each result key is optional: a missing key leaves that text view
                            // unchanged, and a success with no result object changes nothing on
                            // screen.
                            if (jsonobject.has("result")) {
                                JSONObject obj = jsonobject.getJSONObject("result");
                                if (obj.has("sdrepaymentSum")) {
                                    //商贷总额
                                    tv_sdyhlxze.setText(obj.getString("sdrepaymentSum") + "元");
                                }
                                if (obj.has("sdmonthRepaymentAmount")) {
                                    //商贷月供
                                    tv_sdyhke.setText(obj.getString("sdmonthRepaymentAmount") + "元");
                                }
                                if (obj.has("sdrepaymentRateSum")) {
                                    //商贷回款
                                    tv_sdhkze.setText(obj.getString("sdrepaymentRateSum") + "元");
                                }
                                if (obj.has("monthRepaymentAmount")) {
                                    //公贷当月还款
                                    monthRepaymentAmount = obj.getString("monthRepaymentAmount");
                                    tv_gdyhke.setText(monthRepaymentAmount + "元");
                                }
                                if (obj.has("repaymentRateSum")) {
                                    //公贷回款
                                    repaymentSum = obj.getString("repaymentRateSum");
                                    tv_gdhkze.setText(repaymentSum + "元");
                                }
                                if (obj.has("repaymentSum")) {
                                    //公贷偿还总额
                                    tv_gdyhlxze.setText(obj.getString("repaymentSum") + "元");
                                }
                                if (obj.has("balance")) {
                                    // For example, balance "1234.56" is shown as "等额本金还款较等额本息少
                                    // 1234.56元 利息"; the text is built the same way whatever
                                    // repayment type was sent.
                                    String description = "等额本金还款较等额本息少 " + obj.getString("balance") + "元 利息";
                                    tv_notice.setText(description);
                                }
                            }
                        } else {
                            Toast.makeText(DkssResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DkssResultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches a body that is not valid JSON and a result that is not an object,
                    // and shows the same message as a missing recode.
                    Toast.makeText(DkssResultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by a substring of ex.toString(); any other error shows no
                // toast here and only dismisses the dialog.
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here as well, so it closes even if neither onSuccessed
                // nor onError has already done so.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected void findView() {
        // Binds every view that initParams and the callbacks use; a layout without these ids would
        // leave the fields null.
        layout_sdresult = (LinearLayout) findViewById(R.id.layout_sdresult);
        //公贷月还款
        tv_gdyhke = (TextView) findViewById(R.id.tv_gdyhke);
        //公贷偿还总额
        tv_gdyhlxze = (TextView) findViewById(R.id.tv_gdyhlxze);
        tv_gdhkze = (TextView) findViewById(R.id.tv_gdhkze);
        //商贷月供
        tv_sdyhke = (TextView) findViewById(R.id.tv_sdyhke);
        tv_sdyhlxze = (TextView) findViewById(R.id.tv_sdyhlxze);
        tv_sdhkze = (TextView) findViewById(R.id.tv_sdhkze);
        //备注
        tv_notice = (TextView) findViewById(R.id.dkssresult_notice);
        //贷款还款计划
        btn_dkss_hkjh = (Button) findViewById(R.id.btn_dkss_hkjh);
        //原商贷比较
        btn_dkss_ysdbj = (Button) findViewById(R.id.btn_dkss_ysdbj);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dkss_result;
    }

}
