/*
 * Takes a "url" string from a successful reply; a non-SUCCESS result code or a JSON parse error
 * leaves getUrl returning null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResponse extends BaseResponse {
    private String url;

    public UrlResponse(RawResponse raw) {
        super(raw);
    }

    public String getUrl() {
        return url;
    }

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                // Only this branch writes url, so callers should check the result code before
                // trusting the value.
                url = JsonUtils.getString(object, "url", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
