package com.norvania.dpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class PhoneUtils {

	/**
	 * A meta-data value of the application's manifest as text (a number such as the channel comes
	 * as an Integer); null when it is absent.
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			Object value = metaData == null ? null : metaData.get(name);
			// A non-string value is converted with String.valueOf, so an Integer 1001 becomes
			// "1001".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The phone's own number, or "" when the device does not tell it.
	 */
	public static String getTelNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number == null ? "" : number;
	}
}
