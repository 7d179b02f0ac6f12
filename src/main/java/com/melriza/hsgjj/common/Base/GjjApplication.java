/*
 * Holds process-wide app state. onCreate stores the single instance in a static field, opens the
 * spn_gjj preferences file with its one shared editor, and seeds default values; most getters and
 * setters after that each read or commit one fixed key in that file. The request helpers combine
 * those stored values. getPublicField passes the current time through aes.encrypt into timesign,
 * builds the signed text through getParamsValue, signs its MD5 digest with RSASignature.sign, then
 * URL-encodes everything into a query string. The session cookie is kept separately in the default
 * preferences: checkSessionCookie writes it, and addSessionCookie and getSessionCookie read it
 * back.
 */
package com.melriza.hsgjj.common.Base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.melriza.hsgjj.common.Util.AES;
import com.melriza.hsgjj.common.Util.EncryptionByMD5;
import com.melriza.hsgjj.common.Util.RSASignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Everything here depends on onCreate having run: getInstance returns null before then, and
 * spn_gjj, editor_gjj and aes are only assigned there.
 */
public class GjjApplication extends Application {
	/**
	 * Matched against the start of a Set-Cookie header, and also used as the preference key under
	 * which the cookie value is saved.
	 */
	public static final String SESSION_COOKIE = "JSESSIONID"; // 服务器Session的Key
	public static final String SET_COOKIE_KEY = "Set-Cookie"; // 协议里的Set-Cookie字段
	public static final String COOKIE_KEY = "Cookie"; // 协议里的Cookie字段
	// 事件类型
	public static final int EXIT = 0; // 退出
	public static final int LOAD_DATA = 1; // 刷新数据
	public static final int LOAD_MORE = 2; // 加载更多
	public static final int MSG_SEND = 3; // 预约，办理，反馈
	public static final int STOP_LOAD = 4; // 停止加载
	/**
	 * Name of the private preferences file that onCreate opens into spn_gjj.
	 */
	public static final String SPN_GJJ = "spn_gjj";
	/**
	 * 是否打开MQTT推送服务
	 */
	public static final Boolean OPEN_MQTT_CONNECT = true;
	/**
	 * In this class it holds only the session cookie value, kept apart from the spn_gjj entries.
	 */
	public SharedPreferences _preferences;
	/**
	 * Assigned once in onCreate and null until then.
	 */
	private static GjjApplication _instance;
	public static final int TJ_OK = 5;// app推荐成功
	/**
	 * Filled by addActivity; nothing in this class removes entries, so exit calls finish on every
	 * activity ever added.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	public static final String UN_BIND = "1";
	public static final String UN_AUTHFLG = "0";
	/**
	 * Read from Settings.Secure in onCreate and also stored as the device token there.
	 */
	public static String ANDROID_ID;
	public static final String AUTHFLG = "1";
	public static final String BIND_SUC = "0";

	/**
	 * Written by getPublicField just before it calls getParamsValue, which embeds it; calling
	 * getParamsValue on its own uses whatever timestamp the last getPublicField call left.
	 */
	public String timesign;

	public SharedPreferences spn_gjj;
	/**
	 * One editor shared by every setter; each setter calls commit right away, so each value is
	 * written synchronously, one key at a time.
	 */
	public SharedPreferences.Editor editor_gjj;

	/**
	 * Used by setBuzType, getPublicField and getParamsValue, all of which run after onCreate.
	 */
	public AES aes;

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化xutils
		x.Ext.init(this);

		// Set before the setters below run, because the request helpers reach these fields through
		// getInstance.
		_instance = this;
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		ANDROID_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Must come before any setter call below, since each setter writes through editor_gjj.
		spn_gjj = getSharedPreferences(SPN_GJJ, Context.MODE_PRIVATE);
		editor_gjj = spn_gjj.edit();

		aes = new AES();
		initImageLoader(getApplicationContext());

