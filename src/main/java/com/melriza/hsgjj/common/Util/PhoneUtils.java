/*
 * Starts phone and app-store screens through implicit intents: startPanel opens the dialer with a
 * number filled in, call places the call directly when CALL_PHONE is granted and otherwise falls
 * back to startPanel, and goToAppMarket opens a market details page for a package.
 */
package com.melriza.hsgjj.common.Util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

public class PhoneUtils {

	
	/**
	 * 跳转拨号面板
	 * @param phone
	 */
	public static void startPanel(Context context,String phone){
			// ACTION_DIAL only shows the number in the dialer and needs no call permission; the
			// number is appended to "tel:" exactly as given.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			context.startActivity(intent);
	}
	
	/**
	 * 拨打电话，当没有权限跳转拨号面板
	 */
	public static void call(Context context,String phone) {
					//直接拨打
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					// Without CALL_PHONE, ACTION_CALL cannot be started, so the dialer is shown
					// instead and the prepared call intent is not used.
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						startPanel(context, phone);
						return;
					}
					context.startActivity(intent);


	}

	public static  void  goToAppMarket(Context context, @Nullable String  packageName){
		// A null or empty package name falls back to this app's own package.
		if(TextUtils.isEmpty(packageName)){
			packageName = context.getPackageName();
		}
		LogUtils.d(context.getPackageName());
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the activity start from a non-Activity context such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(context, "抱歉，没有发现应用市场", Toast.LENGTH_SHORT).show();
		}
	}
}
