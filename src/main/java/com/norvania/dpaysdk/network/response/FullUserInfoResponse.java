/*
 * Reads a successful full-user-info reply into the user's ID, type, secret, status, email and
 * email status, plus point totals both account-wide and for this application. The fields are
 * filled while BaseResponse's constructor runs and are afterwards only read through getters. On
 * any non-success code they stay at 0 or null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FullUserInfoResponse 完整用户信息
 */
public class FullUserInfoResponse extends BaseResponse {

    /** 用户ID */
    private int userId;

    /** 关联用户分类ID */
    private int userType;

    /**
     * User secret from the "secret" key. It is null unless the reply succeeded and the decoded
     * body was non-empty.
     */
    private String secret;
  
    //总的状态，默认为0
    private int userStatus;
        
    //用户总消耗点数
    private float consumeTotal;
   
   //用户总充值点数
    private float rechargeTotal;
    
     //用户总奖值点数
    private float presentTotal;

    /**本游戏奖值点数*/
    private float officePresent;

    /**本游戏消耗点数*/
    private float officeConsume;

    /**本游戏充值点数*/
    private float officeRecharge;

    /**用户邮箱地址*/
    private String email;

    /**用户邮箱状态*/
    private int  emailStatus;

    public FullUserInfoResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    @Override
    void parseResponse(String responseBody) {
        try {
            // Reads the same keys as UserInfoResponse ("uin", "utype", "secret", "ustatus", the
            // six totals, "email", "estatus"), so renaming a key means changing both classes.
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                userId = JsonUtils.getInt(jsonObject, "uin", 0);
                userType = JsonUtils.getInt(jsonObject, "utype", 0);
                secret = JsonUtils.getString(jsonObject, "secret", "");
                userStatus = JsonUtils.getInt(jsonObject, "ustatus", 0);
                // Points are floats: a total of 100.5 is kept exactly, but very large totals lose
                // digits beyond float precision.
                consumeTotal = JsonUtils.getFloat(jsonObject, "consume_total", 0.0f);
                rechargeTotal = JsonUtils.getFloat(jsonObject, "recharge_total", 0.0f);
                presentTotal = JsonUtils.getFloat(jsonObject, "present_total", 0.0f);
                officePresent = JsonUtils.getFloat(jsonObject, "office_present", 0.0f);
                officeConsume = JsonUtils.getFloat(jsonObject, "office_consume", 0.0f);
                officeRecharge = JsonUtils.getFloat(jsonObject, "office_recharge", 0.0f);
                // getEmail is null only when this branch was skipped. After a successful parse it
                // holds what JsonUtils returned for "email", with "" passed as the default.
                email=JsonUtils.getString(jsonObject, "email", "");
                emailStatus= JsonUtils.getInt(jsonObject, "estatus", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserStatus() {
        return userStatus;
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

    /**奖值点数*/
    public float getOfficePresent() {
        return officePresent;
    }

    /**获取消耗点数*/
    public float getOfficeConsume() {
        return officeConsume;
    }

    /**获取充值点*/
    public float getOfficeRecharge() {
        return officeRecharge;
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public String getEmail() {
        return email;
    }

    public String getSecret() {
        return secret;
    }
}
