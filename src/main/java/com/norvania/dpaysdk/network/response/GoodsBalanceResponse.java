/*
 * Holds one account's goods balance. The status and six point totals come from a successful JSON
 * reply, while the account ID and name are passed in by the caller and only echoed back. Parsing
 * happens inside BaseResponse's constructor, before this constructor assigns accountId and
 * accountName, so parseResponse must not rely on those two fields.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBalanceResponse extends BaseResponse {
    private String accountId;

    private String accountName;
    
    /**用户状态*/
    private int status;
    
    /**
     * All six totals share one declaration and read 0.0 until a successful reply is parsed.
     */
    private float consumeTotal, rechargeTotal, presentTotal, officePresent, officeConsume, officeRecharge;
    
    public GoodsBalanceResponse(RawResponse rawResponse, String accountId, String accountName) {
        super(rawResponse);
        // These are assigned after super returns, so they overwrite nothing that was parsed and
        // stay set even when the reply failed.
        this.accountId = accountId;
        this.accountName = accountName;
    }

    public String getAccountId() {
        return accountId;
    }
    
    @Override
    void parseResponse(String responseBody) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                
                // The status key here is "status", not the "ustatus" that the user-info replies
                // read.
                status = JsonUtils.getInt(jsonObject, "status", 0);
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
    
    public String getAccountName() {
        return accountName;
    }
    
    public float getConsumeTotal() {
        return consumeTotal;
    }

    public float getRechargeTotal() {
        return rechargeTotal;
    }

    public float getPresentTotal() {
        return presentTotal;
    }

    /**本应用奖值*/
    public float getOfficePresent() {
        return officePresent;
    }

    /**本应用消耗*/
    public float getOfficeConsume() {
        return officeConsume;
    }

    /**本应用充值*/
    public float getOfficeRecharge() {
        return officeRecharge;
    }
}
