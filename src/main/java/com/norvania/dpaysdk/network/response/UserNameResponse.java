/*
 * Reads the "uname" value of a successful reply into userName; getUserName returns null when the
 * result code is not SUCCESS or parsing fails.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameResponse extends BaseResponse {

    String userName;

    public UserNameResponse(RawResponse raw) {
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
                // This is only assigned on SUCCESS, so a null value shows the reply failed rather
                // than that the name was empty.
                userName = JsonUtils.getString(object, "uname", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
