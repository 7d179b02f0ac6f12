/*
 * Signs a user in by one of two modes, chosen with loginType: BYMM sends a user name, password and
 * image code, and BYFACE runs face verification in an external app. In face mode, the real name
 * and ID number go to a face-info request. Its certifyUrl and bizNo are stored, and handler
 * message 1 opens the external app. When the activity gets a new intent carrying "data", it checks
 * the certification result by the stored bizNo, and message 2 then sends the face login. Both
 * modes finish in httpRequest, whose result list is applied by message 3: fields are copied into
 * GjjApplication, a login broadcast goes out, and the activity closes with LOGIN_OK. Each server
 * reply counts as success only when its recode equals "000000".
 */
package com.melriza.hsgjj.ui.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.bean.more.CommonBean;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Base.GjjApplication;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.LogUtils;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.ui.MainActivity;
import com.melriza.hsgjj.view.ProgressHUD;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	public static final String TAG="LoginActivity";
	
	/**
	 * Result codes for the caller; afterLoginConnectSuc sets LOGIN_OK, and LOGIN_CANCEL is not set
	 * by any shown code.
	 */
	public static final int LOGIN_OK = 1;
	public static final int LOGIN_CANCEL = 2;

	/**
	 * Values of loginType, also sent in the login request as the "type" string ("1" or "2").
	 */
	public static final int BYMM = 1;
	public static final int BYFACE = 2;

	private EditText et_username, et_password;
	private TextView tv_switch;

	private Button btn_login, btn_register;
	private TextView resetpwd;

	private SharedPreferences.Editor editor_user;
	private SharedPreferences spn_user;

	private EditText et_zjhm,et_realname;
	private TextView tv_facelogin;
	private EditText et_yzm;
	private LinearLayout layout_zm;
	private LinearLayout layout_face;
	// 图形验证码图片，点击刷新
	private ImageView mCodeget;
	/**
	 * Starts as BYFACE, but initParams calls changeLoginType once, so the screen opens in BYMM
	 * mode and requests an image code right away.
	 */
	private int loginType = BYFACE;

	/**
	 * Message 3 overwrites phone, certinum, accname and accnum only when the login result holds a
	 * matching name; otherwise they keep "".
	 */
	String name = "", cardno = "", phone = "", email = "", certinum = "",
			accname = "", accnum = "", pwd = "", bindFlg = "", imgurl = "",
			authflg = "", signedphone = "";

	/**
	 * Stay null if the login result has no loancontrnum or custid entry, and that null is then
	 * passed to GjjApplication.
	 */
	String loancontrnum, custid;
	// 图形验证码
	String simgyzm = "";
	String spwd;
	String syhm;
	String password, username;
	/**
	 * Set by a successful httpRequest reply just before message 3 reads it.
	 */
	private List<CommonBean> returnList;
	
	/**
	 * Certification URL from the face-info reply, read by message 1 to open the external app.
	 */
	private String alipayurl;
	/**
	 * Also stored in GjjApplication, and onNewIntent reads that stored copy to check the result.
	 */
	private String bizNo="";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 opens face verification, 2 sends the face login once verification
			// succeeded, and 3 applies a successful login result.
			case 1:
				doVerify(alipayurl);
				break;
			case 2:
				httpRequest("https://service.gjj.example/miapp/APPHS.A0202./gateway", BYFACE);
				break;
			case 3:
				// Each entry is matched by its name. If a name repeats, the later entry wins; for
				// example two "handset" entries leave phone holding the second one's info.
				for (int i = 0; i < returnList.size(); i++) {
					if ("accname".equals(returnList.get(i).getName())) {
						accname = returnList.get(i).getInfo();
					}
					if ("accnum".equals(returnList.get(i).getName())) {
						accnum = returnList.get(i).getInfo();
					}
					if ("certinum".equals(returnList.get(i).getName())) {
						certinum = returnList.get(i).getInfo();
					}
					if ("loancontrnum".equals(returnList.get(i).getName())) {
						loancontrnum = returnList.get(i).getInfo();
					}
					if ("custid".equals(returnList.get(i).getName())) {
						custid = returnList.get(i).getInfo();
					}
					if ("handset".equals(returnList.get(i).getName())) {
						phone = returnList.get(i).getInfo();
					}
				}

				// Runs only after every entry is read, so the application gets the complete set of
				// values.
				afterLoginConnectSuc();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initParams() {
		// Depends on findView having run first, because every listener below is set on a view
		// found there.
		showBackwardView(true);
		showForwardView(false);
		setTitle(R.string.login);

		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		editor_user = spn_user.edit();

		tv_facelogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLogin();

			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取页面信息
				simgyzm = et_yzm.getText().toString().trim();
				syhm = et_username.getText().toString().trim();
				spwd = et_password.getText().toString().trim();
				// 做非空判断
				if ("".equals(syhm)) {
					ToastUtils.showShort(LoginActivity.this, "请输入用户名");
					return;
				}
				if ("".equals(spwd)) {
					ToastUtils.showShort(LoginActivity.this, "请输入密码");
					return;
				}
				if ("".equals(simgyzm)) {
					ToastUtils.showShort(LoginActivity.this, "请输入图形验证码");
					return;
				}
				// The same gateway serves both modes; httpRequest picks the fields by the type
				// argument.
				httpRequest("https://service.gjj.example/miapp/APPHS.A0202./gateway", BYMM);
			}
		});

		// 跳转至注册页面
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		// 跳转至找回密码页面
		resetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						FindpwActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		tv_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoginType();
			}
		});

		// Flips loginType from its BYFACE start to BYMM, showing the password layout and loading a
		// code image.
		changeLoginType();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("data")) {
			httpRequest4Result(GjjApplication.getInstance().getBizno());
		}
	}

	@Override
	protected void findView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		et_zjhm = (EditText) findViewById(R.id.et_zjhm);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_yzm = (EditText) findViewById(R.id.et_imgyzm);

		mCodeget = (ImageView) findViewById(R.id.img_yzm);

		mCodeget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpRequestGetCode();
			}
		});

		tv_facelogin = (TextView) findViewById(R.id.activity_login_tv_face_tologin);
		layout_zm = (LinearLayout) findViewById(R.id.act_login_zhmm_layout);
		layout_face = (LinearLayout) findViewById(R.id.act_login_byface_layout);

		tv_switch = (TextView) findViewById(R.id.activity_login_tv_switch);

		// 找回密码
		resetpwd = (TextView) findViewById(R.id.login_tv_resetpwd);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.login_btn_register);
	}

	/**
	 * Toggles the mode and swaps the two layouts. Only a switch into BYMM requests a new image
	 * code, because the face layout has no code field.
	 */
	private void changeLoginType() {
		if (loginType == BYMM) {
			loginType = BYFACE;
			layout_face.setVisibility(View.VISIBLE);
			layout_zm.setVisibility(View.GONE);
			tv_switch.setText("账号密码登录");
		} else {
			loginType = BYMM;
			layout_face.setVisibility(View.GONE);
			layout_zm.setVisibility(View.VISIBLE);
			tv_switch.setText("刷脸登录");
			httpRequestGetCode();
		}
	}

	/**
	 * Checks the real name before the ID number, and sends the request only when both are
	 * non-empty.
	 */
	public void onLogin() {
		String idCard = et_zjhm.getText().toString().trim();
		String realName = et_realname.getText().toString().trim();

		if ("".equals(realName)) {
			Toast.makeText(LoginActivity.this, "请输入您的真实姓名!",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(idCard)) {
			Toast.makeText(LoginActivity.this, "请输入您的身份证号!",
					Toast.LENGTH_SHORT).show();
		} else {
			httpRequest4FaceInfo(idCard, realName);
		}
	}

	/**
	 * Requests a new image code. On recode "000000", the imgbase64 string is Base64-decoded and
	 * shown as a bitmap; if that key is missing, the old image stays.
	 */
	private void httpRequestGetCode() {
		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		api.getCommonNoYb("", "https://service.gjj.example/miapp/APPHS.A0209./gateway",
				new NetCommonCallBack<String>() {

					@Override
					public void onSuccessed(String response) {
						Log.i("response",response);
						dialogdismiss();
						try {
							JSONObject responseobj = new JSONObject(response);
							if (responseobj.has("recode")) {
								String recode = responseobj.getString("recode");
								// Any other recode shows the server's msg, and a reply without
								// recode shows a generic network error.
								if ("000000".equals(recode)) {
									if (responseobj.has("imgbase64")) {
										byte[] bytes = Base64.decode(
												responseobj
														.getString("imgbase64"),
												Base64.DEFAULT);
										Bitmap bitmap = BitmapFactory
												.decodeByteArray(bytes, 0,
														bytes.length);
										mCodeget.setImageBitmap(bitmap);
									}
								} else {
									String msg = responseobj.getString("msg");
									ToastUtils.showShort(LoginActivity.this,
											msg);
								}
							} else {
								ToastUtils
										.showLong(LoginActivity.this, "网络请求失败！");
							}
						} catch (Exception e) {
						}

						super.onSuccess(response);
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
	 * Asks whether certification for bizno finished. Only "000000" goes on to message 2, which
	 * posts the face login using the ID number currently in et_zjhm.
	 */
	private void httpRequest4Result(String bizno) {
		mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);
		api.getCertResult(bizno, new NetCommonCallBack<String>() {

			@Override
			public void onSuccessed(String response) {
				dialogdismiss();
				try {
					LogUtils.e("response", response);
					JSONObject obj = new JSONObject(response);
					if (obj.has("recode")) {
						String recode = obj.getString("recode");
						if ("000000".equals(recode)) {
							handler.sendEmptyMessage(2);
						} else {
							String msg = obj.getString("msg");
							Toast.makeText(LoginActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LoginActivity.this, "网络请求失败！",
								Toast.LENGTH_SHORT).show();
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
	 * Only the name goes through the application's aes encrypt; certinum is sent as typed.
	 */
	private void httpRequest4FaceInfo(String certinum, String realname) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("xingming",
				GjjApplication.getInstance().aes.encrypt(realname));
		params.put("certinum", certinum);
		mprogressHUD = ProgressHUD.show(this, "请稍候...", true, false, null);

		api.getCommonMap(params, "", "https://service.gjj.example/miapp/APPHS.A0213./gateway",
				new NetCommonCallBack<String>() {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						dialogdismiss();
					}

					@Override
					public void onFinished() {
						super.onFinished();
						dialogdismiss();
					}

					@Override
					public void onSuccessed(String response) {
						dialogdismiss();
						try {

							JSONObject obj = new JSONObject(response);
							// getString throws if recode or msg is absent. The catch then only
							// prints the trace, so no toast appears and the flow stops.
							String recode = obj.getString("recode");
							String msg = obj.getString("msg");
							if ("000000".equals(recode)) {
								alipayurl = obj.getString("certifyUrl");
								bizNo = obj.getString("bizNo");
								GjjApplication.getInstance().setBizno(bizNo);
								// The URL and bizNo are stored before message 1 runs, so doVerify
								// and the later result check both see them.
								handler.sendEmptyMessage(1);
							} else {
								ToastUtils.showShort(LoginActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	// 登陆请求公共
	private void httpRequest(String url, final int type) {

		mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
		JSONObject paramJson = new JSONObject();

		try {
			if (type == BYMM) {

				paramJson.put("certinum", et_username.getText().toString()
						.trim());
				paramJson.put("pwd", et_password.getText().toString().trim());
				paramJson.put("imgcheckid", simgyzm);
			} else {
				paramJson.put("certinum", et_zjhm.getText().toString().trim());
				paramJson.put("pwd", "");
			}
			// The type travels as a string, so BYFACE becomes "2".
			paramJson.put("type", type + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// simgyzm is also passed on its own. In face mode it still holds the last password-mode
		// code, or "" if none was entered.
		api.getToLogin(paramJson.toString(), url, simgyzm,
				new NetCommonCallBack<String>() {
					@Override
					public void onSuccessed(String response) {
						LogUtils.e("response", response);
						dialogdismiss();
						try {
							JSONObject obj = new JSONObject(response);

							if (obj.has("recode")) {
								String recode = obj.getString("recode");
								String msg = null;
								if (obj.has("msg")) {
									msg = obj.getString("msg");
								}
								if ("000000"
										.equals(recode)) {
									// The "result" value is a JSON array string, parsed into
									// CommonBean name/info pairs for message 3.
									returnList = gson.fromJson(obj
											.getString("result"),
											new TypeToken<ArrayList<CommonBean>>() {
											}.getType());
									handler.sendEmptyMessage(3);
								} else {
									// msg stays null when the reply had no "msg" key.
									Toast.makeText(LoginActivity.this, msg,
											Toast.LENGTH_SHORT).show();

								}
							} else {
								Toast.makeText(LoginActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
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
	 * Publishes the login to the application state. certinum serves as both the login user ID and
	 * the ID card number, and bindFlg is always reset to "0".
	 */
	private void afterLoginConnectSuc() {
		setResult(LOGIN_OK);
		Log.i(TAG, "-------setSurplusAccount(accnum)------" + accnum);
		GjjApplication.getInstance().setUserName(accname);
		GjjApplication.getInstance().setSurplusAccount(accnum);
		GjjApplication.getInstance().setLoginUserId(certinum);
		GjjApplication.getInstance().setIdcardNum(certinum);
		GjjApplication.getInstance().setLoancontrnum(loancontrnum);
		GjjApplication.getInstance().setIsLogined(true);
		GjjApplication.getInstance().setBindFlg("0");
		GjjApplication.getInstance().setCustid(custid);
		GjjApplication.getInstance().setMobile(phone);

		// 发送广播
		Intent intent = new Intent();
		intent.setAction("android.intent.action.loginsuccess");
		// Setting the package limits delivery of the broadcast to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("login", true);
		sendBroadcast(intent);

		finish();
		overridePendingTransition(0, R.anim.top_to_bottom);
	}

	/**
	 * If an app handles the deep-link scheme, opens the certification URL through it, URL-encoded
	 * as the url query parameter. Otherwise a dialog offers to open a download page in the
	 * browser.
	 */
	private void doVerify(String url) {
		if (hasApplication()) {
			Intent action = new Intent(Intent.ACTION_VIEW);
			StringBuilder builder = new StringBuilder();
			builder.append("alipays://");
			builder.append("platformapi/startapp");
			builder.append("?appId=20000067");
			builder.append("&url=");
			builder.append(URLEncoder.encode(url));
			action.setData(Uri.parse(builder.toString()));
			startActivity(action);
		} else {
			new AlertDialog.Builder(this)
					.setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent action = new Intent(
											Intent.ACTION_VIEW);
									action.setData(Uri
											.parse("https://m.alipay.com"));
									startActivity(action);
								}
							})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * True when at least one activity resolves a VIEW intent for the bare scheme; a null or empty
	 * result counts as not installed.
	 */
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager
				.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
		return list != null && list.size() > 0;
	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(it);
		finish();
		overridePendingTransition(0, R.anim.top_to_bottom);
		super.onBackPressed();
	}
}
