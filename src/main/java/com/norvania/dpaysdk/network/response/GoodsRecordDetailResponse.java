/*
 * Reads one goods record for a user from a successful reply: goods ID and type, bought, used and
 * remaining counts, start and expiry time, and an availability flag, all as ints.
 */
package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.entity.DPayGoodsRecordDetail;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecordDetailResponse extends BaseResponse {

    /** 关联账号ID */
    private int userId;

    /** 商品记录详情 */
    private DPayGoodsRecordDetail record;

    public GoodsRecordDetailResponse(RawResponse rawResponse) {
        super(rawResponse);

    }

    public DPayGoodsRecordDetail getRecord() {
        return record;
    }

    @Override
    void parseResponse(String responseBody) {
        try {
            // Created before the code check, so getRecord returns an all-zero record after a
            // failed reply that has a body, and null only when the body was empty.
            record = new DPayGoodsRecordDetail();
            if (header.resultCode == ErrorCode.SUCCESS) {
                JSONObject jsonObject = new JSONObject(responseBody);
                // userId is read from "uin" into a field kept outside the record.
                userId = JsonUtils.getInt(jsonObject, "uin", 0);
                
                record.goodsId = JsonUtils.getInt(jsonObject, "pid", 0);
                record.goodsType = JsonUtils.getInt(jsonObject, "ptype", 0);
                record.buyCount = JsonUtils.getInt(jsonObject, "buy", 0);
                record.useCount = JsonUtils.getInt(jsonObject, "used", 0);
                record.remainCount = JsonUtils.getInt(jsonObject, "balance", 0);
                record.startTime = JsonUtils.getInt(jsonObject, "starttime", 0);
                record.expireTime = JsonUtils.getInt(jsonObject, "expiretime", 0);
                // isAvailable is stored as the raw int, not converted to a boolean.
                record.isAvailable = JsonUtils.getInt(jsonObject, "isavailable", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
