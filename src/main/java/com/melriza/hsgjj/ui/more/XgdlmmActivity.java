/*
 * Changes the login password in two rounds that share state through fields. In the first round,
 * btn_getYZM checks the form and posts a code request; on a "000000" reply, the parsed result goes
 * to reList and message 2 is sent to handler. The handler starts a countdown on the button, sets
 * codeSent and copies currseq and seqno out of reList. In the second round, btn_ok needs codeSent
 * and a valid form, then posts the change with those sequence values. On success it clears the
 * application's login state, broadcasts a logout and moves to LoginActivity.
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.StringUtil;
import com.melriza.hsgjj.common.Util.TimeCount;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XgdlmmActivity extends BaseActivity {
    private Button btn_getYZM, btn_ok;
    private EditText old_password, new_password, ok_new_password, et_phone, et_grzh, et_zjhm, et_xingming, et_yzm;

    /**
     * This is the gate for btn_ok. It becomes true only in handler case 2, and any failed code
     * request sets it back to false, so an earlier success stops counting.
     */
    boolean codeSent = false;

    /**
     * Set on the network callback from the "result" field just before message 2 is sent; handler
     * case 2 then reads it.
     */
    private List<CommonBean> reList;
    /**
     * currseq and seqno stay null unless a code reply contains entries with those names;
     * httpRequestTJ sends them back, and org.json's put drops a key whose value is null.
     */
    private String currseq;
    private String seqno;
    private String vercode;
    /**
     * Replaced with a new TimeCount on each successful code request; onDestroy cancels whichever
     * one is current.
     */
    private TimeCount timer;

    @Override
    protected int getLayout() {
        return R.layout.activity_repassword;
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, so it no longer holds its button.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handler() with no Looper binds to the thread that builds the activity, so the countdown and
     * field updates in case 2 run there, not on the network callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 验证码已发送：启动倒计时并保存返回的流水信息
                    ToastUtils.showShort(XgdlmmActivity.this, "验证码获取成功");
                    // The countdown works on btn_getYZM itself, with totals of 60000 and 1000
                    // passed as given.
                    timer = new TimeCount(XgdlmmActivity.this, 60000, 1000,
                            btn_getYZM);
                    timer.start();
                    codeSent = true;

                    // Scans every entry by name; if a name repeats, the last one wins. For
                    // example, two "seqno" entries leave seqno holding the second entry's info.
                    for (int i = 0; i < reList.size(); i++) {
                        if ("currseq".equals(reList.get(i).getName())) {
                            currseq = reList.get(i).getInfo();
                        }
                        if ("seqno".equals(reList.get(i).getName())) {
                            seqno = reList.get(i).getInfo();
                        }
                        if ("vercode".equals(reList.get(i).getName())) {
                            vercode = reList.get(i).getInfo();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        setTitle("修改登录密码");
        showBackwardView(true);
        showForwardView(true);

        btn_getYZM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes when the trimmed confirmation equals the trimmed new password, which
                // includes both being empty. For example, "abc123 " and "abc123" match after trim.
                // The password length is not checked at this stage.
                if ((new_password.getText().toString().trim().equals("")
                        && ok_new_password.getText().toString().trim()
                        .equals(""))
                        || ok_new_password
                        .getText()
                        .toString()
                        .trim()
                        .equals(new_password.getText().toString()
                        .trim())) {
                    // Checks run in order and the first failure shows its toast and stops, so only
                    // one message appears per click.
                    if ("".equals(et_xingming.getText().toString().trim())) {
                        Toast.makeText(XgdlmmActivity.this, "请输入用户名！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(et_phone.getText().toString().trim())) {
                        Toast.makeText(XgdlmmActivity.this, "请输入手机号码！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("".equals(et_zjhm.getText().toString().trim())) {
                        Toast.makeText(XgdlmmActivity.this, "请输入证件号码！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the trimmed length is tested: any 11 characters pass, and 10 or 12
                    // fail.
                    if (et_phone.getText().toString().trim().length() != 11) {
                        Toast.makeText(XgdlmmActivity.this, "请输入正确手机号码！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    httpRequestGetCode();
                } else {
                    Toast.makeText(XgdlmmActivity.this, "两次新密码输入不一致！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first failing check wins, in this order: code requested, old password, name,
                // phone, new password length, ID number, phone length, passwords matching,
                // personal account.
                if (!codeSent) {
                    Toast.makeText(XgdlmmActivity.this, "请获取验证码！",
                            Toast.LENGTH_SHORT).show();
                } else if (old_password.getText().toString().trim().equals("")) {
                    Toast.makeText(XgdlmmActivity.this, "请输入原密码！",
                            Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_xingming.getText().toString().trim())) {
                    Toast.makeText(XgdlmmActivity.this, "请输入用户名！",
                            Toast.LENGTH_SHORT).show();
                } else if ("".equals(et_phone.getText().toString().trim())) {
                    Toast.makeText(XgdlmmActivity.this, "请输入手机号码！",
                            Toast.LENGTH_SHORT).show();
                } else if (new_password.getText().toString().trim().length() >= 6 && new_password.getText().toString().trim().length() <= 16) {
                    if ("".equals(et_zjhm.getText().toString().trim())) {
                        Toast.makeText(XgdlmmActivity.this, "请输入证件号码！",
                                Toast.LENGTH_SHORT).show();
                    } else if (et_phone.getText().toString().trim().length() != 11) {
                        Toast.makeText(XgdlmmActivity.this, "请输入正确手机号码！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The match is checked again because the password fields can be edited
                        // after the code was requested.
                        if ((new_password.getText().toString().trim().equals("")
                                && ok_new_password.getText().toString().trim()
                                .equals(""))
                                || ok_new_password
                                .getText()
                                .toString()
                                .trim()
                                .equals(new_password.getText().toString()
                                        .trim())) {
                            if ("".equals(et_grzh.getText().toString().trim())) {
                                Toast.makeText(XgdlmmActivity.this, "请输入个人账号！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                httpRequestTJ();
                            }
                        } else {
                            Toast.makeText(XgdlmmActivity.this, "两次新密码输入不一致！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(XgdlmmActivity.this, "密码长度为6位！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Shows a progress dialog and posts the code request. The phone number comes from the field,
     * and the account comes from the stored login user id. The three sequence fields are sent
     * empty on this first round.
     */
    private void httpRequestGetCode() {

        mprogressHUD = ProgressHUD.show(XgdlmmActivity.this, "发送中...", false,
                false, null);

        JSONObject jo = new JSONObject();

        try {
            jo.put("flag", "0");
            jo.put("linkphone", et_phone.getText().toString().trim());
            jo.put("pubaccnum", GjjApplication.getInstance().getLoginUserId());
            jo.put("summarycode", "4");
            jo.put("currseq", "");
            jo.put("seqno", "");
            jo.put("vercode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each of the three callbacks below dismisses the progress dialog, so it closes whichever
        // of them runs.
        api.getCommonYb(jo.toString(), "",
                "https://gateway.example/miapp/APPHS.A0208./gateway",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccessed(String result) {
                        dialogdismiss();

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.has("recode")) {// 根据响应的recode判断是否成功
                                String code = jsonObject.getString("recode");

                                // Only "000000" counts as success. Any other recode shows the
                                // server's "msg" and clears codeSent.
                                if ("000000".equals(code)) {
                                    reList = CommonBean
                                            .arrayCommonBeanFromData(jsonObject
                                                    .getString("result"));
                                    // The countdown and the copying of sequence values are handed
                                    // to handler rather than done inside this callback.
                                    handler.sendEmptyMessage(2);

                                } else {
                                    ToastUtils.showShort(XgdlmmActivity.this,
                                            jsonObject.getString("msg"));
                                    codeSent = false;
                                }
                            } else {
                                ToastUtils
                                        .showLong(XgdlmmActivity.this, "网络请求失败！");
                                codeSent = false;
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(XgdlmmActivity.this, "网络请求失败！");
                            codeSent = false;
                        }
                        super.onSuccess(result);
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
     * Posts the password change. It repeats the progress-dialog pattern of httpRequestGetCode, and
     * on success it logs the user out locally.
     */
    private void httpRequestTJ() {

        mprogressHUD = ProgressHUD.show(XgdlmmActivity.this, "加载中...", false,
                false, null);

        JSONObject jo = new JSONObject();
        try {
            // Only the name is passed through the application's aes.encrypt; the passwords, phone,
            // account and SMS code are sent as trimmed text.
            jo.put("xingming", GjjApplication.getInstance().aes.encrypt(et_xingming
                    .getText().toString().trim()));
            // zjhm is filled from the login user id, not from the et_zjhm field, which only shows
            // the ID number as formatted by StringUtil.makeCertinum.
            jo.put("zjhm", GjjApplication.getInstance().getLoginUserId());
            jo.put("sjhm", et_phone.getText().toString().trim());
            jo.put("grzh", et_grzh.getText().toString().trim());
            jo.put("newqrypwd", new_password.getText().toString().trim());
            jo.put("cfmqrypwd", ok_new_password.getText().toString().trim());
            jo.put("qrypwd", old_password.getText().toString().trim());
            jo.put("dxyzm", et_yzm.getText().toString().trim());
            jo.put("seqno", seqno);
            jo.put("currseq", currseq);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the code request, a JSON error here returns before any request is sent.
            return;
        }
        api.getCommonYb(jo.toString(), "",
                "https://gateway.example/miapp/APPHS.A0204./gateway",
                new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccessed(String result) {
                        Log.i("response", result);
                        dialogdismiss();

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.has("recode")) {// 根据响应的recode判断是否成功
                                String code = jsonObject.getString("recode");
                                if ("000000".equals(code)) {
                                    ToastUtils.showShort(XgdlmmActivity.this, "密码修改成功");
                                    //清空用户信息，退出登录并跳转到登录界面
                                    GjjApplication.getInstance().setLoginUserId("");
                                    GjjApplication.getInstance().setSurplusAccount("QTdy6OkoL7berGC0MQocxg==");
                                    GjjApplication.getInstance().setMsgType("");
                                    GjjApplication.getInstance().setMsgUserId("");
                                    GjjApplication.getInstance().setMsgTitle("");
                                    GjjApplication.getInstance().setMsgContext("");
                                    GjjApplication.getInstance().setIsLogined(false);
                                    GjjApplication.getInstance().setImgurl("");
                                    // Receivers registered for this action get login=false, so
                                    // other screens can react to the logout.
                                    Intent intent = new Intent("android.intent.action.loginsuccess");
                                    intent.putExtra("login", false);
                                    sendBroadcast(intent);
                                    Intent intent2 = new Intent(XgdlmmActivity.this, LoginActivity.class);
                                    startActivity(intent2);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    // finish removes this screen, so pressing back from the login
                                    // page does not return here.
                                    finish();
                                } else {
                                    ToastUtils.showShort(XgdlmmActivity.this,
                                            jsonObject.getString("msg"));
                                }
                            } else {
                                ToastUtils
                                        .showLong(XgdlmmActivity.this, "网络请求失败！");
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong(XgdlmmActivity.this, "网络请求失败！");
                        }
                        super.onSuccess(result);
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
     * Binds the views and gives the editable fields one shared trimming focus listener. It
     * prefills name, personal account and formatted ID number from the application and locks them.
     * btn_ok is bound last; initParams needs both buttons to be set.
     */
    @Override
    protected void findView() {
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        ok_new_password = (EditText) findViewById(R.id.ok_new_password);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        btn_getYZM = (Button) findViewById(R.id.btn_getYZM);
        old_password.setOnFocusChangeListener(onFocusChangeListener);
        new_password.setOnFocusChangeListener(onFocusChangeListener);
        ok_new_password.setOnFocusChangeListener(onFocusChangeListener);
        et_yzm.setOnFocusChangeListener(onFocusChangeListener);


        et_grzh = (EditText) findViewById(R.id.grzh);
        et_zjhm = (EditText) findViewById(R.id.zjhm);
        et_phone = (EditText) findViewById(R.id.sjhm);
        et_xingming = (EditText) findViewById(R.id.xingming);
        et_grzh.setOnFocusChangeListener(onFocusChangeListener);
        et_zjhm.setOnFocusChangeListener(onFocusChangeListener);
        et_phone.setOnFocusChangeListener(onFocusChangeListener);
        et_xingming.setOnFocusChangeListener(onFocusChangeListener);

        et_xingming.setText(GjjApplication.getInstance().getUserName());
        et_grzh.setText(GjjApplication.getInstance().getSurplusAccount());
        et_zjhm.setText(StringUtil.makeCertinum(GjjApplication.getInstance().getIdcardNum()));

        // These three fields keep their prefilled values because the user cannot edit them. The
        // focus listener still has cases for them, which only re-trim the prefilled text.
        et_xingming.setEnabled(false);
        et_grzh.setEnabled(false);
        et_zjhm.setEnabled(false);

        btn_ok = (Button) findViewById(R.id.btn_ok);


    }

    /**
     * When a field loses focus, the listener writes its trimmed text back. et_yzm is registered
     * but has no case, so it falls to default and keeps its text; httpRequestTJ trims it when
     * sending.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.old_password:
                        old_password.setText(old_password.getText().toString()
                                .trim());
                        break;
                    case R.id.new_password:
                        new_password.setText(new_password.getText().toString()
                                .trim());
                        break;
                    case R.id.ok_new_password:
                        ok_new_password.setText(ok_new_password.getText()
                                .toString().trim());
                        break;

                    case R.id.grzh:
                        et_grzh.setText(et_grzh.getText().toString()
                                .trim());
                        break;
                    case R.id.zjhm:
                        et_zjhm.setText(et_zjhm.getText().toString()
                                .trim());
                        break;
                    case R.id.sjhm:
                        et_phone.setText(et_phone.getText().toString()
                                .trim());
                        break;
                    case R.id.xingming:
                        et_xingming.setText(et_xingming.getText().toString()
                                .trim());
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
