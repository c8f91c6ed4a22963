/*
 * Builds the command 10 request, adding an integer uin and a product id under pid to the common
 * device fields; CartAddRequest uses the same pid key with a count.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class UinProductRequest extends BaseRequest {
    private int uin;
    private int productId;

    public UinProductRequest(int uin, int productId) {
        this.uin = uin;
        this.productId = productId;
        command = 10;
    }


    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("uin", uin);
            baseData.put("pid", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
