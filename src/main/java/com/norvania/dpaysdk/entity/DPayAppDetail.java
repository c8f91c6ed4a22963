/*
 * Holds an app's descriptive details and its virtual-currency settings, built either from explicit
 * values or from a JSON string. The JSON constructor and toJsonString use the same keys, so the
 * output of toJsonString(false) can be parsed back into the same set of fields; toJsonString(true)
 * leaves out appId.
 */
package com.norvania.dpaysdk.entity;

import android.text.TextUtils;

import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DPayAppDetail {

	private int appId;

	private String appName;

	private String versionName;

	private String smallIcon;

	private String bigIcon;
	
	private int currencyType;
	
	private String currencyName;

	private String currencyUnit;

	private float currencyProportion;

	private String appCopyRight;

	/**
	 * The parameter order differs from the field order: appCopyRight comes right after bigIcon,
	 * before the currency values.
	 */
	public DPayAppDetail(int appId, String appName, String versionName,
			String smallIcon, String bigIcon, String appCopyRight,
			int currencyType, String currencyName, String currencyUnit,
			float currencyProportion) {
		super();
		this.appId = appId;
		this.appName = appName;
		this.versionName = versionName;
		this.appCopyRight = appCopyRight;
		this.smallIcon = smallIcon;
		this.bigIcon = bigIcon;
		this.currencyType = currencyType;
		this.currencyName = currencyName;
		this.currencyUnit = currencyUnit;
		this.currencyProportion = currencyProportion;
	}

	public DPayAppDetail(String str) {
		// A null or empty string skips parsing, leaving numbers at 0 and strings null rather than
		// the empty-string fallbacks used for missing keys.
		if (!TextUtils.isEmpty(str)) {
			JSONObject jsObj = null;
			try {
				// If the text is not valid JSON this throws before any field is set, so the catch
				// leaves the object in the same all-default state as an empty input.
				jsObj = new JSONObject(str);
				appId = JsonUtils.getInt(jsObj, "appId", 0);
				appName = JsonUtils.getString(jsObj, "appName", "");
				versionName = JsonUtils.getString(jsObj, "versionName", "");
				smallIcon = JsonUtils.getString(jsObj, "smallIcon", "");
				bigIcon = JsonUtils.getString(jsObj, "bigIcon", "");
				appCopyRight = JsonUtils.getString(jsObj, "appCopyRight", "");
				currencyType = JsonUtils.getInt(jsObj, "currencyType", 0);
				currencyName = JsonUtils.getString(jsObj, "currencyName", "");
				currencyUnit = JsonUtils.getString(jsObj, "currencyUnit", "");
				currencyProportion = JsonUtils.getFloat(jsObj, "currencyProportion",
						0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String getAppCopyRight() {
		return appCopyRight;
	}

	public int getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public float getCurrencyProportion() {
		return currencyProportion;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public String getVersionName() {
		return versionName;
	}

	public String toJsonString(boolean b) {
		JSONObject jsObj = new JSONObject();
		String info = "";
		try {
			// With b true no appId key is written at all, rather than being written as 0.
			if (!b) {
				jsObj.put("appId", appId);
			}
			jsObj.put("appName", appName);
			jsObj.put("versionName", versionName);
			jsObj.put("smallIcon", smallIcon);
			jsObj.put("bigIcon", bigIcon);
			jsObj.put("appCopyRight", appCopyRight);
			jsObj.put("currencyType", currencyType);
			jsObj.put("currencyName", currencyName);
			jsObj.put("currencyUnit", currencyUnit);
			// JSONObject rejects a NaN or infinite number with JSONException, in which case the
			// catch leaves info as the empty string and that is returned.
			jsObj.put("currencyProportion", currencyProportion);
			info = jsObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

}
