/*
 * Runs a shake screen that, after each detected shake, animates two halves of the view apart and
 * back, and 500 ms later acts on whichever mode is stored in the "spn_set" preferences. In "cjwt"
 * mode it fetches a list of tip ids through api.getXwdt and the handler opens XwdtmxActivity with
 * a random id that differs from the last one shown. In "wdcx" mode it opens YYYActivity with Baidu
 * location coordinates, or starts the location client, whose callback opens the page through
 * handler message 3. initParams relies on findView having already set mRadioGroup, spn_set and
 * editor_set.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.ui.more.YYYActivity;
import com.melriza.hsgjj.ui.sy.XwdtmxActivity;
import com.melriza.hsgjj.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 摇一摇
 *
 */
public class ShakeActivity extends BaseActivity {
	public static final String TAG = "ShakeActivity";

	/**
	 * The two halves that startAnim slides apart and back together.
	 */
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RadioGroup mRadioGroup;
	private RadioButton btn_yecx;
	private RadioButton btn_wdcx;
	ShakeListener mShakeListener = null;
	/**
	 * Holds the two mode flags "cjwt" and "wdcx". After findView or any radio change, exactly one
	 * of them is true.
	 */
	public SharedPreferences spn_set;
	public SharedPreferences.Editor editor_set;
	private SoundPool soundPool;

	public LocationClient mLocationClient = null;
	private MyBDLocationListener mBDLocationListener;
	/**
	 * Longitude (positionX) and latitude (positionY) as strings. An empty positionX means no
	 * location fix has arrived yet.
	 */
	public String positionX = "";
	public String positionY = "";

	/**
	 * Counts launches triggered by a location fix. Only a fix arriving while it is 0 sends message
	 * 3, and selecting the wdcx button resets it.
	 */
	private int times = 0;
	/**
	 * Gates tip requests: a shake starts one only while this is 0. It is raised when a request
	 * starts and reset on finish, success, error and cjwt selection.
	 */
	private int gjjtips_times = 0;
	private List<String> mList;
	/**
	 * Stops repeated shakes from opening YYYActivity more than once; onResume clears it.
	 */
	public boolean isStart = false;

