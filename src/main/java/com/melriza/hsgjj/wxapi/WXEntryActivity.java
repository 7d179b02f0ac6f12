/*
 * Receives WeChat SDK callbacks: on creation and on each new intent, it hands the intent to the
 * SDK. The SDK dispatches requests to onReq, which only logs them, and responses to onResp, which
 * shows a toast naming the outcome for each error code.
 */
package com.melriza.hsgjj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melriza.hsgjj.common.Util.GlobalParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements GlobalParams,IWXAPIEventHandler{
	public IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onNewIntent reuses this instance, so it relies on onCreate having already run.
		api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

@Override
public void onReq(BaseReq req) {
	Log.i("分享结果","" + req.toString());
}

@Override
public void onResp(BaseResp resp) {
	Log.i("分享结果",resp.errCode + resp.openId);
	System.out.println(resp.errStr+"---"+resp.errCode);
	// Every branch shows a toast. All except ERR_COMM and ERR_UNSUPPORT also finish the activity,
	// so it stays open for those two codes.
	switch (resp.errCode) {
	case BaseResp.ErrCode.ERR_AUTH_DENIED:
		Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
		finish();
		break;
	case BaseResp.ErrCode.ERR_COMM:
		Toast.makeText(this, "一般错误", Toast.LENGTH_SHORT).show();
		break;
	case BaseResp.ErrCode.ERR_SENT_FAILED:
		Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		finish();
		break;
	case BaseResp.ErrCode.ERR_UNSUPPORT:
		Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		break;
	case BaseResp.ErrCode.ERR_USER_CANCEL:
		Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
		finish();
		break;
	case BaseResp.ErrCode.ERR_OK:
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		finish();
		break;
	default:
		Log.i("分享结果",resp.errCode+"");
		Toast.makeText(this, "其他情况", Toast.LENGTH_SHORT).show();
		finish();
		break;
	}
}

}
