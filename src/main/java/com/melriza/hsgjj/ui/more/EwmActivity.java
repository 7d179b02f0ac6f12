/*
 * Fetches two Base64-encoded QR-code images, one per client platform, from a gateway and shows one
 * of them in an ImageView. initParams sets up the radio group listener and then starts the
 * request. On the success code, the callback stores both strings in fields and posts message 2,
 * and the handler then draws the Android image first. After that, the radio buttons choose which
 * stored string is decoded and drawn. Until a reply has filled the fields, switching buttons
 * changes nothing.
 */
package com.melriza.hsgjj.ui.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetCommonCallBack;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.view.ProgressHUD;

import org.json.JSONObject;

/**
 * 二维码
 * 
 *
 */
public class EwmActivity extends BaseActivity {
	
	
	private RadioGroup rg_ewm;
	private RadioButton rb_android;
	private RadioButton ios;
	private ImageView iv_ewm;
	
	/**
	 * Set only from a reply whose recode is "000000". A key missing from that reply leaves the old
	 * value, and the field stays null if no such reply has come.
	 */
	private String imgbase64_ios;
	private String imgbase64_android;

	@Override
	protected void initParams() {
		setTitle("客户端二维码");
		showBackwardView(true);
		showForwardView(true);
		
		rg_ewm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.android:
					// An empty or missing image leaves the previous image in place, so a switch with
					// no data keeps showing the other platform's code.
					if(imgbase64_android!=null && !"".equals(imgbase64_android)) {
						showImage(imgbase64_android);
					}
					break;
				case R.id.ios:
					if(imgbase64_ios!=null && !"".equals(imgbase64_ios)) {
						showImage(imgbase64_ios);
					}
					break;
				}
			}
		});
		
		// Runs after the listener is attached, so a button switch made once the data is stored can
		// find it.
		httpRequest();
	}
	
	/**
	 * 请求接口
	 */
	private void httpRequest() {
			// Each callback path calls dialogdismiss to hide this progress view.
			mprogressHUD = ProgressHUD.show(this, "加载中...", false, false, null);
			api.getCommonNoYb(
					"", 
					"https://gateway.example/miapp/APPHS.A0211./gateway",
					new NetCommonCallBack<String>() {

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

						@Override
						public void onSuccessed(String result) {
							dialogdismiss();
							try {
								JSONObject body = new JSONObject(result);
								// A reply without "recode" is treated as a failed request. A reply
								// that is not JSON is caught below and shown as a failed request.
								if (body.has("recode")){
									String recode = body.getString("recode");
									// Stays null when the reply has no "msg", and that null is
									// what the failure toast below is given.
									String msg = null;
									if (body.has("msg")) {
										msg = body.getString("msg");
									}
									// Only "000000" counts as success. Any other code shows the
									// server's msg instead of an image.
									if ("000000".equals(recode)) {
										if (body.has("twodimensionalIOS")) {
											imgbase64_ios = body.getString("twodimensionalIOS");
										}
										if (body.has("twodimensionalAndroid")) {
											imgbase64_android = body.getString("twodimensionalAndroid");
										}
										// Drawing is handed to the handler, whose case 2 shows the
										// Android image.
										handler.sendEmptyMessage(2);
									}else{
										ToastUtils.showLong(EwmActivity.this, msg);
									}
								}else{
									ToastUtils.showLong(EwmActivity.this, "网络请求失败！");
								}

							} catch (Exception e) {
								ToastUtils.showLong(EwmActivity.this, "网络请求失败！");
							}
							// Called after every outcome, whether the reply succeeded, failed or
							// could not be parsed.
							super.onSuccess(result);
						}
					});
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 2 is handled. Returning false lets the Handler's own handleMessage run
			// as well.
			switch (msg.what) {
			case 2:
				Log.i("二维码", String.valueOf(imgbase64_android));
				// Shows the Android image first, without changing which radio button is checked.
				if(imgbase64_android!=null && !"".equals(imgbase64_android)) {
					showImage(imgbase64_android);
				}
				break;
			}
			return false;
		}
	});
	
	private void showImage(String str) {
		// Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
		// returns null for bytes that are not an image, and a null bitmap leaves the view empty.
		byte[] decode= Base64.decode(str,Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decode,0, decode.length);
		iv_ewm.setImageBitmap(bitmap);
	}

	@Override
	protected void findView() {
		rg_ewm = (RadioGroup) findViewById(R.id.rg_ewm);
		rb_android = (RadioButton) findViewById(R.id.android);
		ios = (RadioButton) findViewById(R.id.ios);
		iv_ewm = (ImageView) findViewById(R.id.iv_erweima);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_ewm;
	}

}
