/*
 * Builds the command 36 request that adds a single response_time string, passed through unchanged,
 * to the common device fields.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseTimeRequest extends BaseRequest {
    private String responseTime;

    // 响应的时间
    public ResponseTimeRequest(String responseTime) {
        this.responseTime = responseTime;
        command = 36;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("response_time", responseTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
