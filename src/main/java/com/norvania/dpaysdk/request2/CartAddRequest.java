/*
 * Builds the command 11 request carrying a product id and a count as pid and num, appended after
 * the common device fields and sent under the default TripleDes mode.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class CartAddRequest extends BaseRequest {
    private int productId;
    private int count;

    public CartAddRequest(int productId, int count) {
        this.productId = productId;
        this.count = count;
        command = 11;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("pid", productId);
            baseData.put("num", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
