/*
 * Builds the command 12 request. The constructor draws a new order id from the session, and
 * serialize writes it with the extra text and a plist array holding only pid and num for each
 * goods item. getOrderId returns the id that goes out.
 */
package com.norvania.dpaysdk.request2;

import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitRequest extends BaseRequest {
    private String orderId;
    private ArrayList goods;
    private String extra;

    public OrderSubmitRequest(ArrayList goods, String extra) {
        this.goods = goods;
        this.extra = extra;
        this.orderId = appConfig.generateOrderId();

        command = 12;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("order_id", orderId);
            baseData.put("extra", extra);

            JSONArray goodsJsonArray = new JSONArray();
            // Each element is cast to DPayGoods; an element of another type throws
            // ClassCastException, which the JSONException handler does not catch.
            for (Object good1 : goods) {
                DPayGoods good = (DPayGoods) good1;

                JSONObject goodsJson = new JSONObject();
                goodsJson.put("pid", good.id);
                goodsJson.put("num", good.count);
                goodsJsonArray.put(goodsJson);
            }
            baseData.put("plist", goodsJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }

    public String getOrderId() {
        return orderId;
    }
}