	@Override
	protected void initParams() {// 主线程
		setTitle(R.string.shake);

		showBackwardView(true);
		showForwardView(true);
		// Holds at most 10 simultaneous streams on the system stream. It is released in onDestroy,
		// so playsound must not run after that.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mLocationClient = new LocationClient(getApplicationContext());
		mBDLocationListener = new MyBDLocationListener();
		mLocationClient.registerLocationListener(mBDLocationListener);
		// The options must be set before the first mLocationClient.start() in the shake callback.
		setLocationOption();

		// A selection rewrites both keys so the chosen mode is the only true one and resets that
		// mode's counter, then restarts shake listening.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.btn_yecx:
						gjjtips_times = 0;
						editor_set.putBoolean("cjwt", true);
						editor_set.putBoolean("wdcx", false);
						editor_set.commit();
						break;
					case R.id.btn_wdcx:
						times = 0;
						editor_set.putBoolean("cjwt", false);
						editor_set.putBoolean("wdcx", true);
						editor_set.commit();
						break;
				}
				mShakeListener.start();
			}
		});

		mShakeListener = new ShakeListener(this);
		mShakeListener.start();//---开始监听摇晃
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {//---首先晃动手机
				startAnim();//---播放动画
				// The stored mode is read 500 ms after the shake, so a mode change made in that
				// window takes effect for this shake.
				new Handler().postDelayed(new Runnable() {
					public void run() {//---这就是在500ms以后执行此段代码块
						if (spn_set.getBoolean("cjwt", false)) {
							// Only one tips request can be in flight, because the counter stays
							// non-zero until a network callback resets it.
							if (gjjtips_times == 0) {
								playsound();
								httpRequest();
								gjjtips_times++;
							}
						}

						if (spn_set.getBoolean("wdcx", false)) {
							playsound();
							// With coordinates known, YYYActivity opens at most once per resume
							// because of isStart. Without them, starting the client leads to
							// onReceiveLocation, which opens the page itself.
							if (positionX != null && !"".equals(positionX)) {//-----定位获取经纬度
								playsound();
								if (isStart == false) {
									isStart = true;
									Intent intent = new Intent(ShakeActivity.this, YYYActivity.class);
									intent.putExtra("positionX", positionX);
									intent.putExtra("positionY", positionY);
									startActivity(intent);
									ShakeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}
							} else {
								mLocationClient.start();
							}
						}
					}
				}, 500);
			}
		});
	}

	@Override
	protected void findView() {
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btn_yecx = (RadioButton) findViewById(R.id.btn_yecx);
		btn_wdcx = (RadioButton) findViewById(R.id.btn_wdcx);
		spn_set = this.getSharedPreferences("spn_set",
				Context.MODE_PRIVATE);
		editor_set = spn_set.edit();
		// Normalises the stored mode: cjwt keeps its value, defaulting to true when unset, and
		// wdcx is written as its opposite. For example, on a first run with no keys saved, cjwt
		// becomes true and wdcx false.
		if (spn_set.getBoolean("cjwt", true)) {
			editor_set.putBoolean("cjwt", true);
			editor_set.putBoolean("wdcx", false);
			editor_set.commit();
		} else {
			editor_set.putBoolean("cjwt", false);
			editor_set.putBoolean("wdcx", true);
			editor_set.commit();
		}
		btn_yecx.setChecked(spn_set.getBoolean("cjwt", true));
		btn_wdcx.setChecked(spn_set.getBoolean("wdcx", false));
	}

	/**
	 * Loads the sample again on every call, adding a new entry to the pool, and plays the id
	 * captured from this load once loading completes. Each call replaces the previous load
	 * listener.
	 */
	private void playsound() {
		final int sourceid = soundPool.load(this, R.raw.shake_sound_male, 1);
		//**监听音频是否加载完毕，加载完毕后再播放**//
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				pool.play(sourceid, 1, 1, 0, 0, 1);
			}
		});
	}

	/**
	 * Runs on the thread that created the activity. Message 1 shows a random tip from mList, and
	 * message 3 opens YYYActivity with the current coordinates.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1://----消息头的标识
					if (mList != null && mList.size() != 0) {
						Random rand = new Random();
						// Avoids repeating the previous tip when more than one exists. For
						// example, with size 3 and oldindex 1, a draw of 1 is repeated until it
						// gives 0 or 2. With one item, index 0 is reused.
						int index = rand.nextInt(mList.size());
						if (index == oldindex && mList.size() != 1) {
							do {
								index = rand.nextInt(mList.size());
							} while (index == oldindex);
							oldindex = index;
						} else {
							oldindex = index;
						}
						Intent intent = new Intent(ShakeActivity.this, XwdtmxActivity.class);
						intent.putExtra("titleId", mList.get(index));
						intent.putExtra("title", "公积金小贴士");
						startActivity(intent);
						ShakeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else {
						Toast.makeText(ShakeActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3://----消息头的标识
					Intent intent = new Intent(ShakeActivity.this, YYYActivity.class);
					intent.putExtra("positionX", positionX);
					intent.putExtra("positionY", positionY);
					startActivity(intent);
					ShakeActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
			}
			return false;
		}
	});

	// 定位请求回调函数//---自定义ＢＤ的监听接口
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Drops a fix whose latitude prints as Double.MIN_VALUE, so the coordinates keep their
			// previous values.
			if ("4.9E-324".equals(String.valueOf(location.getLatitude()))) {
				return;
			}
			positionX = String.valueOf(location.getLongitude());
			positionY = String.valueOf(location.getLatitude());
			// Fixes repeat every 15 s and keep refreshing the coordinates, but only the first fix
			// while times is 0 triggers navigation.
			if (positionX != null && !"".equals(positionX) && times == 0) {
				times += 1;
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Each half moves half its own height outward over 1 s, then back the same distance over the
	 * next 1 s (start offset 1000). The upper half goes up first and the lower half down, so both
	 * end where they started.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	@Override
	protected void onResume() {
		// Returning from YYYActivity allows the shake path to open it again.
		isStart = false;
		// 开始重力监听
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Shake sensing stops while the screen is not visible, and onResume starts it again.
		mShakeListener.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocationClient.stop();
		// The location client, shake listener and sound pool are all shut down here, which ends
		// the 15 s location updates.
		mShakeListener.stop();
		soundPool.release();// 释放摇动时载入的音效
		super.onDestroy();
	}

	public void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// With a 15000 ms span the client keeps reporting every 15 s until it is stopped in
		// onDestroy.
		option.setScanSpan(15000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);
	}

	/**
	 * Starts at -1 so that any first draw is accepted.
	 */
	private int oldindex = -1;//----上次显示的小贴士下标

	/**
	 * Replaces mList with an empty list before each request. The outcomes are: recode "000000"
	 * with a result fills mList and sends message 1; "280001" shows "no data"; any other recode
	 * shows msg; a missing recode or a parse exception shows a failure toast.
	 */
	private void httpRequest() {
		mList = new ArrayList<>();
		mprogressHUD = ProgressHUD.show(this,
				"加载中...", false, false, null);
		api.getXwdt("5501", "13", "0", "99",
				new NetCommonCallBack<String>() {
					@Override
					public void onFinished() {
						gjjtips_times = 0;
						dialogdismiss();
						super.onFinished();
					}

					@Override
					public void onSuccessed(String result) {
						gjjtips_times = 0;
						dialogdismiss();
						try {
							JSONObject body = new JSONObject(result);
							String recode = null;
							String msg = null;
							if (body.has("recode")) {
								recode = body.getString("recode");
								if (body.has("msg")) {
									msg = body.getString("msg");
								}
								if (recode.equals("000000")) {
									if (body.has("result")) {
										JsonParser jp = new JsonParser();
										// "result" holds a JSON array encoded as a string, and
										// each element is read as a string id.
										JsonArray ja = jp.parse(
												body.getString("result")).getAsJsonArray();
										for (int i = 0; i < ja.size(); i++) {
											mList.add(ja.get(i).getAsString());
										}
										handler.sendEmptyMessage(1);
									}
								} else if ("280001".equals(recode)) {
									Toast.makeText(ShakeActivity.this,
											"暂无数据",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(ShakeActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ShakeActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(ShakeActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(result);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						gjjtips_times = 0;
						dialogdismiss();
						super.onError(ex, isOnCallback);
					}
				});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_shake;
	}
}
