/*
 * Builds the command 31 request that adds one phone_id string to the common device fields; a null
 * value leaves the key out.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneIdRequest extends BaseRequest {

    private String phoneId;

    public PhoneIdRequest(String phoneId) {
        this.phoneId = phoneId;
        command = 31;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("phone_id", phoneId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
