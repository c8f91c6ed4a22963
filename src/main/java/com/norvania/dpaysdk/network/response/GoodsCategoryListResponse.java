/*
 * Turns a successful category-list reply into a list of DPayGoodsCategory items (id, name, image,
 * description) together with the server's total count. Both are filled while BaseResponse's
 * constructor runs.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoodsCategory;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryListResponse extends BaseResponse {
    
    /**
     * Raw ArrayList of DPayGoodsCategory. It is null if the decoded body was empty, because
     * parseResponse then never runs.
     */
    private ArrayList goodsCategories;
    
    int total;
    
    public GoodsCategoryListResponse(RawResponse rawResponse) {
        super(rawResponse);
    }

    public int getTotal(){
        return total;
    }
    @Override
    void parseResponse(String responseBody) {
        // The list is created before the result check, so a non-success reply that has a body
        // still yields an empty list rather than null.
        goodsCategories = new ArrayList<DPayGoodsCategory>();
        
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                
                // total is read before "list". If "list" is missing, getJSONArray throws, total
                // keeps its value and the list stays empty. If an error occurs partway through,
                // the items added so far are kept.
                total=JsonUtils.getInt(jsonObject, "total", 0);
                
                JSONArray json = jsonObject.getJSONArray("list");
                int length = json.length();
                for(int i = 0; i < length; i++){
                    JSONObject jsonItem = json.getJSONObject(i);
                    DPayGoodsCategory item = new DPayGoodsCategory();
                    item.id = JsonUtils.getInt(jsonItem, "pcid", 0);
                    item.name = JsonUtils.getString(jsonItem, "pcname", "");
                    item.image = JsonUtils.getString(jsonItem, "pcimage", "");
                    item.description = JsonUtils.getString(jsonItem, "pcdesc", "");
                    goodsCategories.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList getGoodsCategories() {
        return goodsCategories;
    }
}
