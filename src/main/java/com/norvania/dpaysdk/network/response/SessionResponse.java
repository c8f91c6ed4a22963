/*
 * Reads a session reply whose meaning depends on the result code. SUCCESS fills the session id,
 * and INVALIDATE_PUBLIC_KEY fills a public key instead. Any other code leaves both getters
 * returning null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponse extends BaseResponse {

    String sessionId;
    String publicKey;

    public SessionResponse(RawResponse raw) {
        super(raw);
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                sessionId = JsonUtils.getString(object, "sessionid", "");
            } else if (header.resultCode == ErrorCode.INVALIDATE_PUBLIC_KEY) {
                JSONObject object = new JSONObject(json);
                publicKey = JsonUtils.getString(object, "publickey", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPublicKey() {
        return publicKey;
    }
}
