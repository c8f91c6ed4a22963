/*
 * Static entry point of the SDK. It forwards goods, account, message, feedback and recharge calls
 * to DPayRequests and reads user and app data from the DPayUserSession singleton. It also keeps
 * the listeners and display settings that other SDK classes read back through its getters, and it
 * starts the SDK's activities. init should run first, since it sets the application context,
 * creates the session's base directory, and starts the session and init requests when their data
 * is missing.
 */
package com.norvania.dpaysdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvania.dpaysdk.activities.DPayOtherPages;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayShoppingMallPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.request.SessionRequest;
import com.norvania.dpaysdk.request.InitRequest;
import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsCategoryListListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsDetailListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.listener.DPayGetMessageListener;
import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.listener.DPayRechargeListener;
import com.norvania.dpaysdk.listener.DPaySDKExitListener;
import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;

import java.io.File;
import java.util.ArrayList;

public class DPayManager {

    /**
     * Public context from which getApplicationContext lazily derives the application context when
     * init has not set one.
     */
    public static Context appContext = null;

    /**
     * Set once by init or getApplicationContext and then reused; init leaves an existing value in
     * place.
     */
    private static Context applicationContext = null;

    /**
     * Each listener field is only stored by its setter and read back by its getter.
     * DPayActivityManager, for one, reads the exit listener when its last activity is removed.
     */
    private static DPayRechargeListener rechargeListener = null;

    private static DPaySwitchAccountListener switchAccountListener = null;
    private static DPaySDKExitListener sdkExitListener = null;

    private static DPayLoginListener loginListener = null;

    /**
     * Defaults to -1 until setRequestedOrientation stores a value; this class only stores and
     * returns it.
     */
    private static int requestedOrientation = -1;
    /**
     * Defaults to true, so the navigation bar stays enabled unless setNavigationBarEnabled(false)
     * is called.
     */
    private static boolean navigationBarEnabled = true;

    /**
     * consumeGoods and the other request methods below forward their arguments unchanged to
     * DPayRequests, together with the listener given.
     */
    public static void consumeGoods(int exchangeRecordId, int consumeNum,
                                    DPayConsumeGoodsListener consumeGoodsListener) {
        DPayRequests.consumeGoods(exchangeRecordId, consumeNum,
                consumeGoodsListener);
    }

    public static void feedback(String content, String contact,
                                DPayFeedbackListener listener) {
        DPayRequests.sendFeedback(content, contact, listener);
    }

    public static void getAccountDetail(
            DPayGetAccountDetailListener getAccountDetailListener) {
        DPayRequests.getAccountDetail(getAccountDetailListener);
    }

    public static DPayAppDetail getAppDetail() {
        return DPayUserSession.getInstance().getAppDetail();
    }

    /**
     * Returns null when neither init nor appContext has supplied a context; otherwise the first
     * derived value is cached.
     */
    public static Context getApplicationContext() {
        if (DPayManager.applicationContext == null
                && DPayManager.appContext != null) {
            DPayManager.applicationContext = DPayManager.appContext
                    .getApplicationContext();
        }
        return DPayManager.applicationContext;
    }

    public static void getGoodsCategoryList(int page, int pageSize,
                                            DPayGetGoodsCategoryListListener listener) {
        DPayRequests.getGoodsCategoryList(page, pageSize, listener);
    }

    public static void getGoodsDetail(ArrayList ids,
                                      DPayGetGoodsDetailListener goodsDetail) {
        DPayRequests.getGoodsDetails(ids, goodsDetail);
    }

    public static void getGoodsList(String categoryId, int sortOrder,
                                    int curPage, int pageSize,
                                    DPayGetGoodsListListener listener) {
        DPayRequests.getGoodsList(categoryId, sortOrder, curPage, pageSize, listener);
    }

    public static void getGoodsOrderStatus(String orderId,
                                           DPayGetGoodsOrderStatusListener listener) {
        DPayRequests.getGoodsOrderStatus(orderId, listener);
    }

    public static void getGoodsRecordDetail(int recordId, int pageSize,
                                            DPayGetGoodsRecordDetailListener listener) {
        DPayRequests.getGoodsRecordDetail(recordId, pageSize, listener);
    }

    public static DPayLoginListener getLoginListener() {
        return loginListener;
    }

    public static void getMessage(int page, int num, DPayGetMessageListener listener) {
        DPayRequests.getMessages(page, num, listener);
    }

    public static void getPurchasedGoodsList(String categoryId, int orderBy, int currentPage, int pageSize, DPayGetPurchasedGoodsListListener listener) {
        DPayRequests.getPurchasedGoodsList(categoryId, orderBy, currentPage, pageSize, listener);
    }

    public static DPayRechargeListener getRechargeListener() {
        return rechargeListener;
    }

    public static void getRechargeStatus(String rechargeId, String extra,
                                         DPayGetRechargeStatusListener rechargeStatusListener) {
        DPayRequests.getRechargeStatus(rechargeId, extra,
                rechargeStatusListener);
    }

    public static int getRequestedOrientation() {
        return requestedOrientation;
    }

    public static DPaySDKExitListener getSDKExitListener() {
        return sdkExitListener;
    }

    /**
     * Returns the session's device id, the same value PageBridge hands to web pages as its token.
     */
    public static String getSessionId() {
        return DPayUserSession.getInstance().getDeviceId();
    }

    public static DPaySwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * Both this getter and getUserId read the current user from the session directly, with no
     * logged-in check, unlike getUserName.
     */
    public static float getUserBalance() {
        return DPayUserSession.getInstance().getUser().balance;
    }

