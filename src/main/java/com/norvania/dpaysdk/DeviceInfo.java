/*
 * Builds one shared holder of device details on the first getInstance call. The device id,
 * subscriber id and default-locale country and language are read once from DPayManager's
 * application context. The version code and network type are looked up again on every call.
 */
package com.norvania.dpaysdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvania.dpaysdk.net.DeviceUtils;
import com.norvania.dpaysdk.utils.AppUtils;

import java.util.Locale;

/**
 * <p/>
 * 保存移动设备信息
 */
public final class DeviceInfo {

    /**
     * Created on the first getInstance call. The method holds the class lock, so concurrent first
     * calls still build only one instance.
     */
    private static DeviceInfo instance = null;

    private String deviceId;
    private String uniqueId;
    private String language;
    private String country;

    private DeviceInfo() {
        init();
    }

    public synchronized static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Runs once, from the private constructor, so these values are a snapshot. A later change of
     * the default locale does not show in getCountry2 or getLanguage2.
     */
    private void init() {
        Context context = DPayManager.getApplicationContext();
        deviceId = DeviceUtils.getDeviceId2(context);
        uniqueId = DeviceUtils.getSubscriberId(context);
        country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getCountry2() {
        return country;
    }

    public String getLanguage2() {
        return language;
    }

    /**
     * Unlike the cached fields, this is read from the application context on every call.
     */
    public int getVersionCode() {
        return AppUtils.getVersionCode(DPayManager.getApplicationContext());
    }

    /**
     * Name of the active network's type ("WIFI", "MOBILE"), or "" without a network; read on each
     * call.
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) DPayManager.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

}
