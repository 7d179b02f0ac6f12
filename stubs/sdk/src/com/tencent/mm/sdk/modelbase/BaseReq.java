/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (libammsdk): only its type
 * (and toString) is used.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
