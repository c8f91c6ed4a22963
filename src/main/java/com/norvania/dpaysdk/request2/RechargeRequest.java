/*
 * Builds the command 7 request that sends recharge_number and urecharge_id strings after the
 * common device fields, encrypted under the default TripleDes mode.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRequest extends BaseRequest {
    private String rechargeNumber;
    private String rechargeId;

    public RechargeRequest(String rechargeNumber, String rechargeId) {
        this.rechargeNumber = rechargeNumber;
        this.rechargeId = rechargeId;
        command = 7;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("recharge_number", rechargeNumber);
            baseData.put("urecharge_id", rechargeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
