/*
 * Reads a successful user-info reply into the user's ID, type, secret, status, email and email
 * status, plus point totals both account-wide and for this game, all exposed through getters. The
 * values are set while BaseResponse's constructor runs. A non-success code, an empty body or a
 * JSON parse error leaves them at 0 or null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

    /** 关联账号ID */
    private int userId;

    /** 关联用户分类ID */
    private int userType;

    /**用户秘钥*/
    private String secret;

    /**用户总奖值*/
    private float presentTotal;

    /**用户总消耗*/
    private float consumeTotal;

    /**用户总充值*/
    private float rechargeTotal;

    /**用户状态*/
    private int userStatus;

    /**用户邮箱状态*/
    private int emailStatus;

    /**用户邮箱地址*/
    private String email;

    /**本游戏奖值点数*/
    private float officePresent;

    /**本游戏消耗点数*/
    private float officeConsume;

    /**本游戏充值点数*/
    private float officeRecharge;

    public UserInfoResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    /**获取userId*/
    public int getUserId() {
    	return userId;
    }
    
    @Override
    void parseResponse(String responseBody) {
        try {
            // Uses the same keys as FullUserInfoResponse, so if the server renames a key, both
            // classes need the same change.
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);

                userId = JsonUtils.getInt(jsonObject, "uin", 0);
				userType = JsonUtils.getInt(jsonObject, "utype", 0);

				// secret stays null on failure, but after a successful parse it holds whatever was
				// read for "secret", so a null check tells the two cases apart.
				secret = JsonUtils.getString(jsonObject, "secret", "");
                // The six totals are floats, and a value such as 0.1 is stored only approximately,
                // so compare them with a tolerance rather than ==.
                presentTotal = JsonUtils.getFloat(jsonObject, "present_total", 0.0f);
                consumeTotal = JsonUtils.getFloat(jsonObject, "consume_total", 0.0f);
                rechargeTotal = JsonUtils.getFloat(jsonObject, "recharge_total", 0.0f);
                officePresent = JsonUtils.getFloat(jsonObject, "office_present", 0.0f);
                officeConsume = JsonUtils.getFloat(jsonObject, "office_consume", 0.0f);
                officeRecharge = JsonUtils.getFloat(jsonObject, "office_recharge", 0.0f);
				// userStatus and emailStatus are kept as raw ints, with 0 passed as the default
				// for a missing key.
				userStatus = JsonUtils.getInt(jsonObject, "ustatus", 0);
                email = JsonUtils.getString(jsonObject, "email", "");
				emailStatus = JsonUtils.getInt(jsonObject, "estatus", 0);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**获取用户总奖值*/
    public float getPresentTotal() {
        return presentTotal;
    }

    /**获取用户总消费*/
    public float getConsumeTotal() {
        return consumeTotal;
    }

    /**获取用户总充值*/
    public float getRechargeTotal() {
        return rechargeTotal;
    }

    /**获取本游戏奖励奖值*/
    public float getOfficePresent() {
        return officePresent;
    }

    /**获取本游戏消耗*/
    public float getOfficeConsume() {
        return officeConsume;
    }

    /**获取本游戏充值总额*/
    public float getOfficeRecharge() {
        return officeRecharge;
    }

	public int getUserStatus() {
		return userStatus;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public String getEmail() {
		return email;
	}

	public int getUserType() {
		return userType;
	}

	public String getSecret() {
		return secret;
	}
}
