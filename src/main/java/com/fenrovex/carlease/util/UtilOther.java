/*
 * Device helpers that return the IMEI used when binding a phone and the Bluetooth name the car
 * terminal advertises.
 */
package com.fenrovex.carlease.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 设备相关工具
 */
public class UtilOther {
	private static final String LOGTAG = UtilOther.class.getSimpleName();

	/**
	 * 设备IMEI，无权限或取不到时为空串
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Throws SecurityException without the phone-state permission; that, a null manager or
			// a null id all end as "".
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Log.e(LOGTAG, "getImei error:" + e.toString());
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 车载终端的蓝牙名称
	 */
	public static String getBluetoothName(String terminal) {
		// With terminal null the result is "HR:null".
		return "HR:" + terminal;
	}
}
