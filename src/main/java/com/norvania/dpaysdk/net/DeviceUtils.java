/*
 * Static helpers that build random strings and numbers and pick a device identifier. The
 * identifier is either the telephony device id or the subscriber id. When that value is empty or
 * its lookup throws, both methods fall back to the Wi-Fi MAC address with its colons stripped, so
 * either can return an empty string when no source yields a value.
 */
package com.norvania.dpaysdk.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class DeviceUtils {
	
    /**
     * Each of the count characters is drawn uniformly from the 36 upper-case letters and digits; a
     * count of zero or less gives an empty string.
     */
    public static String randomAlphanumeric(int count) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int i = 36;
        for (int j = 0; j < count; j++) {
            int k = random.nextInt(i);
            buffer.append(str.substring(k, k + 1));
        }
        return buffer.toString();
    }
    
    // 获取DeviceId,如果没有，再去取wifi的MAC
    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            // A null device id makes toLowerCase throw here; the catch swallows it and id stays
            // null, so the Wi-Fi MAC fallback below is used.
            id = tm.getDeviceId().toLowerCase();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        
        if (TextUtils.isEmpty(id)) {
        	id = getWifiMacAddress(context);
        }
        return id;
    }
    
    public static short randomShort() {
        // Math.random() is in [0, 1), so the result runs from 0 to 32766; for example 0.5 gives
        // 16383.5, truncated to 16383.
        return (short) (int) (32767.0D * Math.random());
    }
    
    public static String randomDigits(int count) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        String str = "0123456789";
        int i = 10;
        for (int j = 0; j < count; j++) {
            int k = random.nextInt(i);
            buffer.append(str.substring(k, k + 1));
        }
        return buffer.toString();
    }
    
    //if getSubscriberId is null, get the wifi mac address
    public static String getSubscriberId(Context context) {
    	TelephonyManager ti = (TelephonyManager) context
    			.getSystemService(Context.TELEPHONY_SERVICE);
    	String id = null;
        try {
        	id = ti.getSubscriberId();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    	
        if (TextUtils.isEmpty(id)) {
        	id = getWifiMacAddress(context);
        }
    	return id;
    }
    
 // Wifi的MAC
    private static String getWifiMacAddress(Context context) {
        String mac = "";
        StringBuffer buf = new StringBuffer(15);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            mac = info.getMacAddress();
            if(!TextUtils.isEmpty(mac)) {
                // Joins the colon-separated parts, so a MAC of aa:bb:cc:dd:ee:ff becomes
                // aabbccddeeff; a null connection info or empty MAC leaves the buffer empty.
                String[] s = mac.split(":");
                for (int i = 0; i < s.length; i++) {
                    buf.append(s[i]);
                }
            }
        }

        return buf.toString();
    }
}
