package com.norvania.dpaysdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * The default applies only when the key is absent. A present value that cannot be converted
	 * throws JSONException. The same holds for getInt and getString.
	 */
	public static final float getFloat(final JSONObject object, final String key,final float defaultValue) throws JSONException{
		float value = defaultValue;
		if(object.has(key)){
			value = (float)object.getDouble(key);
		} 
		return value;
	}
	
	public static final int getInt(final JSONObject object, final String key,final int defaultValue) throws JSONException{
		int value = defaultValue;
		if(object.has(key)){
			value = object.getInt(key);
		} 
		return value;
	}
	
	public static final String getString(final JSONObject object, final String key,final String defaultValue) throws JSONException{
		String value = defaultValue;
		if(object.has(key)){
			value = object.getString(key);
		} 
		return value;
	}

}
