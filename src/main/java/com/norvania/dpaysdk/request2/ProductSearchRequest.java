/*
 * Builds the command 26 request, adding ptype, pcid, page and limit to the common device fields;
 * the body matches ProductListRequest's, which uses command 9.
 */
package com.norvania.dpaysdk.request2;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchRequest extends BaseRequest {

    private String productType;
    private int productCid;
    private int page;
    private int limit;

    /**
     * @param productType 产品类型
     * @param productCid 分类
     * @param page 页数
     * @param limit 条数
     */
    public ProductSearchRequest(String productType, int productCid, int page, int limit) {
        this.productType = productType;
        this.productCid = productCid;
        this.page = page;
        this.limit = limit;
        // 0x1a is 26; the other request classes write their commands in decimal.
        command = 0x1a;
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
