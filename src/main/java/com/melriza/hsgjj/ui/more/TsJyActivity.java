/*
 * A complaint and suggestion form that first asks the server for an access token and an app user
 * name and keeps them in fields. Those fields are sent with each submission and passed to
 * CklyActivity, which opens from the view-replies link. Name and phone are filled from the
 * application and locked, and a counter shows how many of 500 characters remain. submitSuggest
 * validates the form, then posts the content and the name after passing them through the
 * application's aes.encrypt. Until the token reply arrives both fields are null, and they are
 * passed on as they are.
 */
package com.melriza.hsgjj.ui.more;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.StringUtils;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TsJyActivity extends BaseActivity {
    private EditText et_name, et_email, et_phone, et_content;//名字 邮箱 电话
    private Button btn_submit;
    private String str_name, str_email, str_phone, str_content;
    private TextView tvNum;//剩余字数
    /**
     * Set only on the success path of getAccessToken.
     */
    private String accessToken;
    private String app_user_name;

    private TextView messageTxt; // 查看回复

    protected void initParams() {
        setTitle("投诉建议");
        showBackwardView(true);
        showForwardView(true);

        // The request runs asynchronously, so the listeners below are wired before the token
        // arrives.
        getAccessToken();

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSuggest(accessToken, app_user_name);
            }
        });

        messageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TsJyActivity.this, CklyActivity.class);
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("app_user_name", app_user_name);
                startActivity(intent);
            }
        });
        //////根据登录用户名和手机号自动填入姓名和手机号
        et_name.setText(GjjApplication.getInstance().getUserName());
        et_phone.setText(GjjApplication.getInstance().getMobile());
        // Disabled so the user cannot edit the name and phone that were filled from the
        // application.
        et_name.setEnabled(false);
        et_phone.setEnabled(false);
        //内容字数限制
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text: 120 characters typed shows "380". Clearing the
                // content after a successful submit resets the counter to 500.
                tvNum.setText(500 - et_content.getText().toString().length() + "");

            }
        });
    }

    @Override
    protected void findView() {
        et_content = (EditText) this.findViewById(R.id.ts_jy_content);
        et_email = (EditText) this.findViewById(R.id.ts_jy_emil);
        et_name = (EditText) this.findViewById(R.id.ts_jy_name);
        et_phone = (EditText) this.findViewById(R.id.ts_jy_phone);
        btn_submit = (Button) this.findViewById(R.id.ts_jy_submit);
        messageTxt = (TextView) this.findViewById(R.id.ts_jy_view_message);
        tvNum = findViewById(R.id.num);
    }

    //提交意见建议
    private void submitSuggest(String accesstoken, String appUsername) {
        // Values are trimmed before validation, so content made only of whitespace counts as
        // empty.
        str_name = et_name.getText().toString().trim();
        str_phone = et_phone.getText().toString().trim();
        str_content = et_content.getText().toString().trim();
        //检查数据是否有错误
        if (checkParams()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accesstoken);
        map.put("app_user_name", appUsername);
        map.put("info_plat", "android");
        // Content and name go through the application's aes.encrypt, while the phone is sent as
        // entered.
        map.put("information", GjjApplication.getInstance().aes.encrypt(str_content));
        map.put("user_name", GjjApplication.getInstance().aes.encrypt(str_name));
        map.put("user_contact", str_phone);

        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.submitMessage(map, "", new NetCommonCallBack<String>() {
            @Override
            public void onSuccessed(String result) {
                dialogdismiss();
                Log.i("response", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if ("000000".equals(json.getString("recode"))) {
                        ToastUtils.showShort(TsJyActivity.this,
                                "操作成功");
                        // Only the content is cleared after success, so another suggestion can be
                        // typed with the same name and phone.
                        et_content.setText("");
                    } else {
                        ToastUtils.showLong(TsJyActivity.this,
                                json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the progress HUD has already been
                    // dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }
        });
    }

    //检查输入数据格式
    private boolean checkParams() {
        // Checks run in the order name, phone, content, and only the first one that fails is
        // reported.
        if (StringUtils.isEmpty(str_name)) {
            ToastUtils.showShort(this, "姓名不能为空");
            return true;
        }
        // Whether the phone is acceptable is decided entirely by StringUtils.isPhoneNumber.
        if (!StringUtils.isPhoneNumber(str_phone)) {
            ToastUtils.showShort(this, "手机号格式不正确");
            return true;
        }
        if (StringUtils.isEmpty(str_content)) {
            ToastUtils.showShort(this, "建议内容不能为空");
            return true;
        }

        return false;
    }

    //获取accesstoken 和app_user_name
    public void getAccessToken() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("platform", "android");
        mprogressHUD = ProgressHUD.show(this, "获取中...", false, false, null);
        api.getAccessToken(map, "5751", new NetCommonCallBack<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialogdismiss();
            }

            @Override
            public void onSuccessed(String result) {
                Log.i("response", result);
                dialogdismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if ("000000".equals(json.getString("recode"))) {

                        // getString throws JSONException when "data" is missing, and the catch
                        // turns that into the failure toast. app_user_name is read only when data
                        // is non-empty.
                        if (!StringUtils.isEmpty(json.getString("data"))) {

                            if (json.has("data")) {
                                accessToken = json.getString("data");
                            }
                            if (json.has("app_user_name")) {
                                app_user_name = json.getString("app_user_name");
                            }
                        }

                    } else {
                        dialogdismiss();
                        ToastUtils.showLong(TsJyActivity.this,
                                json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(TsJyActivity.this, "网络请求失败！");
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ts_jy;
    }
}
