/*
 * Builds the command 32 request, adding the platform_code string and the integer platform_type to
 * the common device fields. PlatformRequest, command 34, sends only the type.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCodeRequest extends BaseRequest {
    private String platformCode; // 平台编码
    private int platformType; // 平台类型

    public PlatformCodeRequest(String platformCode, int platformType) {
        this.platformCode = platformCode;
        this.platformType = platformType;
        command = 32;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("platform_code", platformCode);
            baseData.put("platform_type", platformType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
