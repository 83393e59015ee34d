/*
 * Reads one string from the application's manifest meta-data. It returns null when the context or
 * key is null, the package lookup fails, there is no meta-data, or the key is absent.
 */
package com.fenrovex.carlease.util.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 推送工具
 */
public class PushUtils {
	private static final String LOGTAG = PushUtils.class.getSimpleName();

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data 值
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				// Bundle.getString returns null when the value under the key is not a String, for
				// example a numeric meta-data value.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOGTAG, "getMetaValue error:" + e.toString());
		}
		return apiKey;
	}
}
