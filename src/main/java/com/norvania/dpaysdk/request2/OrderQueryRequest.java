/*
 * Builds the command 22 request that adds a single order_id string to the common device fields; a
 * null id omits the key.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryRequest extends BaseRequest {

    private String orderId;

    public OrderQueryRequest(String orderId) {
        this.orderId = orderId;
        command = 22;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
