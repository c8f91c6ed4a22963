/*
 * Takes the auth_url string out of a successful reply, and getAuthUrl returns null when the result
 * code is not SUCCESS or the JSON cannot be parsed.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUrlResponse extends BaseResponse {
    private String authUrl;

    public AuthUrlResponse(RawResponse raw) {
        super(raw);
    }

    public String getAuthUrl() {
        return authUrl;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                // optString gives "" when auth_url is absent, so a missing key can be told apart
                // from a failed reply, which leaves null.
                authUrl = object.optString("auth_url", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
