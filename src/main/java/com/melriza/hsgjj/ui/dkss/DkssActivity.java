/*
 * Runs a loan calculator screen where the user picks a loan type (housing fund only, or fund plus
 * commercial), a repayment method and a term of 1 to 30 years, and enters amounts in units of ten
 * thousand yuan plus interest rates. Each term selection posts the term to a remote gateway, and
 * the reply's rates reach the rate fields through a Handler. Pressing calculate validates the
 * trimmed inputs in a fixed order and shows a toast for the first rule that fails. If all rules
 * pass, it converts amounts to yuan and opens DkssResultActivity with them as Intent extras.
 * findView must run before initParams, because every listener is attached to a view that findView
 * looks up.
 */
package com.melriza.hsgjj.ui.dkss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.adapter.DkssdkqxAdapter;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class DkssActivity extends BaseActivity {

    /**
     * Trimmed text of the rate fields, captured on each calculate press; a leading '.' is padded
     * to "0." before validation, and these are the rates sent on.
     */
    private String surplusLoanInterestRateTmp; // 公积金贷款利率
    private String commercialLoanInterestRateTmp; // 商业贷款利率

    /**
     * Trimmed amount text in units of ten thousand yuan, so "3.5" means 35000 yuan.
     */
    private String surplusLoanAmountTmp;        //公积金贷款金额
    private String commercialLoanAmountTmp;     //商业贷款金额
    /**
     * Rows holding the commercial amount and rate inputs; they are hidden while the fund-only type
     * is checked.
     */
    private LinearLayout layout_sydkje;
    private LinearLayout layout_sydkll;

    // 单贷单还公积金贷款金额
    private EditText et_gjjdkje;
    // 单贷单还商业贷款金额
    private EditText et_sydkje;
    // 单贷单还公积金贷款利率
    private EditText et_gjjdkll;
    // 单贷单还商业贷款利率
    private EditText et_sydkll;

    private Button btn_dkss_js;
    private Button btn_dkss_reset;

    private RadioGroup rg_dklx;
    private RadioGroup rg_hkfs;
    private Spinner sp_dknx;            //贷款年限
    private DkssdkqxAdapter mAdapter;

    /**
     * Term in years as text, "1" to "30"; the default "20" matches the spinner position 19 that
     * findView selects.
     */
    private String loanDuration = "20"; //贷款期限
    /**
     * Filled only on a successful calculate press, as Double text in yuan, e.g. input "3.5"
     * becomes "35000.0".
     */
    private String surplusLoanAmount;    //公积金贷款金额，精确到元
    private String commercialLoanAmount; //商贷金额，精确到元
    /**
     * Rates from the last successful gateway reply; the handler copies them into the rate fields.
     */
    private String surplusLoanInterestRate;	//公积金贷款利率
    private String commercialLoanInterestRate; //商贷利率
    /**
     * Set by the repayment radio listener, and set again from the checked button on every
     * calculate press.
     */
    private String repaymentType;  //10：等额本息；20：等额本金

    public static final int LOAD_LL = 0x01;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                et_gjjdkll.setText(surplusLoanInterestRate);
                et_sydkll.setText(commercialLoanInterestRate);
            }
        }
    };

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        setTitle("贷款试算");

        // Hiding the commercial rows keeps their text; the fund-only branch below never reads it.
        rg_dklx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gjjdk:
                        layout_sydkje.setVisibility(View.GONE);
                        layout_sydkll.setVisibility(View.GONE);
                        break;
                    case R.id.rb_zhdk:
                        layout_sydkje.setVisibility(View.VISIBLE);
                        layout_sydkll.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        rg_hkfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_hkfs_debj:
                        repaymentType = "20";
                        break;
                    case R.id.rb_hkfs_debx:
                        repaymentType = "10";
                        break;

                }
            }
        });
        // Puts the term back to 20 years and clears both amount fields; rate fields keep their
        // current text.
        btn_dkss_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp_dknx.setSelection(19);
                et_gjjdkje.setText("");
                et_sydkje.setText("");
            }
        });
        sp_dknx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions run 0 to 29, so position 19 gives "20"; each selection triggers a
                // fresh rate fetch for that term.
                loanDuration = String.valueOf(position + 1);
                httpLLRequest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_dkss_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fund amount and rate are read before branching, so the combined-loan branch
                // reuses these values.
                surplusLoanAmountTmp = et_gjjdkje.getText().toString().trim();
                surplusLoanInterestRateTmp = et_gjjdkll.getText().toString().trim();
                if (rg_dklx.getCheckedRadioButtonId() == R.id.rb_gjjdk) {
                    // A leading '.' is padded with '0', e.g. ".5" becomes "0.5"; a lone "." is
                    // left as is so the '.' check below reports it with the "enter correctly"
                    // toast.
                    if (!surplusLoanAmountTmp.equals("")) {
                        if (surplusLoanAmountTmp.length() != 1) {
                            if (surplusLoanAmountTmp.substring(0, 1).equals(".")) {
                                surplusLoanAmountTmp = "0" + surplusLoanAmountTmp;
                            }

                        }
                    }
                    if (!surplusLoanInterestRateTmp.equals("")) {
                        if (surplusLoanInterestRateTmp.length() != 1) {
                            if (surplusLoanInterestRateTmp.substring(0, 1).equals(".")) {
                                surplusLoanInterestRateTmp = "0" + surplusLoanInterestRateTmp;
                            }

                        }
                    }
                    // The chain stops at the first failing rule, so one press shows at most one
                    // toast; since amounts are in ten thousands, "0.5" passes the zero checks but
                    // fails the below-1 check.
                    if (surplusLoanAmountTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanAmountTmp.substring(0, 1).equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp).doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp) < 1) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能小于1万！",
                                Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanInterestRateTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入公积金贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanInterestRateTmp.substring(0, 1)
                            .equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入公积金贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp) > 100) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能大于100！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp)
                            .doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only when every check passed; e.g. "2.5" becomes "25000.0" yuan.
                        surplusLoanAmount = String.valueOf(Double.valueOf(surplusLoanAmountTmp) * 10000);
                        Intent it = new Intent(DkssActivity.this, DkssResultActivity.class);
                        it.putExtra("surplusLoanAmount", surplusLoanAmount);
                        it.putExtra("loanDuration", loanDuration);
                        it.putExtra("surplusLoanInterestRate", surplusLoanInterestRateTmp);
                        // For a fund-only loan this extra carries the last server-provided
                        // commercial rate, not the hidden field's text.
                        it.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
                        // If neither repayment button is checked, no repaymentType extra is added.
                        if (rg_hkfs.getCheckedRadioButtonId() == R.id.rb_hkfs_debx) {
                            repaymentType = "10";
                            it.putExtra("repaymentType", repaymentType);
                        } else if (rg_hkfs.getCheckedRadioButtonId() == R.id.rb_hkfs_debj) {
                            repaymentType = "20";
                            it.putExtra("repaymentType", repaymentType);
                        }
                        // true marks a fund-only calculation for the result screen.
                        it.putExtra("gjjflag", true);
                        it.putExtra("commercialLoanAmount", surplusLoanAmount);
                        startActivity(it);
                        // Slides the result screen in from the right while this one leaves to the
                        // left.
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }

                } else if (rg_dklx.getCheckedRadioButtonId() == R.id.rb_zhdk) {
                    // Commercial fields are read only when the combined type is checked.
                    commercialLoanAmountTmp = et_sydkje.getText().toString().trim();
                    commercialLoanInterestRateTmp = et_sydkll.getText().toString().trim();
                    if (!surplusLoanAmountTmp.equals("")) {
                        if (surplusLoanAmountTmp.length() != 1) {
                            if (surplusLoanAmountTmp.substring(0, 1).equals(".")) {
                                surplusLoanAmountTmp = "0" + surplusLoanAmountTmp;
                            }

                        }
                    }
                    if (!commercialLoanAmountTmp.equals("")) {
                        if (commercialLoanAmountTmp.length() != 1) {
                            if (commercialLoanAmountTmp.substring(0, 1).equals(".")) {
                                commercialLoanAmountTmp = "0" + commercialLoanAmountTmp;
                            }

                        }
                    }
                    if (!surplusLoanInterestRateTmp.equals("")) {
                        if (surplusLoanInterestRateTmp.length() != 1) {
                            if (surplusLoanInterestRateTmp.substring(0, 1).equals(".")) {
                                surplusLoanInterestRateTmp = "0" + surplusLoanInterestRateTmp;
                            }

                        }
                    }
                    if (!commercialLoanInterestRateTmp.equals("")) {
                        if (commercialLoanInterestRateTmp.length() != 1) {
                            if (commercialLoanInterestRateTmp.substring(0, 1).equals(".")) {
                                commercialLoanInterestRateTmp = "0" + commercialLoanInterestRateTmp;
                            }

                        }
                    }
                    // Checks run fund amount, commercial amount, fund rate, then commercial rate,
                    // each with the same empty, '.', negative, zero and range rules as the
                    // fund-only branch.
                    if (surplusLoanAmountTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入公积金贷款金额！",
                                Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanAmountTmp.substring(0, 1).equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入公积金贷款金额！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp).doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!surplusLoanAmountTmp.equals("")
                            && Double.valueOf(surplusLoanAmountTmp) < 1) {
                        Toast.makeText(DkssActivity.this, "公积金贷款金额不能小于1万！",
                                Toast.LENGTH_SHORT).show();
                    } else if (commercialLoanAmountTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入商业贷款金额！",
                                Toast.LENGTH_SHORT).show();
                    } else if (commercialLoanAmountTmp.substring(0, 1).equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入商业贷款金额！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!commercialLoanAmountTmp.equals("")
                            && Double.valueOf(commercialLoanAmountTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "商业贷款金额不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!commercialLoanAmountTmp.equals("")
                            && Double.valueOf(commercialLoanAmountTmp).doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "商业贷款金额不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (!commercialLoanAmountTmp.equals("")
                            && Double.valueOf(commercialLoanAmountTmp) < 1) {
                        Toast.makeText(DkssActivity.this, "商业贷款不能小于1万！",
                                Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanInterestRateTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入公积金贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (surplusLoanInterestRateTmp.substring(0, 1)
                            .equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入公积金贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp) > 100) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能大于100！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp)
                            .doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(surplusLoanInterestRateTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "公积金贷款利率不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (commercialLoanInterestRateTmp.equals("")) {
                        Toast.makeText(DkssActivity.this, "请输入商业贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (commercialLoanInterestRateTmp.substring(0, 1)
                            .equals(".")) {
                        Toast.makeText(DkssActivity.this, "请正确输入商业贷款利率！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(commercialLoanInterestRateTmp) > 100) {
                        Toast.makeText(DkssActivity.this, "商业贷款利率不能大于100！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(commercialLoanInterestRateTmp)
                            .doubleValue() == 0) {
                        Toast.makeText(DkssActivity.this, "商业贷款利率不能为0！",
                                Toast.LENGTH_SHORT).show();
                    } else if (Double.valueOf(commercialLoanInterestRateTmp) < 0) {
                        Toast.makeText(DkssActivity.this, "商业贷款利率不能小于0！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Both amounts are converted the same way, e.g. "30" and "20" become
                        // "300000.0" and "200000.0".
                        surplusLoanAmount = String.valueOf(Double.valueOf(surplusLoanAmountTmp) * 10000);
                        commercialLoanAmount = String.valueOf(Double.valueOf(commercialLoanAmountTmp) * 10000);
                        Intent it = new Intent(DkssActivity.this, DkssResultActivity.class);
                        it.putExtra("surplusLoanAmount", surplusLoanAmount);
                        it.putExtra("loanDuration", loanDuration);
                        it.putExtra("surplusLoanInterestRate", surplusLoanInterestRateTmp);
                        it.putExtra("commercialLoanInterestRate", commercialLoanInterestRateTmp);
                        // false marks a combined calculation; both amounts and both typed rates
                        // are sent.
                        it.putExtra("gjjflag", false);
                        // Repayment type is taken from the checked button, not from the field, so
                        // the extra always matches the current selection when one is checked.
                        if (rg_hkfs.getCheckedRadioButtonId() == R.id.rb_hkfs_debx) {
                            repaymentType = "10";
                            it.putExtra("repaymentType", repaymentType);
                        } else if (rg_hkfs.getCheckedRadioButtonId() == R.id.rb_hkfs_debj) {
                            repaymentType = "20";
                            it.putExtra("repaymentType", repaymentType);
                        }
                        it.putExtra("commercialLoanAmount", commercialLoanAmount);
                        startActivity(it);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    }
                }

            }
        });

    }

    /**
     * Fetches rates for the current loanDuration: it shows a progress dialog, posts the term, and
     * on recode "000000" stores whichever rates the result object contains before asking the
     * handler to fill the fields; another recode shows the server's msg, and a reply without
     * recode shows a generic failure toast.
     */
    private void httpLLRequest() {
        mprogressHUD = ProgressHUD.show(DkssActivity.this, "加载中...",
                false, false, null);
        Map<String, String> map = new HashMap<>();
        // The term in years is the only request parameter.
        map.put("loanDuration", loanDuration);

        api.getCommonMap(map, "", "https://service.gjj.example/miapp/APPHS.A0601./gateway", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String data) {
                dialogdismiss();
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject jsonObject = obj.getJSONObject("result");
                    // Reply is expected as a JSON object with "recode", optional "msg" and a
                    // "result" object holding the rates.
                    if (obj.has("recode")) {
                        String code = obj.getString("recode");
                        String msg = null;
                        if (obj.has("msg")) {
                            msg = obj.getString("msg");
                        }
                        // A rate key missing from the result leaves that field's previous value in
                        // place.
                        if ("000000".equals(code)) {
                            if (jsonObject.has("surplusLoanInterestRate")) {
                                surplusLoanInterestRate = jsonObject.getString("surplusLoanInterestRate");
                            }
                            if (jsonObject.has("commercialLoanInterestRate")) {
                                commercialLoanInterestRate = jsonObject.getString("commercialLoanInterestRate");
                            }

                            // The fields are updated through the handler rather than here, so they
                            // are written on the handler's looper.
                            handler.sendEmptyMessage(2);
                        } else {
                            Toast.makeText(DkssActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DkssActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
                // Called after parsing whether or not it succeeded.
                super.onSuccess(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogdismiss();
                // Errors are told apart by the exception text; only connection failures and
                // timeouts produce a toast, using the application context from x.app().
                if (ex.toString().contains("ConnectException")) {
                    Toast.makeText(x.app(), "请检查网络设置!", Toast.LENGTH_LONG).show();
                } else if (ex.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(x.app(), "请求服务器超时!", Toast.LENGTH_LONG).show();
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Dismissed again here so the dialog closes after whichever callback ran.
                dialogdismiss();
                super.onFinished();
            }
        });
    }

    @Override
    protected void findView() {
        layout_sydkje = (LinearLayout) findViewById(R.id.layout_sydkje);
        layout_sydkll = (LinearLayout) findViewById(R.id.layout_sydkll);
        et_gjjdkje = (EditText) findViewById(R.id.et_gjjdkje);
        et_sydkje = (EditText) findViewById(R.id.et_sydkje);
        et_gjjdkll = (EditText) findViewById(R.id.et_gjjdkll);
        et_sydkll = (EditText) findViewById(R.id.et_sydkll);
        btn_dkss_js = (Button) findViewById(R.id.btn_dkss_js);
        btn_dkss_reset = (Button) findViewById(R.id.btn_dkss_reset);
        rg_dklx = (RadioGroup) findViewById(R.id.rg_dklx);
        rg_hkfs = (RadioGroup) findViewById(R.id.rg_hkfs);
        sp_dknx = (Spinner) findViewById(R.id.sp_dknx);

        mAdapter = new DkssdkqxAdapter(this, getData());
        sp_dknx.setAdapter(mAdapter);
        sp_dknx.setPrompt("请选择贷款期限");
        sp_dknx.setSelection(19);
    }

    /**
     * Entry i reads i+1 years and 12*(i+1) monthly periods, e.g. index 19 is "20年  240期"; this
     * order must stay in step with loanDuration = position + 1.
     */
    public String[] getData() {
        String[] loanTerms = new String[30];
        loanTerms[0] = "1年  12期";
        loanTerms[1] = "2年  24期";
        loanTerms[2] = "3年  36期";
        loanTerms[3] = "4年  48期";
        loanTerms[4] = "5年  60期";
        loanTerms[5] = "6年  72期";
        loanTerms[6] = "7年  84期";
        loanTerms[7] = "8年  96期";
        loanTerms[8] = "9年  108期";
        loanTerms[9] = "10年  120期";
        loanTerms[10] = "11年  132期";
        loanTerms[11] = "12年  144期";
        loanTerms[12] = "13年  156期";
        loanTerms[13] = "14年  168期";
        loanTerms[14] = "15年  180期";
        loanTerms[15] = "16年  192期";
        loanTerms[16] = "17年  204期";
        loanTerms[17] = "18年  216期";
        loanTerms[18] = "19年  228期";
        loanTerms[19] = "20年  240期";
        loanTerms[20] = "21年  252期";
        loanTerms[21] = "22年  264期";
        loanTerms[22] = "23年  276期";
        loanTerms[23] = "24年  288期";
        loanTerms[24] = "25年  300期";
        loanTerms[25] = "26年  312期";
        loanTerms[26] = "27年  324期";
        loanTerms[27] = "28年  336期";
        loanTerms[28] = "29年  348期";
        loanTerms[29] = "30年  360期";
        return loanTerms;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dk_dkss;
    }

}
