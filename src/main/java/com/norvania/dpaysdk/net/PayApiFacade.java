package com.norvania.dpaysdk.net;

import com.norvania.dpaysdk.network.response.AppDetailResponse;
import com.norvania.dpaysdk.network.response.GoodsBalanceResponse;
import com.norvania.dpaysdk.network.response.GoodsCategoryListResponse;
import com.norvania.dpaysdk.network.response.GoodsDetailsListResponse;
import com.norvania.dpaysdk.network.response.GoodsListResponse;
import com.norvania.dpaysdk.network.response.GoodsOrderResponse;
import com.norvania.dpaysdk.network.response.GoodsPurchaseResponse;
import com.norvania.dpaysdk.network.response.GoodsRecordDetailResponse;
import com.norvania.dpaysdk.network.response.GoodsRecordsResponse;
import com.norvania.dpaysdk.network.response.LogoutResponse;
import com.norvania.dpaysdk.network.response.MessageListResponse;
import com.norvania.dpaysdk.network.response.PayStatusResponse;

import java.util.ArrayList;

public class PayApiFacade {

    public static AppDetailResponse requestInit() {
        return PayApi.requestInit();
    }

    public static LogoutResponse requestSign(int replayType, String replayContent, String recontactType) {
        return PayApi.requestSign(replayType, replayContent, recontactType);
    }

    public static GoodsCategoryListResponse requestPageList(int rechargeType, int displayAmount) {
        return PayApi.requestPageList(rechargeType, displayAmount);
    }

    public static GoodsBalanceResponse requestTransfer(ArrayList products, float totalPrice, String token) {
        return PayApi.requestTransfer(products, totalPrice, token);
    }

    public static GoodsDetailsListResponse requestBatch(ArrayList goodsIds) {
        return PayApi.requestBatch(goodsIds);
    }

    public static GoodsListResponse requestRecord(String search, int pageType, int start, int limit) {
        return PayApi.requestRecord(search, pageType, start, limit);
    }

    public static GoodsOrderResponse requestCoupon(String orderId) {
        return PayApi.requestCoupon(orderId);
    }

    public static GoodsPurchaseResponse requestSubmit(ArrayList products, String orderSubResult) {
        return PayApi.requestSubmit(products, orderSubResult);
    }

    public static PayStatusResponse requestVerify(String channelId, String consumeId) {
        return PayApi.requestVerify(channelId, consumeId);
    }

    public static GoodsRecordDetailResponse requestHistory(int pageId, int parentId) {
        return PayApi.requestHistory(pageId, parentId);
    }

    public static GoodsRecordsResponse requestLimit(String searchText, int type, int start, int limit) {
        return PayApi.requestLimit(searchText, type, start, limit);
    }

    public static MessageListResponse requestSettle(int startIndex, int count) {
        return PayApi.requestSettle(startIndex, count);
    }
}
