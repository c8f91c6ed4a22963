/*
 * Reads a successful balance reply into the account ID and into point totals, both account-wide
 * and for this application, for recharged, consumed and awarded points. The values are filled
 * during construction through BaseResponse's call to parseResponse and are exposed through plain
 * getters.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceResponse extends BaseResponse {

    /** 关联账号ID */
    private int userId;

    /**总消耗*/
    private float consumeTotal;

    /**总充值*/
    private float rechargeTotal;

    /**总奖值*/
    private float presentTotal;

    /**本应用奖值*/
    private float officePresent;

    /**本应用消耗*/
    private float officeConsume;

    /**本应用充值*/
    private float officeRecharge;

    public BalanceResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    @Override
    void parseResponse(String responseBody) {
        try {
            // A non-success code skips parsing, so every total reads 0.0 and the ID reads 0. The
            // getters alone cannot tell a zero balance from a failed request, so check
            // getResultCode first.
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                userId = JsonUtils.getInt(jsonObject, "uin", 0);
                // Each total is a float, so an amount such as 12.5 points keeps its fraction.
                // Values lose precision beyond about seven significant digits.
                consumeTotal = JsonUtils.getFloat(jsonObject, "consume_total", 0.0f);
                rechargeTotal = JsonUtils.getFloat(jsonObject, "recharge_total", 0.0f);
                presentTotal = JsonUtils.getFloat(jsonObject, "present_total", 0.0f);
                officePresent = JsonUtils.getFloat(jsonObject, "office_present", 0.0f);
                officeConsume = JsonUtils.getFloat(jsonObject, "office_consume", 0.0f);
                officeRecharge = JsonUtils.getFloat(jsonObject, "office_recharge", 0.0f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**获取总充值*/
    public float getRechargeTotal() {
        return rechargeTotal;
    }

    /**总消耗*/
    public float getConsumeTotal() {
        return consumeTotal;
    }

    /**获取总奖值*/
    public float getPresentTotal() {
        return presentTotal;
    }

    /**获取本应用奖值*/
    public float getOfficePresent() {
        return officePresent;
    }

    /**获取本应用消耗*/
    public float getOfficeConsume() {
        return officeConsume;
    }

    /**获取本应用充值*/
    public float getOfficeRecharge() {
        return officeRecharge;
    }

}
