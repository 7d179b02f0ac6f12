/*
 * Wraps xUtils request callbacks so subclasses get only the decoded payload. onSuccess parses the
 * raw response as JSON, and when "__errcode" is "0" it passes the "decryptResult" string to
 * YBMAPSM4.decrypt and hands the plain text to onSuccessed. Connection and timeout errors become
 * short toasts, and cancel and finish do nothing.
 */
package com.melriza.hsgjj.common.Net;

import android.util.Log;

import com.melriza.hsgjj.common.Util.LogUtils;
import com.melriza.hsgjj.common.Util.ToastUtils;
import com.melriza.hsgjj.common.Util.gm.YBMAPSM4;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public abstract class NetCommonCallBack<T> implements Callback.CommonCallback<T>{
    @Override
    public void onSuccess(T result) {
        Log.i("RESULT================",result.toString());
        LogUtils.e("==全日志RESULT=========",result.toString());
        try {
            // A missing or non-"0" "__errcode" skips onSuccessed, and any parse or decrypt failure
            // is caught below and only logged, so onSuccessed runs only on a fully decoded reply.
            JSONObject jsonObject = new JSONObject(result.toString());
            if (jsonObject.has("__errcode")){
                String code = jsonObject.getString("__errcode");
                if ("0".equals(code)){
                    String cipherText = jsonObject.getString("decryptResult");
                    YBMAPSM4 ybmapsm4 = new YBMAPSM4();
                    String plainText = ybmapsm4.decrypt(cipherText);
                    Log.i("response--返回", plainText);

                    onSuccessed(plainText);
                }
            }
        }catch (Exception ex){
            Log.i("response--error", ex.getMessage()+ ex.toString());
            ex.printStackTrace();
        }
    }

    public abstract void  onSuccessed(String result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("callBack","onError:"+ ex.toString());
        // Matching is done on the exception's text, so any other failure is logged without a
        // toast.
        if (ex.toString().contains("ConnectException")){
            ToastUtils.showShort(x.app(), "请检查网络设置!");
        }else if (ex.toString().contains("SocketTimeoutException")){
            ToastUtils.showShort(x.app(), "请求服务器超时!");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
