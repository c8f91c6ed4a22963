/*
 * Reads a full user-info reply, with identity fields, per-kind money totals, status codes and
 * email, into getters. Unlike the other responses, it reads through org.json's opt methods
 * directly. Nothing is set unless the result code is SUCCESS, and then numbers default to 0 and
 * strings to "" when their keys are absent.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse2 extends BaseResponse {

    private int uin;
    private int userType;
    private float rechargeTotal;
    private float consumeTotal;
    private float presentTotal;
    private String userName;
    private String secret;
    private float officeRecharge;
    private float officeConsume;
    private float officePresent;
    private int userStatus;
    private int extraStatus;
    private String email;

    public UserInfoResponse2(RawResponse raw) {
        super(raw);
    }

    public int getUin() {
        return uin;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                // optInt and optDouble return the given default when a key is missing or cannot be
                // converted, so bad values turn into 0 instead of throwing.
                uin = object.optInt("uin", 0);
                userName = object.optString("uname", "");
                userType = object.optInt("utype", 0);
                secret = object.optString("secret", "");
                // The double is narrowed to float, which keeps about 7 significant digits:
                // 12345678.9 becomes 12345679.0.
                presentTotal = (float) object.optDouble("present_total", 0);
                consumeTotal = (float) object.optDouble("consume_total", 0);
                rechargeTotal = (float) object.optDouble("recharge_total", 0);
                officePresent = (float) object.optDouble("office_present", 0);
                officeConsume = (float) object.optDouble("office_consume", 0);
                officeRecharge = (float) object.optDouble("office_recharge", 0);
                userStatus = object.optInt("ustatus", 0);
                email = object.optString("email", "");
                extraStatus = object.optInt("estatus", 0);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a failure leaves every field
            // unset at once.
            e.printStackTrace();
        }
    }

    public float getPresentTotal() {
        return presentTotal;
    }

    public float getConsumeTotal() {
        return consumeTotal;
    }

    public float getRechargeTotal() {
        return rechargeTotal;
    }

    public float getOfficePresent() {
        return officePresent;
    }

    public float getOfficeConsume() {
        return officeConsume;
    }

    public float getOfficeRecharge() {
        return officeRecharge;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getExtraStatus() {
        return extraStatus;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getSecret() {
        return secret;
    }

    public int getUserType() {
        return userType;
    }
}
