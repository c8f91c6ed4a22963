/*
 * Builds the command 3 request, with the same uname and upwd keys as LoginRequest plus an integer
 * login_type, appended after the common device fields and encrypted by the default mode.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeRequest extends BaseRequest {
    private String userName;
    private String password;
    private int loginType;

    public LoginTypeRequest(String userName, String password, int loginType) {
        this.userName = userName;
        this.password = password;
        this.loginType = loginType;
        command = 3;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uname", userName);
            baseData.put("upwd", password);
            baseData.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
