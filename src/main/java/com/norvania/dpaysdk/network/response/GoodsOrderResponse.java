/*
 * Builds one DPayGoodsOrder from a successful order reply: order ID, user ID, amount, creation
 * time, status, and the purchased goods, with an id and a count for each entry of "plist". The
 * order object is made before the result is checked, so getOrder is non-null whenever the decoded
 * body was non-empty.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsOrder;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderResponse extends BaseResponse {

    private DPayGoodsOrder order;

    public GoodsOrderResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    public DPayGoodsOrder getOrder() {
        return order;
    }

    @Override
    void parseResponse(String responseBody) {
        order = new DPayGoodsOrder();
        
        order.purchases = new ArrayList<DPayGoods>();
        
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);

                order.orderId = JsonUtils.getString(jsonObject, "order_id", "");
                order.userId = JsonUtils.getInt(jsonObject, "uin", 0);
                order.amount = JsonUtils.getFloat(jsonObject, "amount", 0.0f);
                order.orderDate = JsonUtils.getInt(jsonObject, "createtime", 0);
                // Status gets -1 as its default, unlike the other ints, so a reply without
                // "status" can be told apart from status 0.
                order.status = JsonUtils.getInt(jsonObject, "status", -1);

                // A missing "plist" throws after the scalar fields are set, which leaves a
                // filled-in order with no purchases.
                JSONArray jsonArray = jsonObject.getJSONArray("plist");
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonPurchase = jsonArray.getJSONObject(i);

                    DPayGoods purchase = new DPayGoods();

                    purchase.id = JsonUtils.getInt(jsonPurchase, "pid", 0);
                    purchase.count = JsonUtils.getInt(jsonPurchase, "num", 0);

                    order.purchases.add(purchase);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
