/*
 * Resets a forgotten query password in two requests. The first, sent to A0208 with only the ID and
 * phone number, asks for an SMS code; its "result" list supplies currseq and seqno. The second,
 * sent to A0205, carries the full form together with those two values. currseq acts as the gate
 * between the steps: it is empty until message 3 fills it, and every failure or completed reset
 * empties it again. The handler turns success into UI: message 1 reports the reset and closes the
 * screen, and message 3 stores the sequence values and starts a 60-second countdown on the code
 * button.
 */
package com.melriza.hsgjj.ui.more;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melriza.hsgjj.Constant;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.TimeCount;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindpwActivity extends BaseActivity implements Constant {
	public static final String TAG = "FindpwActivity";

	private Button btn_ok;
	private EditText password;
	private EditText r_password;
	private EditText et_sjhm;
	private Button btn_getyzm;
	private EditText fullname;
	private EditText idcard;
	private EditText et_yzm;

	/**
	 * Copied from the inputs on each click and read by httpRequest when it builds the body, so a
	 * click must set them before httpRequest is called.
	 */
	private String xingming;
	private String zjhm;
	private String sjhm;
	private String dxyzm;
	private String newqrypwd;
	private String cfmqrypwd;
	/**
	 * Set to "0" before a code request, which makes httpRequest send empty currseq, seqno and
	 * vercode.
	 */
	private String flag;
	/**
	 * Empty means no SMS code is currently usable. The submit check refuses to send while it is
	 * null or empty.
	 */
	private String currseq = "";
	private String seqno = "";
	private TimeCount timer;
	/**
	 * Name/info pairs parsed from the code request's "result" string. Only message 3 reads them.
	 */
	private List<CommonBean> yzmlist;

	@Override
	protected void initParams() {
		setTitle("找回密码");
		showBackwardView(true);
		showForwardView(true);

		btn_getyzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A code request needs just the ID number and the phone number, and the ID is
				// checked first.
				zjhm = idcard.getText().toString().trim();
				sjhm = et_sjhm.getText().toString().trim();
				if ("".equals(zjhm)) {
					Toast.makeText(FindpwActivity.this, "请输入证件号码！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(sjhm)) {
					Toast.makeText(FindpwActivity.this, "请输入手机号码！",
							Toast.LENGTH_SHORT).show();
				} else {
					flag = "0";
					httpRequest("https://gateway.example/miapp/APPHS.A0208./gateway");
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xingming = fullname.getText().toString().trim();
				zjhm = idcard.getText().toString().trim();
				sjhm = et_sjhm.getText().toString().trim();
				dxyzm = et_yzm.getText().toString().trim();
				newqrypwd = password.getText().toString().trim();
				cfmqrypwd = r_password.getText().toString().trim();

				// Checks run in order, and only the first failing check shows a toast. For
				// example, with a name and ID filled in and password "12345", the length check
				// fails (5 < 6) and nothing is sent.
				if ("".equals(xingming)) {
					Toast.makeText(FindpwActivity.this, "请输入姓名！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(zjhm)) {
					Toast.makeText(FindpwActivity.this, "请输入证件号码！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(newqrypwd)) {
					Toast.makeText(FindpwActivity.this, "请输入6位数字密码！",
							Toast.LENGTH_SHORT).show();
				} else if (newqrypwd.length() < 6) {
					Toast.makeText(FindpwActivity.this, "请输入6位数字密码！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(cfmqrypwd)) {
					Toast.makeText(FindpwActivity.this, "请输入确认密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!newqrypwd.equals(cfmqrypwd)) {
					Toast.makeText(FindpwActivity.this, "确认密码与密码不一致！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(sjhm)) {
					Toast.makeText(FindpwActivity.this, "请输入手机号码！",
							Toast.LENGTH_SHORT).show();
				} else if (currseq == null || "".equals(currseq)) {
					Toast.makeText(FindpwActivity.this, "请先获取短信验证码！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(dxyzm)) {
					Toast.makeText(FindpwActivity.this, "请输入短信验证码！",
							Toast.LENGTH_SHORT).show();
				} else {
					httpRequest("https://gateway.example/miapp/APPHS.A0205./gateway");
				}
			}
		});
	}

	@Override
	protected void findView() {
		et_sjhm = (EditText) findViewById(R.id.act_findpw_sjhm);
		btn_getyzm = (Button) findViewById(R.id.act_findpw_getyzm);
		fullname = (EditText) findViewById(R.id.act_findpw_fullname);
		idcard = (EditText) findViewById(R.id.act_findpw_idcard);
		et_yzm = (EditText) findViewById(R.id.act_findpw_dxyzm);
		password = (EditText) findViewById(R.id.act_findpw_password);
		r_password = (EditText) findViewById(R.id.act_findpw_r_password);
		btn_ok = (Button) findViewById(R.id.act_findpw_btn_ok);
	}

	/**
	 * 发送请求
	 *
	 * @param url
	 */
	private void httpRequest(final String url) {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);

		JSONObject object = new JSONObject();
		try {
			// The body is chosen by matching the exact URL string. Any other URL sends an empty
			// object.
			if ("https://gateway.example/miapp/APPHS.A0205./gateway".equals(url)) {
				// Only the name is passed through the application's aes.encrypt. The other fields
				// go as typed.
				object.put("xingming", GjjApplication.getInstance().aes.encrypt(xingming));
				object.put("zjhm", zjhm);
				object.put("sjhm", sjhm);
				object.put("newqrypwd", newqrypwd);
				object.put("cfmqrypwd", cfmqrypwd);
				object.put("dxyzm", dxyzm);
				object.put("seqno", seqno);
				object.put("currseq", currseq);
			} else if ("https://gateway.example/miapp/APPHS.A0208./gateway".equals(url)) {
				object.put("flag", flag);
				object.put("linkphone", sjhm);
				object.put("pubaccnum", zjhm);
				object.put("summarycode", "4");
				// A flag of "1" would send the stored sequence values and code. Otherwise all
				// three go as empty strings.
				if ("1".equals(flag)) {
					object.put("currseq", currseq);
					object.put("seqno", seqno);
					object.put("vercode", dxyzm);
				} else {
					object.put("currseq", "");
					object.put("seqno", "");
					object.put("vercode", "");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		api.getCommonYb(
				object.toString(),
				"",
				url,
				new NetCommonCallBack<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A transport error clears currseq, so the user has to request a new code
						// before submitting.
						currseq = "";
						dialogdismiss();
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onSuccessed(String result) {
						dialogdismiss();
						try {
							JSONObject body = new JSONObject(result);
							if (body.has("recode")) {
								String recode = body.getString("recode");
								String msg = null;
								if (body.has("msg")) {
									msg = body.getString("msg");
								}
								if (recode.equals("000000")) {
									if ("https://gateway.example/miapp/APPHS.A0205./gateway"
											.equals(url)) {
										// A completed reset uses up the sequence, so another reset
										// would need a fresh code.
										currseq = "";
										handler.sendEmptyMessage(1);
									} else {
										// getString throws if "result" is missing. The catch below
										// then treats the reply as a failed request.
										yzmlist = CommonBean
												.arrayCommonBeanFromData(body
														.getString("result"));
										handler.sendEmptyMessage(3);
									}
								} else if (recode.equals("299998")
										|| recode.equals("100002")) {
									currseq = "";
									dialogdismiss();
									Toast.makeText(FindpwActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								} else {
									currseq = "";
									dialogdismiss();
									Toast.makeText(FindpwActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								currseq = "";
								dialogdismiss();
								Toast.makeText(FindpwActivity.this,
										"网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							dialogdismiss();
							currseq = "";
							Toast.makeText(FindpwActivity.this,
									"网络请求失败！", Toast.LENGTH_SHORT).show();
						}
						// Called after every outcome of this callback, whether it succeeded or
						// failed.
						super.onSuccess(result);
					}
				});
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(FindpwActivity.this, "密码找回成功！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				// The values are picked out by name, so a list without a "currseq" entry leaves
				// the previous value and the submit check may still block.
				if (yzmlist != null) {
					for (CommonBean model : yzmlist) {
						String title = model.getName();
						if ("currseq".equals(title)) {
							currseq = model.getInfo();
						}
						if ("seqno".equals(title)) {
							seqno = model.getInfo();
						}
					}
				}
				Toast.makeText(FindpwActivity.this, "发送成功！",
						Toast.LENGTH_SHORT).show();
				// 60000 ms in 1000 ms steps gives a 60-tick countdown, which is handed the code
				// button.
				timer = new TimeCount(FindpwActivity.this, 60000L, 1000L,
						btn_getyzm);
				timer.start();
				break;
			}
			return false;
		}
	});

	@Override
	protected int getLayout() {
		return R.layout.activity_findpw;
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen, so it no longer holds its button.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
