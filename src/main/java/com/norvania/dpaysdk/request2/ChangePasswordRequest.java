/*
 * Builds the command 5 request that sends a user name with old and new passwords under uname,
 * oldpwd and newpwd.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends BaseRequest {
    private String userName;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String userName, String oldPassword, String newPassword) {
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        command = 5;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uname", userName);
            baseData.put("oldpwd", oldPassword);
            // The passwords go into the JSON as given; the only protection shown is the base
            // class's default TripleDes mode applied to the whole body.
            baseData.put("newpwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
