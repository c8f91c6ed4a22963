/*
 * Builds the command 2 request, adding uname and upwd to the common device fields; the body goes
 * out under the default TripleDes mode, and a null argument leaves its key out.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    private String userName;
    private String password;

    public LoginRequest(String userName, String password) {
        this.userName = userName;
        this.password = password;
        command = 2;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uname", userName);
            baseData.put("upwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
