/*
 * Builds the command 30 request, adding the urecharge_id and extra strings and the integer mode
 * and amount to the common device fields. RechargeRequest, command 7, uses the same urecharge_id
 * key.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderRequest extends BaseRequest {
    private String rechargeId;
    private String extra;
    private int mode;
    private int amount;

    public RechargeOrderRequest(String rechargeId, String extra, int mode, int amount) {
        this.rechargeId = rechargeId;
        this.extra = extra;
        this.mode = mode;
        this.amount = amount;
        command = 30;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("urecharge_id", rechargeId);
            baseData.put("extra", extra);
            baseData.put("mode", mode);
            baseData.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
