/*
 * Reads an account reply into a user name, user type, secret and extra status, which callers then
 * get through the getters. The fields are filled only when the header's result code is SUCCESS.
 * Any other code leaves them at null or 0, and so does a body that JSONObject cannot parse.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountResponse2 extends BaseResponse {

    private String userName;
    private int userType;
    private String secret;
    private int extraStatus;

    public AccountResponse2(RawResponse raw) {
        super(raw);
    }

    public String getUserName() {
        return userName;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                userName = JsonUtils.getString(object, "uname", "");
                userType = JsonUtils.getInt(object, "utype", 0);
                secret = JsonUtils.getString(object, "secret", "");
                extraStatus = JsonUtils.getInt(object, "estatus", 0);
            }
        } catch (JSONException e) {
            // The parse error is printed and swallowed, so callers see unset fields instead of an
            // exception.
            e.printStackTrace();
        }
    }

    public int getExtraStatus() {
        return extraStatus;
    }

    public int getUserType() {
        return userType;
    }

    public String getSecret() {
        return secret;
    }
}
