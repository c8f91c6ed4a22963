/*
 * Turns a successful goods-record reply into a list of DPayGoodsRecordItem objects plus a total
 * count. Each element of the "list" array becomes one record holding a DPayGoodsDetails and a
 * DPayGoodsCategory, filled from flat keys on the same JSON item. The list is reset on every
 * parseResponse call. It stays empty when the result code is not SUCCESS.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoodsCategory;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayGoodsRecordItem;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecordsResponse extends BaseResponse {

    /**
     * Raw list whose elements are always DPayGoodsRecordItem, in the order of the reply's array.
     */
    private ArrayList goodsRecords;

    public GoodsRecordsResponse(RawResponse raw) {
        super(raw);
    }

    /**
     * Read from the root object apart from the array, so it need not equal
     * getGoodsRecords().size().
     */
    int total;

    public int getTotal() {
        return total;
    }

    @Override
    void parseResponse(String json) {
        // Created before the result-code check, so after parsing the getter returns an empty list
        // rather than null on failure.
        goodsRecords = new ArrayList();
        try {
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject rootObject = new JSONObject(json);
                total = JsonUtils.getInt(rootObject, "total", 0);
                // A missing "list" key throws JSONException and is caught; total keeps its value
                // and the list keeps any records added so far.
                JSONArray array = rootObject.getJSONArray("list");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DPayGoodsRecordItem record = new DPayGoodsRecordItem();
                    record.goods = new DPayGoodsDetails();
                    record.goods.id = JsonUtils.getInt(item, "pid", 0);
                    record.goods.name = JsonUtils.getString(item, "pname", "");
                    record.goods.type = JsonUtils.getInt(item, "ptype", 0);
                    record.goods.image = JsonUtils.getString(item, "image", "");
                    record.goods.price = JsonUtils.getFloat(item, "prices", 0.0f);
                    // A -1 default lets callers tell "no special price" apart from a real price of
                    // 0.
                    record.goods.promotionPrice = JsonUtils.getFloat(item, "special", -1.0f);
                    record.goods.unit = JsonUtils.getString(item, "punit", "");
                    record.goods.count = JsonUtils.getInt(item, "num", 0);
                    record.goods.local = JsonUtils.getInt(item, "plocalhost", 0);
                    record.goods.description = JsonUtils.getString(item, "pdesc", "");
                    // Any nonzero value counts as available, e.g. 2 gives true and 0 gives false.
                    record.goods.isAvailable = JsonUtils.getInt(item, "isavailable", 0) != 0;
                    record.category = new DPayGoodsCategory();
                    record.category.id = JsonUtils.getInt(item, "pcid", 0);
                    record.category.name = JsonUtils.getString(item, "pcname", "");
                    goodsRecords.add(record);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list itself, so changes made by callers show up in this response.
     */
    public ArrayList getGoodsRecords() {
        return goodsRecords;
    }
}
