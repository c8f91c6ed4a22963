/*
 * Builds the command 8 request, adding integer page and limit values to the common device fields
 * before the base class encrypts and Base64-encodes the JSON.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class PageRequest extends BaseRequest {
    private int page;
    private int limit;

    public PageRequest(int page, int limit) {
        this.page = page;
        this.limit = limit;
        command = 8;
    }


    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("page", page);
            baseData.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
