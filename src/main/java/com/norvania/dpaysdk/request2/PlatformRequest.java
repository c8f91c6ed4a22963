/*
 * Builds the command 34 request that adds only an integer platform_type to the common device
 * fields, then goes through the default TripleDes and Base64 steps.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformRequest extends BaseRequest {
    private int platformType;

    public PlatformRequest(int platformType) {
        this.platformType = platformType;
        command = 34;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("platform_type", platformType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
