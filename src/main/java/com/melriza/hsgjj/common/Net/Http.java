package com.melriza.hsgjj.common.Net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求封装
 *
 */
public class Http {

    /**
     * 发起get请求
     * @param params 请求参数
     * @param callBack 回调
     * @param <T> 返回结果类型
     */
    public static <T> void get(RequestParams params, Callback.CommonCallback<T> callBack){
        // Hands the request to the xUtils HTTP manager; the callback receives the outcome
        // asynchronously.
        x.http().get(params, callBack);
    }


}
