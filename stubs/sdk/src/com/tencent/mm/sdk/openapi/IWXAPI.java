/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (libammsdk). handleIntent reads
 * the response WeChat carries in the intent's extras (_wxapi_baseresp_errcode, _errstr, _openId)
 * and hands it to onResp; an intent without it is not WeChat's and is refused.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class IWXAPI {
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
	public static final String EXTRA_OPENID = "_wxapi_baseresp_openId";

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE))
			return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
		resp.openId = intent.getStringExtra(EXTRA_OPENID);
		handler.onResp(resp);
		return true;
	}
}
