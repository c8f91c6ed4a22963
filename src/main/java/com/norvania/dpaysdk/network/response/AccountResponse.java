/*
 * Turns a successful binding reply into the user's numeric ID, type, name and secret, which the
 * getters return. BaseResponse's constructor decodes the body and calls parseResponse before this
 * constructor's body runs, so the fields are already filled, or left at 0 and null, once the
 * object exists.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountResponse 绑定接口
 */
public class AccountResponse extends BaseResponse {

    private int userId;
    
    /** 用户秘钥 */
    private String secret;

    /** 关联用户名 */
    private String userName;
    
    /** 关联用户分类ID */
    private int userType;

    public AccountResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    @Override
    void parseResponse(String responseBody) {
        try {
            // Only a success code is parsed. Any other code leaves all four fields at 0 or null,
            // and a body that is not valid JSON is only logged, which leaves the same defaults.
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                userId = JsonUtils.getInt(jsonObject, "uin", 0);
				userType = JsonUtils.getInt(jsonObject, "utype", 0);
                userName = JsonUtils.getString(jsonObject, "uname", "");
				secret = JsonUtils.getString(jsonObject, "secret", "");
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

    public String getUserName() {
        return userName;
    }

    public String getSecret() {
        return secret;
    }
}
