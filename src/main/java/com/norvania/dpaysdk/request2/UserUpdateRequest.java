/*
 * Builds the command 33 request, adding uin, utype, uname, upwd and newpwd to the common device
 * fields. The password keys match those of LoginRequest and ChangePasswordRequest, and any null
 * string argument omits its key from the JSON.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateRequest extends BaseRequest {
    private int uin;
    private int userType;
    private String userName;
    private String password;
    private String newPassword;

    public UserUpdateRequest(int uin, int userType, String userName, String password, String newPassword) {
        this.uin = uin;
        this.userType = userType;
        this.userName = userName;
        this.password = password;
        this.newPassword = newPassword;
        command = 33;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uin", uin);
            baseData.put("utype", userType);
            baseData.put("uname", userName);
            baseData.put("upwd", password);
            baseData.put("newpwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