		// These defaults overwrite the stored values on every launch: a fixed centre id, an empty
		// login user id, a fixed surplus-account string, device type "2", ANDROID_ID as the device
		// token, the installed version name, an empty push token, channel "10", and the logged-out
		// state.
		setCenterId("00031400");
		setLoginUserId("");

		setSurplusAccount("QTdy6OkoL7berGC0MQocxg==");// 卡余额
		setDeviceType("2");
		setDeviceToken(ANDROID_ID);

		// getAppVersionName returns an empty string on failure, so the stored version can be
		// empty.
		setCurrenVersion(getAppVersionName(this));
		setDevtoken("");
		setChannel("10");
		setIsLogined(false);
	}

	/**
	 * 公积金中心Id
	 * 
	 * @return
	 */
	public String getCenterId() {
		// Each string getter falls back to an empty string when its key is absent; the keys are
		// opaque literals, so a getter and its setter must use exactly the same literal.
		return spn_gjj.getString("DVoAUv8DlF9s51G6EDb0Qw==", "");
	}

	public void setCenterId(String centerId) {
		editor_gjj.putString("DVoAUv8DlF9s51G6EDb0Qw==", centerId);
		editor_gjj.commit();
	}

	/**
	 * 手机用户Id
	 * 
	 * @return
	 */
	public String getLoginUserId() {
		return spn_gjj.getString("TAISxiqUdRqoR71JLHjztw==", "");
	}

	public void setLoginUserId(String userId) {
		editor_gjj.putString("TAISxiqUdRqoR71JLHjztw==", userId);
		editor_gjj.commit();
	}

	/**
	 * 手机用户Id类型
	 * 
	 * @return
	 */
	public String getUserIdType() {
		return spn_gjj.getString("TAISxiWwpsqUdRqoR71JLHjztw==", "");
	}

	public void setUserIdType(String userIdType) {
		editor_gjj.putString("TAISxiWwpsqUdRqoR71JLHjztw==", userIdType);
		editor_gjj.commit();
	}

	/**
	 * 姓名
	 * 
	 * @return
	 */
	public String getUserName() {
		return spn_gjj.getString("7qUIiw5KNLV7nN5noL9tjQ==", "");
	}

	public void setUserName(String userName) {
		editor_gjj.putString("7qUIiw5KNLV7nN5noL9tjQ==", userName);
		editor_gjj.commit();
	}

	/**
	 * If first in
	 * 
	 * @return
	 */
	public boolean getIfFirstIn() {
		// Defaults to true, so a fresh install reads as a first launch until setIfFirstIn(false)
		// is committed.
		return spn_gjj.getBoolean("799yadjfYjasdlf7329tjQ==", true);
	}

	public void setIfFirstIn(boolean IfFirstIn) {
		editor_gjj.putBoolean("799yadjfYjasdlf7329tjQ==", IfFirstIn);
		editor_gjj.commit();
	}

	/**
	 * 贷款合同号
	 * 
	 * @param loancontrnum
	 */
	public void setLoancontrnum(String loancontrnum) {
		editor_gjj.putString("L3eIscWjmmkkjjKweytYuKQVw====", loancontrnum);
		editor_gjj.commit();
	}

	public String getLoancontrnum() {
		return spn_gjj.getString("L3eIscWjmmkkjjKweytYuKQVw====", "");
	}

	/**
	 * 客户编号
	 * 
	 * @param custid
	 */
	public void setCustid(String custid) {
		editor_gjj.putString("asdjfdaferi832dfadasd2dIdkaf==", custid);
		editor_gjj.commit();
	}

	public String getCustid() {
		return spn_gjj.getString("asdjfdaferi832dfadasd2dIdkaf==", "");
	}

	/**
	 * 证件号码
	 * 
	 * @param bizno
	 */
	public void setBizno(String bizno) {
		editor_gjj.putString("asdjfoier83naksdasd2dIdkaf==", bizno);
		editor_gjj.commit();
	}

	public String getBizno() {
		return spn_gjj.getString("asdjfoier83naksdasd2dIdkaf==", "");
	}

	/**
	 * 卡余额查询
	 */
	public String getSurplusAccount() {
		return spn_gjj.getString("L3eIscWck51KweytYuKQVw==", "");
	}

	public void setSurplusAccount(String surplusAccount) {
		editor_gjj.putString("L3eIscWck51KweytYuKQVw==", surplusAccount);
		editor_gjj.commit();
	}

	/**
	 * 设备类型
	 * 
	 * @return
	 */
	public String getDeviceType() {
		return spn_gjj.getString("K0FlPj4FDcW/aYyHdA8uJQ==", "");
	}

	public void setDeviceType(String DeviceType) {
		editor_gjj.putString("K0FlPj4FDcW/aYyHdA8uJQ==", DeviceType);
		editor_gjj.commit();
	}

	/**
	 * 设备token
	 * 
	 * @return
	 */
	public String getDeviceToken() {
		return spn_gjj.getString("mPjwVstkBCapUvny19fhgA==", "");
	}

	public void setDeviceToken(String DeviceToken) {
		editor_gjj.putString("mPjwVstkBCapUvny19fhgA==", DeviceToken);
		editor_gjj.commit();
	}

	/**
	 * 当前版本
	 * 
	 * @return
	 */
	public String getCurrenVersion() {
		return spn_gjj.getString("POc3dfbT4NaL5BJvNHtK0A==", "");
	}

	public void setCurrenVersion(String currenVersion) {
		editor_gjj.putString("POc3dfbT4NaL5BJvNHtK0A==", currenVersion);
		editor_gjj.commit();
	}

	/**
	 * 业务类型
	 * 
	 * @return
	 */
	public String getBuzType() {
		return spn_gjj.getString("q1ZU6G1plK6xwztlSH+s9g==", "");
	}

	public void setBuzType(String buzType) {
		// Unlike the other setters, this one stores the aes.encrypt result rather than the value
		// itself, and getBuzType returns that stored string as it is.
		editor_gjj.putString("q1ZU6G1plK6xwztlSH+s9g==", aes.encrypt(buzType));
		editor_gjj.commit();
	}

	/**
	 * 设备推送id
	 * 
	 * @return
	 */
	public String getDevtoken() {
		// A plain-text key, unlike the opaque ones above; onCreate resets it to empty at every
		// start.
		return spn_gjj.getString("devtoken", "");
	}

	public void setDevtoken(String devtoken) {
		editor_gjj.putString("devtoken", devtoken);
		editor_gjj.commit();
	}

	/**
	 * 身份证号码
	 * 
	 * @param idcardNum
	 */

	public void setIdcardNum(String idcardNum) {
		editor_gjj.putString("4lRc+NYCJGehynWNricIHQ==", idcardNum);
		editor_gjj.commit();
	}

	public String getIdcardNum() {
		return spn_gjj.getString("4lRc+NYCJGehynWNricIHQ==", "");
	}

	/**
	 * Imgurl
	 * 
	 * @param Imgurl
	 */

	public void setImgurl(String Imgurl) {
		editor_gjj.putString("4lR6+NYnIWNLYYricIHQ==", Imgurl);
		editor_gjj.commit();
	}

	public String getImgurl() {
		return spn_gjj.getString("4lR6+NYnIWNLYYricIHQ==", "");
	}

	/**
	 * 认证标志
	 * 
	 * @param authflg
	 */
	public void setAuthflg(String authflg) {
		editor_gjj.putString("4lREELr8u6+NYnIWNLYYrQ==", authflg);
		editor_gjj.commit();
	}

	public String getAuthflg() {
		return spn_gjj.getString("4lREELr8u6+NYnIWNLYYrQ==", "");
	}

	/**
	 * 签约手机号
	 * 
	 * @param signedPhone
	 */
	public void setSignedPhone(String signedPhone) {
		editor_gjj.putString("4lRdjfUG8u6+NYIIyeW==", signedPhone);
		editor_gjj.commit();
	}

	public String getSignedPhone() {
		return spn_gjj.getString("4lRdjfUG8u6+NYIIyeW==", "");
	}

	/**
	 * 登录渠道
	 * 
	 * @return
	 */
	public String getChannel() {
		// onCreate resets this to "10" at every start, so any other value lasts only until the
		// next launch.
		return spn_gjj.getString("channel", "");
	}

	public void setChannel(String channel) {
		editor_gjj.putString("channel", channel);
		editor_gjj.commit();
	}

	/**
	 * 授权标志检查
	 * 
	 * @return
	 */
	public String getBindFlg() {
		return spn_gjj.getString("bindFlg", "");
	}

	public void setBindFlg(String bindFlg) {
		editor_gjj.putString("bindFlg", bindFlg);
		editor_gjj.commit();
	}

	/**
	 * 查看消息类型
	 * 
	 * @return
	 */
	public String getMsgType() {
		return spn_gjj.getString("msgType", "");
	}

	public void setMsgType(String msgType) {
		editor_gjj.putString("msgType", msgType);
		editor_gjj.commit();
	}

	/**
	 * 在线客服类型
	 * 
	 * @return
	 */
	public String getMsgUserId() {
		return spn_gjj.getString("msgUserId", "");
	}

	public void setMsgUserId(String msgUserId) {
		editor_gjj.putString("msgUserId", msgUserId);
		editor_gjj.commit();
	}

	/**
	 * 消息标题
	 * 
	 * @return
	 */
	public String getMsgTitle() {
		return spn_gjj.getString("msgTitle", "");
	}

	public void setMsgTitle(String msgTitle) {
		editor_gjj.putString("msgTitle", msgTitle);
		editor_gjj.commit();
	}

	/**
	 * 消息内容
	 * 
	 * @return
	 */
	public String getMsgContext() {
		return spn_gjj.getString("msgContext", "");
	}

	public void setMsgContext(String msgContext) {
		editor_gjj.putString("msgContext", msgContext);
		editor_gjj.commit();
	}

	/**
	 * APPID
	 * 
	 * @return
	 */
	public String getAppId() {
		// The key appId is separate from the appid key used by getAppid and setAppid;
		// getPublicFields reads this one.
		return spn_gjj.getString("appId", "");
	}

	public void setAppId(String appId) {
		editor_gjj.putString("appId", appId);
		editor_gjj.commit();
	}

	/*
	 * 是否登录
	 */
	public boolean getIsLogined() {
		// Defaults to false, and onCreate also forces it to false at every start.
		return spn_gjj.getBoolean("isLogined", false);
	}

	public void setIsLogined(boolean IsLogined) {
		editor_gjj.putBoolean("isLogined", IsLogined);
		editor_gjj.commit();
	}

	/**
	 * uploadFilePath
	 * 
	 * @return
	 */
	public String getUploadFilePath() {
		return spn_gjj.getString("uploadFilePath", "");
	}

	public void setUploadFilePath(String path) {
		editor_gjj.putString("uploadFilePath", path);
		editor_gjj.commit();
	}

	public boolean isUserIdEmpty() {
		// True only when the stored id is exactly empty, which is the value onCreate writes.
		if (this.getLoginUserId().equals(""))
			return true;
		return false;
	}

	public static GjjApplication getInstance() {
		return _instance;
	}

	/**
	 * 保存Cookies到SharedPreferences中
	 * 
	 * @param headers
	 *            HTTP返回消息头
	 */
	public final void checkSessionCookie(Map<String, String> headers) {
		// Acts only when a Set-Cookie header exists and starts with JSESSIONID; for example,
		// "JSESSIONID=ab12; Path=/" is split on ';' into "JSESSIONID=ab12", then on the first '=',
		// and "ab12" is saved.
		if (headers.containsKey(SET_COOKIE_KEY)
				&& headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
			String cookie = headers.get(SET_COOKIE_KEY);
			if (cookie.length() > 0) {
				String[] strArray = cookie.split(";");
				// The limit of 2 keeps any further '=' characters inside the value.
				String[] sessionIdAndValue = strArray[0].split("=", 2);
				String value = sessionIdAndValue[1];
				SharedPreferences.Editor editor = _preferences.edit();
				editor.putString(SESSION_COOKIE, value);
				editor.commit();
			}
		}
	}

	/**
	 * 从SharedPreferences中读取出Cookies再放回HTTP消息头
	 * 
	 * @param headers
	 *            HTTP消息头
	 */
	public final void addSessionCookie(Map<String, String> headers) {
		// Puts JSESSIONID=value in front of any existing Cookie header; for example, stored "ab12"
		// with Cookie "lang=zh" gives "JSESSIONID=ab12; lang=zh". With nothing stored, the headers
		// are left unchanged.
		String sessionId = _preferences.getString(SESSION_COOKIE, "");
		if (sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE).append("=").append(sessionId);
			// 如果headers中已经存在Cookie，则以"; "分隔追加在后面
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ").append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	/**
	 * Returns "JSESSIONID=" followed by the stored value, or an empty string when nothing has been
	 * saved.
	 */
	public final String getSessionCookie() {
		String sessionId = _preferences.getString(SESSION_COOKIE, "");
		if (sessionId.length() > 0) {
			return SESSION_COOKIE + "=" + sessionId;
		}
		return sessionId;
	}

	/**
	 * 获取APP当前版本号
	 */
	public static String getAppVersionName(Context context) {
		// Returns the installed versionName, or an empty string if it is null or empty or if the
		// package lookup throws; the exception is logged under the tag VersionInfo.
		String versionName = "";

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return versionName;
	}

	/**
	 * 向Activity集合中添加一个实例
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 销毁所有的Activity，退出应用程序
	 */
	public void exit() {
		// Finishes each registered activity, then ends the process with status 0, so no code after
		// a call to exit runs.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * 获取当前的时间
	 * 
	 * @return
	 */
	public String getCurrentTime() {
		// A new formatter on each call, using the device's default time zone, with second
		// precision in the pattern yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 拼接公共请求字段
	 * 
	 * @return
	 */
	public String getPublicField(String biztype, String extraParams) {
		String params = "";
		// 加密当前时间（格式：yyyy-MM-dd HH:mm:ss）作为时间戳
		timesign = GjjApplication.getInstance().aes.encrypt(GjjApplication
				.getInstance().getCurrentTime());

		// timesign must already be set at this point because getParamsValue embeds it; the MD5
		// digest of that text is what gets signed.
		String md5Sign = EncryptionByMD5.getMD5(getParamsValue(biztype)
				.getBytes());

		// The resulting signature is URL-encoded and appended last, as the __sign parameter.
		String sign = RSASignature
				.sign(md5Sign,
						"RSA_PRIVATE_KEY_PLACEHOLDER");

		// Both branches build the same query string. extraParams goes in raw, not URL-encoded,
		// right after state=app, so a caller passes text such as "&key=value". An empty
		// extraParams falls through to the final return, while a non-empty one returns from inside
		// the try.
		if ("".equals(extraParams)) {
			try {
				// openid carries the login user id, URL-encoded only. deviceType, deviceToken,
				// currenVersion, userIdType and buztype each go through aes.encrypt and are then
				// URL-encoded. __para is a fixed constant.
				params = "?state="
						+ URLEncoder.encode("app", "UTF-8")
						+ extraParams
						+ "&openid="
						+ URLEncoder.encode(
								GjjApplication.getInstance().getLoginUserId(),
								"UTF-8") + "&__timestamp="
						+ URLEncoder.encode(timesign, "UTF-8") + "&deviceType="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getDeviceType()), "UTF-8")
						+ "&deviceToken="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getDeviceToken()), "UTF-8")
						+ "&currenVersion="
						+ URLEncoder
								.encode(GjjApplication.getInstance().aes
										.encrypt(getCurrenVersion()), "UTF-8")
						+ "&userIdType="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getUserIdType()), "UTF-8")
						+ "&buztype="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(biztype), "UTF-8")
						+ "&__para="
						+ URLEncoder
								.encode("WOrVFZ1Huj64V0EYm/ueaIrN8dCVTzHQMlxjIj4SgSqiO+kdnOCVSiQ1X61WVYqiB27Q4GEeAKGN4G8f+0pYDa0BVgGa15Kd6CiwdI1U74s=",
										"UTF-8") + "&__sign="
						+ URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On an encoding exception the stack trace is printed and the method returns an
				// empty string.
				e.printStackTrace();
			}
		} else {
			try {
				return params = "?state="
						+ URLEncoder.encode("app", "UTF-8")
						+ extraParams
						+ "&openid="
						+ URLEncoder.encode(
								GjjApplication.getInstance().getLoginUserId(),
								"UTF-8") + "&__timestamp="
						+ URLEncoder.encode(timesign, "UTF-8") + "&deviceType="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getDeviceType()), "UTF-8")
						+ "&deviceToken="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getDeviceToken()), "UTF-8")
						+ "&currenVersion="
						+ URLEncoder
								.encode(GjjApplication.getInstance().aes
										.encrypt(getCurrenVersion()), "UTF-8")
						+ "&userIdType="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(getUserIdType()), "UTF-8")
						+ "&buztype="
						+ URLEncoder.encode(GjjApplication.getInstance()
								.aes.encrypt(biztype), "UTF-8")
						+ "&__para="
						+ URLEncoder
								.encode("WOrVFZ1Huj64V0EYm/ueaIrN8dCVTzHQMlxjIj4SgSqiO+kdnOCVSiQ1X61WVYqiB27Q4GEeAKGN4G8f+0pYDa0BVgGa15Kd6CiwdI1U74s=",
										"UTF-8") + "&__sign="
						+ URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		return params;
	}

	/**
	 * Produces the same string as the two-argument form called with an empty extraParams.
	 */
	public String getPublicField(String biztype) {
		String params = "";
		// 加密当前时间（格式：yyyy-MM-dd HH:mm:ss）作为时间戳
		timesign = GjjApplication.getInstance().aes.encrypt(GjjApplication
				.getInstance().getCurrentTime());

		String md5Sign = EncryptionByMD5.getMD5(getParamsValue(biztype)
				.getBytes());

		String sign = RSASignature
				.sign(md5Sign,
						"RSA_PRIVATE_KEY_PLACEHOLDER");

		try {
			params = "?state="
					+ URLEncoder.encode("app", "UTF-8")
					+ "&openid="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.getLoginUserId(), "UTF-8") + "&__timestamp="
					+ URLEncoder.encode(timesign, "UTF-8") + "&deviceType="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.aes.encrypt(getDeviceType()), "UTF-8")
					+ "&deviceToken="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.aes.encrypt(getDeviceToken()), "UTF-8")
					+ "&currenVersion="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.aes.encrypt(getCurrenVersion()), "UTF-8")
					+ "&userIdType="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.aes.encrypt(getUserIdType()), "UTF-8") + "&buztype="
					+ URLEncoder.encode(GjjApplication.getInstance()
							.aes.encrypt(biztype), "UTF-8") + "&__para="
					+ URLEncoder.encode("WOrVFZ1Huj64V0EYm/ueaIrN8dCVTzHQMlxjIj4SgSqiO+kdnOCVSiQ1X61WVYqiB27Q4GEeAKGN4G8f+0pYDa0BVgGa15Kd6CiwdI1U74s=", "UTF-8")+"&__sign="+URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 头像储存地址
	 * 
	 * @return
	 */
	public String getHeadImg() {
		return spn_gjj.getString("headImg", "");
	}

	public void setHeadImg(String headImgUrl) {
		editor_gjj.putString("headImg", headImgUrl);
		editor_gjj.commit();
	}

	/**
	 * APPID
	 * 
	 * @return
	 */
	public String getAppid() {
		return spn_gjj.getString("appid", "");
	}

	public void setAppid(String appid) {
		editor_gjj.putString("appid", appid);
		editor_gjj.commit();
	}

	/**
	 * appkey
	 * 
	 * @return
	 */
	public String getAppkey() {
		return spn_gjj.getString("appkey", "");
	}

	public void setAppkey(String appkey) {
		editor_gjj.putString("appkey", appkey);
		editor_gjj.commit();
	}

	/**
	 * appToken
	 * 
	 * @return
	 */
	public String getAppToken() {
		return spn_gjj.getString("appToken", "");
	}

	public void setAppToken(String appToken) {
		editor_gjj.putString("appToken", appToken);
		editor_gjj.commit();
	}

	/**
	 * ClientIp
	 * 
	 * @return
	 */
	public String getClientIp() {
		return spn_gjj.getString("clientIp", "");
	}

	public void setClientIp(String clientIp) {
		editor_gjj.putString("clientIp", clientIp);
		editor_gjj.commit();
	}

	/**
	 * 用户类型
	 * 
	 * @return
	 */
	public String getUserType() {
		return spn_gjj.getString("L3ddareIscWck51KweytYuKQVw==", "");
	}

	public void setUserType(String userType) {
		editor_gjj.putString("L3ddareIscWck51KweytYuKQVw==", userType);
		editor_gjj.commit();
	}

	/**
	 * 手机号码
	 * 
	 * @param mobile
	 */
	public void setMobile(String mobile) {
		editor_gjj.putString("mobile====", mobile);
		editor_gjj.commit();
	}

	/**
	 * 手机号码
	 */
	public String getMobile() {
		return spn_gjj.getString("mobile====", "");
	}

	public void setZxzxIsLogined(boolean islogined_zxzx) {
		editor_gjj.putBoolean("zxkfislogined", islogined_zxzx);
		editor_gjj.commit();
	}

	public boolean getZxzxIsLogined() {
		return spn_gjj.getBoolean("zxkfislogined", false);
	}

	/**
	 * Only the timestamp, device, version, user-id-type and business-type values enter the signed
	 * text, in this order; state, openid and __para go into the query outside it.
	 */
	public String getParamsValue(String biztype) {
		return "__timestamp=" + timesign + "&deviceType="
				+ GjjApplication.getInstance().aes.encrypt(getDeviceType())
				+ "&deviceToken="
				+ GjjApplication.getInstance().aes.encrypt(getDeviceToken())
				+ "&currenVersion="
				+ GjjApplication.getInstance().aes.encrypt(getCurrenVersion())
				+ "&userIdType="
				+ GjjApplication.getInstance().aes.encrypt(getUserIdType())
				+ "&buztype="
				+ GjjApplication.getInstance().aes.encrypt(biztype);
	}

	public String getParamsKey() {
		// Comma-separated names of the fields that getParamsValue places in the signed text.
		return "__timestamp,deviceType,deviceToken,currenVersion,buztype,userIdType";
	}

	/**
	 * Unlike getPublicField, this puts every value in without aes.encrypt or URL encoding, takes
	 * the user id from the argument instead of storage, and adds no leading '?'. An empty stored
	 * value yields an empty pair such as "appkey=".
	 */
	public String getPublicFields(String biztype, String userId) {
		// centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,
		// channel,appid,appkey,appToken,clientIp

		return "centerId=" + GjjApplication.getInstance().getCenterId()
				+ "&userId=" + userId + "&usertype="
				+ GjjApplication.getInstance().getUserType() + "&deviceType="
				+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
				+ GjjApplication.getInstance().getDeviceToken()
				+ "&currenVersion="
				+ GjjApplication.getInstance().getCurrenVersion() + "&buzType="
				+ biztype + "&channel="
				+ GjjApplication.getInstance().getChannel() + "&appid="
				+ GjjApplication.getInstance().getAppId() + "&appkey="
				+ GjjApplication.getInstance().getAppkey() + "&appToken="
				+ GjjApplication.getInstance().getAppToken() + "&clientIp="
				+ GjjApplication.getInstance().getClientIp();
	}

	public static void initImageLoader(Context context) {
	}
}
