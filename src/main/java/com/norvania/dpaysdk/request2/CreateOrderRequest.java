/*
 * Builds the command 29 order request. The constructor takes an order id from the session's
 * generateOrderId, and serialize writes that id, the extra text, the product amount and one JSON
 * entry per goods item into plist. getOrderId and getExtra return the values that were sent.
 */
package com.norvania.dpaysdk.request2;

import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends BaseRequest {
    private String orderId;
    private ArrayList goods;
    private String extra;
    private float productAmount;

    public CreateOrderRequest(ArrayList goods, float productAmount, String extra) {
        this.goods = goods;
        this.extra = extra;
        this.productAmount = productAmount;
        // appConfig is already set here because the BaseRequest constructor runs before this body;
        // the id is fixed per instance, so calling toPacket again sends the same id.
        this.orderId = appConfig.generateOrderId();

        command = 29;
    }

    @Override
    protected String serialize(JSONObject baseData) {
        try {
            baseData.put("order_id", orderId);
            baseData.put("extra", extra);
            baseData.put("product_amount", productAmount);

            JSONArray goodsJsonArray = new JSONArray();
            // goods is a raw list and each element is cast to DPayGoods, so an element of another
            // type throws ClassCastException, which the JSONException handler does not catch.
            for (Object good1 : goods) {
                DPayGoods good = (DPayGoods) good1;

                JSONObject goodsJson = new JSONObject();
                goodsJson.put("pid", good.id);
                goodsJson.put("num", good.count);
                goodsJson.put("name", good.name);
                goodsJson.put("price", good.price);
                goodsJson.put("unit", good.unit);
                goodsJson.put("special_price", good.promotionPrice);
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

    public String getExtra() {
        return extra;
    }
}
