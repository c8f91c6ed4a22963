/*
 * Builds the command 13 request that sends product ids joined into one comma-separated string
 * under pid.
 */
package com.norvania.dpaysdk.request2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIdsRequest extends BaseRequest {

    // 多个PID，以逗号分隔
    private String productIds;

    public ProductIdsRequest(ArrayList goodsList) {
        // The list must hold at least one element, since get(0) throws on an empty list; elements
        // are turned into text by concatenation, so [3, 7, 12] becomes 3,7,12.
        productIds = "" + goodsList.get(0);
        int count = goodsList.size();
        for (int i = 1; i < count; i++) {
            productIds = productIds + "," + goodsList.get(i);
        }

        command = 13;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("pid", productIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.serialize(baseData);
    }
}
