/*
 * Checks the device's active network through ConnectivityManager and reports whether it can be
 * used. Check tells the user about each failure, or about a slow mobile link, with a short toast,
 * while checkBD applies the same rules silently. Both return true only for an available Wi-Fi or
 * mobile network.
 */
package com.melriza.hsgjj.common.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class ConnectionChecker {

	/**
	 * Used both to reach the connectivity service and as the context for the toasts.
	 */
	Context context;

	
	public ConnectionChecker(Context context) {
		this.context = context;
	}

	/**
	 * Shows toasts, which Android requires on a thread with a Looper, normally the UI thread. Use
	 * checkBD where no message should appear.
	 */
	public boolean Check() {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connManager == null) {
			showToast("当前网络未设置,请检查网络");
			return false;
		}
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			showToast("当前网络未设置，请检查网络");
			return false;
		}
		boolean available = networkInfo.isAvailable();

//      网络不能用，直接退出
		if (!available) {
			showToast("网络信号丢失,请稍候重试");
			return false;
		}else  if (available && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// 如果是Wifi
			return  true;
		}else if (available && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			int subtype = networkInfo.getSubtype();
			// GPRS, EDGE, CDMA and unknown subtypes only add a warning toast. The result is true
			// for every mobile subtype.
			if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				// 如果是2g或未知网络
				showToast("当前网络信号不好，可能会影响您的用户体验");
				return true;
			}else {
				return true;
			}
		}else  {
			// Available networks of any other type, such as Ethernet or Bluetooth, count as
			// unusable.
			return false;
		}
		
	}
	
	void showToast(String message) {
		Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
	}


       /**
        * Follows the same decision order as Check without any user messages, so it can run where a
        * toast would be unwanted.
        */
       public boolean checkBD() {
           ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

           if (connManager == null) {
                  return false;
           }

           NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

           if (networkInfo == null) {

                  return false;
           }

           boolean available = networkInfo.isAvailable();

           if (!available) {

               return false;
           }else  if (available && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                  // 如果是Wifi
                  return  true;
           }else if (available && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                  int subtype = networkInfo.getSubtype();
                  if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                         // 如果是2g或未知网络
                         return true;
                  }else {
                         return true;
                  }
           }else  {
               return false;
           }

}



}
