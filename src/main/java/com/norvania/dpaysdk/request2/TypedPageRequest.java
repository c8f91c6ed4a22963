/*
 * Builds the command 14 request, adding an integer type alongside the page and limit keys that
 * PageRequest also uses, all after the common device fields.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedPageRequest extends BaseRequest {
    private int type;
    private int page;
    private int limit;

    public TypedPageRequest(int type, int page, int limit) {
        this.type = type;
        this.page = page;
        this.limit = limit;
        command = 14;
    }


    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("type", type);
            baseData.put("page", page);
            baseData.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
