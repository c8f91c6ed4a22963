/*
 * Builds the command 9 request, adding ptype, pcid, page and limit to the common device fields.
 * ProductSearchRequest sends the same four keys under command 26, so the two differ only in
 * command number.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListRequest extends BaseRequest {

    private String productType;
    private int productCid;
    private int page;
    private int limit;

    /**
     * @param productType 产品类型
     * @param productCid 分类ID
     */
    public ProductListRequest(String productType, int productCid, int page, int limit) {
        this.productType = productType;
        this.productCid = productCid;
        this.page = page;
        this.limit = limit;
        command = 9;
    }


    @Override
    protected String serialize(JSONObject baseData) {

        try {
            baseData.put("ptype", productType);
            baseData.put("pcid", productCid);
            baseData.put("page", page);
            baseData.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.serialize(baseData);
    }
}
