/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (libammsdk): WeChat is a
 * share service that is not rebuilt here. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * appId is ignored here, while the WeChat SDK binds the API to it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
