/*
 * Exposes the init, goods, feedback, message and balance calls of PayApi under other names. Each
 * method forwards its arguments unchanged and in the same order, except the balance call, which
 * supplies the user id itself. Return values pass straight through from PayApi, including null
 * when the URL cannot be built.
 */
package com.norvania.dpaysdk.net;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.network.response.AppDetailResponse;
import com.norvania.dpaysdk.network.response.BalanceResponse;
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

    /**
     * replayType, replayContent and recontactType become the replyId, title and content of
     * requestSign, in that order.
     */
    public static LogoutResponse requestFeedback(int replayType, String replayContent, String recontactType) {
        return PayApi.requestSign(replayType, replayContent, recontactType);
    }

    /**
     * displayAmount becomes the pageSize argument of requestPageList.
     */
    public static GoodsCategoryListResponse requestGoodsCategories(int rechargeType, int displayAmount) {
        return PayApi.requestPageList(rechargeType, displayAmount);
    }

    public static GoodsBalanceResponse purchaseCustomGoods(ArrayList products, float totalPrice, String token) {
        return PayApi.requestTransfer(products, totalPrice, token);
    }

    public static GoodsDetailsListResponse requestGoodsDetails(ArrayList goodsIds) {
        return PayApi.requestBatch(goodsIds);
    }

    public static GoodsListResponse requestGoodsList(String search, int pageType, int start, int limit) {
        return PayApi.requestRecord(search, pageType, start, limit);
    }

    public static GoodsOrderResponse requestGoodsOrderStatus(String orderId) {
        return PayApi.requestCoupon(orderId);
    }

    /**
     * orderSubResult is passed as the successCallback argument of requestSubmit.
     */
    public static GoodsPurchaseResponse purchaseGoods(ArrayList products, String orderSubResult) {
        return PayApi.requestSubmit(products, orderSubResult);
    }

    /**
     * Same argument order as requestVerify: channelId, then consumeId.
     */
    public static PayStatusResponse requestRechargeStatus(String channelId, String consumeId) {
        return PayApi.requestVerify(channelId, consumeId);
    }

    public static GoodsRecordDetailResponse requestGoodsRecordDetail(int pageId, int parentId) {
        return PayApi.requestHistory(pageId, parentId);
    }

    public static GoodsRecordsResponse requestPurchasedGoodsList(String searchText, int type, int start, int limit) {
        return PayApi.requestLimit(searchText, type, start, limit);
    }

    public static MessageListResponse requestMessages(int startIndex, int count) {
        return PayApi.requestSettle(startIndex, count);
    }

    /**
     * Balance and totals of the user who is logged in.
     */
    public static BalanceResponse requestAccountDetail() {
        // DPayManager.getUserId() is read at call time and passed as the activityId of
        // requestBalance.
        return PayApi.requestBalance(DPayManager.getUserId());
    }
}
