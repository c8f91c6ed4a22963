/*
 * Builds the command 20 request, adding uname, upwd and email to the common device fields. The
 * keys match those of LoginRequest and BindEmailRequest, and a null email leaves that key out.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {
    private String userName;
    private String password;
    private String email;

    public RegisterRequest(String userName, String password, String email) {
        this.userName = userName;
        this.password = password;
        this.email = email;
        command = 20;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uname", userName);
            baseData.put("upwd", password);
            baseData.put("email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
