/*
 * Takes the token string from a successful reply. getToken returns null when the result code is
 * not SUCCESS or when the body is not valid JSON.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends BaseResponse {

    private String token;

    public TokenResponse(RawResponse raw) {
        super(raw);
    }

    public String getToken() {
        return token;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                // The token is left unchanged on failure rather than being cleared, since only the
                // success branch assigns it.
                token = JsonUtils.getString(object, "token", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
