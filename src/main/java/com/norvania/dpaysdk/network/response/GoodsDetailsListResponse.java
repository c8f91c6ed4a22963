/*
 * Parses a successful goods-detail list into DPayGoodsDetails objects, each carrying id, name,
 * type, category id and name, image, description, price, promotion price, unit and a local flag,
 * along with a total count. Everything is filled during BaseResponse's constructor.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsListResponse extends BaseResponse {
    
    /**
     * Null when the decoded body was empty, and an empty list for other non-success replies.
     * Otherwise it holds one entry per element of "list".
     */
    ArrayList goodsDetails;
    int total;
    
    public GoodsDetailsListResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    public ArrayList getGoodsDetails() {
        return goodsDetails;
    }
    @Override
    void parseResponse(String responseBody) {
        goodsDetails = new ArrayList<DPayGoodsDetails>();
        
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                total=JsonUtils.getInt(jsonObject, "total", 0);
                
                JSONArray json = jsonObject.getJSONArray("list");
                int length = json.length();
                // A JSONException on element i stops the loop: entries 0 to i-1 stay in the list
                // and the error is only logged.
                for(int i = 0; i < length; i++){
                    JSONObject jsonItem = json.getJSONObject(i);
                    DPayGoodsDetails item = new DPayGoodsDetails();

                    item.id = JsonUtils.getInt(jsonItem, "pid", 0);
                    item.name = JsonUtils.getString(jsonItem, "pname", "");
                    item.type = JsonUtils.getInt(jsonItem, "ptype", 0);
                    item.classificationId = JsonUtils.getInt(jsonItem, "pcid", 0);
                    item.classificationName = JsonUtils.getString(jsonItem, "pcname", "");
                    item.image = JsonUtils.getString(jsonItem, "pimage", "");
                    item.description = JsonUtils.getString(jsonItem, "pdesc", "");
                    item.price = JsonUtils.getFloat(jsonItem, "price", 0.0f);
                    // The promotion price is given 0.0f as its default here, while
                    // GoodsListResponse passes -1.0f for the same field, so a zero means different
                    // things in the two lists.
                    item.promotionPrice = JsonUtils.getFloat(jsonItem, "ppromotionprice", 0.0f);
                    item.unit = JsonUtils.getString(jsonItem, "puint", "");
                    item.local = JsonUtils.getInt(jsonItem, "plocalhost", 0);

                    goodsDetails.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
