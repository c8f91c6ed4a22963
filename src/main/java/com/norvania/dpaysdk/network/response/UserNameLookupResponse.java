/*
 * Takes a user name from the "uname" key of a successful lookup reply; other result codes or a
 * JSON parse error leave getUserName returning null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameLookupResponse extends BaseResponse {
    String userName;

    public UserNameLookupResponse(RawResponse raw) {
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
                // userName is package-visible and written only here, so other classes in this
                // package could also change it.
                userName = JsonUtils.getString(object, "uname", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
