/*
 * Builds the command 16 request that adds only an integer uin to the common device fields.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class UinRequest extends BaseRequest {
    private int uin;

    public UinRequest(int uin) {
        this.uin = uin;
        command = 16;
    }


    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uin", uin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
