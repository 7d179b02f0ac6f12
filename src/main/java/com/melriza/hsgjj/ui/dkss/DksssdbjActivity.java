/*
 * Compares the remaining public-fund loan with a commercial loan of the same size. initParams
 * reads six extras, all sent by DkssResultActivity's comparison button, and httpRequest posts them
 * unchanged. The success callback then fills a grid of six text views: one row for the monthly
 * payment and one for the repayment total, each with a column for the public-fund loan, the
 * commercial loan and their difference. findView has to bind these views before the response
 * arrives.
 */
package com.melriza.hsgjj.ui.dkss;

import android.content.Intent;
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

public class DksssdbjActivity extends BaseActivity {

    public static final String TAG = "DksssdbjActivity";
    /**
     * The gjjdk views show the public-fund figures, the sydk views the commercial figures and the
     * ce views the difference, as filled in onSuccessed; each value is shown with "元" appended.
     */
    private TextView tv_yhke_gjjdk, tv_hkze_gjjdk;
    private TextView tv_yhke_sydk, tv_hkze_sydk;
    private TextView tv_yhke_ce, tv_hkze_ce;
    /**
     * Both arrive from DkssResultActivity and are "" there if its own request had not yet
     * succeeded when the button was tapped.
     */
    String monthRepaymentAmount, repaymentSum; //月供回款
    /**
     * Holds the remaining public-fund amount that the calling screen sent under this key.
     */
    String commercialLoanAmount; //商业贷款金额
    String loanDuration; //贷款期限
    String commercialLoanInterestRate; //商业贷款利率
    String repaymentType;

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        setTitle("公贷商贷对比");
        Intent intent = getIntent();
        monthRepaymentAmount = intent.getStringExtra("monthRepaymentAmount");
        repaymentSum = intent.getStringExtra("repaymentSum");
        commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");
        loanDuration = intent.getStringExtra("loanDuration");
        commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");
        repaymentType = intent.getStringExtra("repaymentType");
        httpRequest();
    }

    @Override
    protected void findView() {
        tv_yhke_gjjdk = (TextView) findViewById(R.id.tv_yhke_gjjdk);
        tv_yhke_sydk = (TextView) findViewById(R.id.tv_yhke_sydk);
        tv_yhke_ce = (TextView) findViewById(R.id.tv_yhke_ce);
        tv_hkze_gjjdk = (TextView) findViewById(R.id.tv_hkze_gjjdk);
        tv_hkze_sydk = (TextView) findViewById(R.id.tv_hkze_sydk);
        tv_hkze_ce = (TextView) findViewById(R.id.tv_hkze_ce);

    }

    private void httpRequest() {
        // The progress dialog cannot be cancelled by the user, so it stays up until a callback
        // calls dialogdismiss.
        mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
        // Every value is sent under the same key it was read from; an extra that is absent goes
        // into the map as null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("monthRepaymentAmount", monthRepaymentAmount);
        map.put("repaymentSum", repaymentSum);
        map.put("commercialLoanAmount", commercialLoanAmount);
        map.put("loanDuration", loanDuration);
        map.put("commercialLoanInterestRate", commercialLoanInterestRate);
        map.put("repaymentType", repaymentType);

        api.getCommonMap(map, "", "https://gateway.example/miapp/APPHS.A0603./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                String recode;
                String msg;
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // A body without recode gets the generic failure toast; only "000000" is
                    // treated as success, and any other code shows the server's msg, which is null
                    // if absent.
                    if (jsonobject.has("recode")) {
                        recode = jsonobject.getString("recode");
                        if (jsonobject.has("msg")) {
                            msg = jsonobject.getString("msg");
                        } else {
                            msg = null;
                        }
                        if ("000000".equals(recode)) {
                            // A success without a result object leaves all six views unchanged,
                            // and each key inside result is optional in the same way.
                            if (jsonobject.has("result")) {
                                JSONObject obj = jsonobject.getJSONObject("result");
                                if (obj.has("surplusMonthRepaymentAmount")) {
                                    //剩余贷款月供
                                    tv_yhke_gjjdk.setText(obj.getString("surplusMonthRepaymentAmount") + "元");
                                }
                                if (obj.has("commercialMonthRepaymentAmount")) {
                                    //商业贷款月供（商贷建议）
                                    tv_yhke_sydk.setText(obj.getString("commercialMonthRepaymentAmount") + "元");
                                }
                                // The difference is taken from the server as sent and is not
                                // computed from the two values shown beside it.
                                if (obj.has("balanceMonthRepaymentAmount")) {
                                    //月供差额
                                    tv_yhke_ce.setText(obj.getString("balanceMonthRepaymentAmount") + "元");
                                }
                                if (obj.has("surplusRepaymentSum")) {
                                    //剩余贷款回款总额
                                    tv_hkze_gjjdk.setText(obj.getString("surplusRepaymentSum") + "元");
                                }
                                if (obj.has("commercialRepaymentSum")) {
                                    //商贷回款总额（商贷建议）
                                    tv_hkze_sydk.setText(obj.getString("commercialRepaymentSum") + "元");
                                }
                                if (obj.has("balanceRepaymentSum")) {
                                    //回款总额差额
                                    tv_hkze_ce.setText(obj.getString("balanceRepaymentSum") + "元");
                                }
                            }
                        } else {
                            Toast.makeText(DksssdbjActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DksssdbjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DksssdbjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by a substring of ex.toString(); any other error only
                // dismisses the dialog.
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

        return R.layout.activity_sdbj;
    }

}
