/*
 * Builds the command 17 request, adding a user name and an email address under uname and email to
 * the common device fields before the base class encrypts them.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailRequest extends BaseRequest {
    private String userName;
    private String email;

    public BindEmailRequest(String userName, String email) {
        this.userName = userName;
        this.email = email;
        command = 17;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uname", userName);
            baseData.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
