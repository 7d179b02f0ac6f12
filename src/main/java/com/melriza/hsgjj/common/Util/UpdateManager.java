/*
 * Keeps a context and an auto-check flag. installApk opens an ACTION_VIEW intent for an apk with a
 * fixed name in the app's external cache directory, and returns quietly when that file does not
 * exist.
 */
package com.melriza.hsgjj.common.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 版本更新：安装已下载到缓存目录的安装包
 */
public class UpdateManager {
	private Context mContext;
	private boolean isAuto;// 是否自动检查（不提示“已是最新版本”）

	public UpdateManager(Context context, boolean isAuto) {
		this.mContext = context;
		this.isAuto = isAuto;
	}

	/**
	 * 安装下载好的 apk，没有安装包时不做任何事
	 */
	public void installApk() {
		File apkfile = new File(mContext.getExternalCacheDir(), "hsgjj.apk");
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when mContext is not an Activity; the read grant
		// applies to the intent's data URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