    public static int getUserId() {
        return DPayUserSession.getInstance().getUser().id;
    }

    /**
     * Returns null unless isUserLoggedIn finds a user id above zero.
     */
    public static String getUserName() {
        String userName = null;
        if (isUserLoggedIn()) {
            userName = DPayUserSession.getInstance().getUser().userName;
        }
        return userName;
    }

    /**
     * Each step is skipped when its work is already done. The context is kept if already set, and
     * the directory is created only when absent. The session request runs only while
     * isAppDetailLoaded is false, and InitRequest runs only when the stored account is empty.
     */
    public static void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        File dir = new File(DPayUserSession.baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!isAppDetailLoaded()) {
            SessionRequest.getInstance().executeTask(null, false);
        }
        if (TextUtils.isEmpty(DPayUserSession.getInstance().getAccount())) {
            (new InitRequest()).execute();
        }
    }

    /**
     * Counts the app detail as loaded only when it exists and its app id is positive, so a detail
     * with app id 0 makes init send a new session request.
     */
    public static boolean isAppDetailLoaded() {
        return getAppDetail() != null && getAppDetail().getAppId() > 0;
    }

    public static boolean isNavigationBarEnabled() {
        return navigationBarEnabled;
    }

    /**
     * Logged in means the session user's id is positive; an id of 0 or below counts as logged out.
     */
    public static boolean isUserLoggedIn() {
        return getUserId() > 0;
    }

    public static void login(Context context) {
        DPayRequests.openLogin(context);
    }

    /**
     * purchaseCustomGoods takes a discount and a currency type where purchaseGoods takes an order
     * id; both also pass the context on to DPayRequests.
     */
    public static void purchaseCustomGoods(Context context,
                                           ArrayList shopCartList, float discount,
                                           String currencyType,
                                           DPayPurchaseCustomGoodsListener customGoodsListener) {
        DPayRequests.purchaseCustomGoods(context, shopCartList, discount, currencyType, customGoodsListener);
    }

    public static void purchaseGoods(Context context,
                                     ArrayList shopCartList, String orderId,
                                     DPayPurchaseGoodsListener goodsListener) {
        DPayRequests.purchaseGoods(context, shopCartList, orderId, goodsListener);
    }

    public static void resetUser() {
        DPayUserSession.getInstance().resetUser();
    }

    /**
     * App id, key and channel are passed to static DPayUserSession methods rather than to the
     * session instance.
     */
    public static void setAppId(String appId) {
        DPayUserSession.setAppId(appId);
    }

    public static void setAppKey(String appKey) {
        DPayUserSession.setAppKey(appKey);
    }

    /**
     * The channel is boxed to Integer before it is handed to the session.
     */
    public static void setChannelId(int channelId) {
        DPayUserSession.setChannel(Integer.valueOf(channelId));
    }

    public static void setLoginListener(DPayLoginListener listener) {
        loginListener = listener;
    }

    public static void setNavigationBarEnabled(boolean enabled) {
        navigationBarEnabled = enabled;
    }

    public static void setRechargeListener(DPayRechargeListener listener) {
        rechargeListener = listener;
    }

    public static void setRequestedOrientation(int requestedOrientation) {
        DPayManager.requestedOrientation = requestedOrientation;
    }

    public static void setSDKExitListener(DPaySDKExitListener listener) {
        sdkExitListener = listener;
    }

    public static void setSwitchAccountListener(
            DPaySwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static void startFeedbackActivity(Context context) {
        Intent intent = new Intent(context, DPayOtherPages.class);
        context.startActivity(intent);
    }

    /**
     * Mode 0 recharge: the service id is sent under the same extra key the other overload uses for
     * its extra string, and no amount is added. The mode value 0 is what sets the two intents
     * apart.
     */
    public static void startRechargeActivity(Context context,
                                             String uniqueRechargeId, String serviceId) {
        Intent intent = new Intent(context, DPayRechargeCenterPages.class);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_URECHARGE_ID,
                uniqueRechargeId);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_RECHARGE_EXTRA, serviceId);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_RECHARGE_MODE, 0);
        context.startActivity(intent);
    }

    /**
     * Mode 1 recharge: adds the amount under its own key and marks the intent with mode 1.
     */
    public static void startRechargeActivity(Context context,
                                             String uniqueRechargeId, String extra,
                                             int rechargeAmount) {
        Intent intent = new Intent(context, DPayRechargeCenterPages.class);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_URECHARGE_ID,
                uniqueRechargeId);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_RECHARGE_EXTRA, extra);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_RECHARGE_AMOUNT,
                rechargeAmount);
        intent.putExtra(DPayConfig.IntentExtra.EXTRA_RECHARGE_MODE, 1);
        context.startActivity(intent);
    }

    public static void startShoppingMallActivity(Context context) {
        Intent intent = new Intent(context, DPayShoppingMallPages.class);
        context.startActivity(intent);
    }

    /**
     * Passes 2 to DPayUserCenterPages.start, whereas ReopenUserCenterListener passes 1 after an
     * account switch.
     */
    public static void startUserCenterActivity(Context context) {
        DPayUserCenterPages.start(context, 2);
    }

    /**
     * Does not use the listener stored by setSwitchAccountListener. Instead it hands DPayRequests
     * a new ReopenUserCenterListener bound to this context, which reopens the user center once the
     * switch is reported.
     */
    public static void switchAccount(Context context) {
        DPayRequests.switchAccount(new ReopenUserCenterListener(context));
    }

}
