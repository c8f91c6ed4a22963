/*
 * Parses a successful short goods list into DPayGoodsDetails objects holding only id, name, image,
 * price and promotion price, plus a total count. The other fields of each item stay at their
 * defaults. It reads keys that differ from GoodsDetailsListResponse: "image", "prices" and
 * "special".
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListResponse extends BaseResponse {
    int total;
    private ArrayList goodsDetails;
    
    public GoodsListResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    public int getTotal(){
        return total;
    }

    @Override
    void parseResponse(String responseBody) {
        // Created before the success check, so the list is empty on a non-success reply that has a
        // body, and null only when the body was empty.
        goodsDetails = new ArrayList<DPayGoodsDetails>();
        
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                total=JsonUtils.getInt(jsonObject, "total", 0);
                
                JSONArray json = jsonObject.getJSONArray("list");
                int length = json.length();
                for(int i = 0; i < length; i++){
                    JSONObject jsonItem = json.getJSONObject(i);
                    
                    DPayGoodsDetails item = new DPayGoodsDetails();
                    
                    item.id = JsonUtils.getInt(jsonItem, "pid", 0);
                    item.name = JsonUtils.getString(jsonItem, "pname", "");
                    item.image = JsonUtils.getString(jsonItem, "image", "");
                    item.price = JsonUtils.getFloat(jsonItem, "prices", 0.0f);
                    // -1.0f is passed as the default for "special", so a missing promotion price
                    // can be told apart from a price of 0.
                    item.promotionPrice = JsonUtils.getFloat(jsonItem, "special", -1.0f);

                    goodsDetails.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList getGoodsDetails() {
        return goodsDetails;
    }
}
