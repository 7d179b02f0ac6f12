/*
 * Registers an account in two network steps that share httpRequest. The code button checks the ID
 * number and phone, then asks the gateway to send a code. On success it stores the returned
 * currseq and seqno and starts a countdown on that button. The submit button validates the form,
 * refuses to proceed until currseq is filled, and on success finishes the activity. A reply counts
 * as success only when its recode is 000000.
 */
package com.melriza.hsgjj.ui.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.TimeCount;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：姓名、证件号码、手机号码、短信验证码（A0208）、密码和确认密码，提交 A0201，成功后回到登录
 */
public class RegisterActivity extends BaseActivity {
	private static final String URL_YZM = "https://gateway.example/miapp/APPHS.A0208./gateway";
	private static final String URL_ZC = "https://gateway.example/miapp/APPHS.A0201./gateway";

	private EditText fullname, idcard, et_sjhm, et_yzm, password, r_password;
	private Button btn_getyzm, btn_ok;
	/**
	 * Stays empty until a code request succeeds. Submitting checks it so that step comes first,
	 * then sends it and seqno back.
	 */
	private String currseq = "";
	private String seqno = "";

	@Override
	protected int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void findView() {
		fullname = (EditText) findViewById(R.id.act_register_fullname);
		idcard = (EditText) findViewById(R.id.act_register_idcard);
		et_sjhm = (EditText) findViewById(R.id.act_register_sjhm);
		et_yzm = (EditText) findViewById(R.id.act_register_dxyzm);
		password = (EditText) findViewById(R.id.act_register_password);
		r_password = (EditText) findViewById(R.id.act_register_r_password);
		btn_getyzm = (Button) findViewById(R.id.act_register_getyzm);
		btn_ok = (Button) findViewById(R.id.act_register_btn_ok);
	}

	@Override
	protected void initParams() {
		setTitle("注册");
		showBackwardView(true);
		showForwardView(true);

		btn_getyzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the ID number and phone are needed to request a code; the first empty one
				// shows its toast and nothing is sent.
				if ("".equals(text(idcard))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入证件号码！");
				} else if ("".equals(text(et_sjhm))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入手机号码！");
				} else {
					JSONObject object = new JSONObject();
					try {
						object.put("flag", "0");
						object.put("linkphone", text(et_sjhm));
						object.put("pubaccnum", text(idcard));
						object.put("summarycode", "4");
						object.put("currseq", "");
						object.put("seqno", "");
						object.put("vercode", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpRequest(object, URL_YZM);
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, so an empty name plus a short password reports
				// only the name. The password needs at least 6 trimmed characters and must equal
				// the confirmation.
				if ("".equals(text(fullname))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入姓名！");
				} else if ("".equals(text(idcard))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入证件号码！");
				} else if (text(password).length() < 6) {
					ToastUtils.showShort(RegisterActivity.this, "请输入6位数字密码！");
				} else if (!text(password).equals(text(r_password))) {
					ToastUtils.showShort(RegisterActivity.this, "确认密码与密码不一致！");
				} else if ("".equals(text(et_sjhm))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入手机号码！");
				} else if ("".equals(currseq)) {
					ToastUtils.showShort(RegisterActivity.this, "请先获取短信验证码！");
				} else if ("".equals(text(et_yzm))) {
					ToastUtils.showShort(RegisterActivity.this, "请输入短信验证码！");
				} else {
					JSONObject object = new JSONObject();
					try {
						// Only the name goes through the application's aes helper; the other
						// fields are sent trimmed but otherwise as typed.
						object.put("xingming", GjjApplication.getInstance().aes.encrypt(text(fullname)));
						object.put("zjhm", text(idcard));
						object.put("sjhm", text(et_sjhm));
						object.put("newqrypwd", text(password));
						object.put("cfmqrypwd", text(r_password));
						object.put("dxyzm", text(et_yzm));
						object.put("seqno", seqno);
						object.put("currseq", currseq);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpRequest(object, URL_ZC);
				}
			}
		});
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty.
	 */
	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	private void httpRequest(JSONObject object, final String url) {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
		// url also tells the callback which request this was; it is compared to URL_ZC with
		// equals.
		api.getCommonYb(object.toString(), "", url, new NetCommonCallBack<String>() {
			@Override
			public void onSuccessed(String result) {
				dialogdismiss();
				try {
					JSONObject body = new JSONObject(result);
					// optString returns an empty string for a missing recode, so such a reply
					// takes the error branch and shows msg or a fallback text.
					if (!"000000".equals(body.optString("recode"))) {
						ToastUtils.showShort(RegisterActivity.this, body.optString("msg", "网络请求失败！"));
					} else if (URL_ZC.equals(url)) {
						ToastUtils.showShort(RegisterActivity.this, "注册成功，请登录！");
						finish();
					} else {
						// A missing result field throws JSONException here, which ends in the
						// generic failure toast instead of the countdown.
						for (CommonBean model : CommonBean.arrayCommonBeanFromData(body.getString("result"))) {
							if ("currseq".equals(model.getName())) {
								currseq = model.getInfo();
							}
							if ("seqno".equals(model.getName())) {
								seqno = model.getInfo();
							}
						}
						ToastUtils.showShort(RegisterActivity.this, "发送成功！");
						// Runs for 60000 ms with a tick every 1000 ms on the code button.
						new TimeCount(RegisterActivity.this, 60000L, 1000L, btn_getyzm).start();
					}
				} catch (JSONException e) {
					ToastUtils.showShort(RegisterActivity.this, "网络请求失败！");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogdismiss();
				super.onError(ex, isOnCallback);
			}
		});
	}
}
