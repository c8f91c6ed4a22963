/*
 * Reads the payment status code and an extra string from a successful reply. On any other result
 * code, or unparsable JSON, getPayStatus returns 0 and getExtra returns null.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStatusResponse extends BaseResponse {
    private int payStatus;

    public PayStatusResponse(RawResponse raw) {
        super(raw);
    }

    public int getPayStatus() {
        return payStatus;
    }

    private String extra;

    @Override
    void parseResponse(String json) {
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject object = new JSONObject(json);
                // A missing key gives 0 here, the same as a parse failure, so callers cannot tell
                // the two cases apart by this value alone.
                payStatus = JsonUtils.getInt(object, "paystatus", 0);
                extra = JsonUtils.getString(object, "extra", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getExtra() {
        return extra;
    }
}
