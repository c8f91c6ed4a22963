/*
 * Static entry points that turn SDK calls into request or action objects and run them with
 * execute, handing each the caller's listener. Most methods wrap a single request. openLogin first
 * tries a silent login with the saved account and password and falls back to the user center page.
 * The two purchase methods show a confirmation dialog only when the app's currency type is 0;
 * otherwise the purchase action runs at once. The plain-goods variant fetches goods details first
 * so it can total the price. quickLogin reads the saved credentials from DPayUserSession and
 * reverses their stored encoding before sending them.
 */
package com.norvania.dpaysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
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
import com.norvania.dpaysdk.listener.DPayQuickLoginListener;
import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;
import com.norvania.dpaysdk.request.ConsumeGoodsRequest;
import com.norvania.dpaysdk.request.FeedbackRequest;
import com.norvania.dpaysdk.request.AccountDetailRequest;
import com.norvania.dpaysdk.request.GoodsCategoryRequest;
import com.norvania.dpaysdk.request.GoodsDetailRequest;
import com.norvania.dpaysdk.request.GoodsListRequest;
import com.norvania.dpaysdk.request.GoodsOrderStatusRequest;
import com.norvania.dpaysdk.request.GoodsRecordDetailRequest;
import com.norvania.dpaysdk.request.MessageRequest;
import com.norvania.dpaysdk.request.PurchasedGoodsListRequest;
import com.norvania.dpaysdk.request.RechargeStatusRequest;
import com.norvania.dpaysdk.request.QuickLoginAction;
import com.norvania.dpaysdk.request.SwitchAccountAction;
import com.norvania.dpaysdk.request.PurchaseCustomGoodsAction;
import com.norvania.dpaysdk.request.PurchaseGoodsAction;
import com.norvania.dpaysdk.utils.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class DPayRequests {
    static void consumeGoods(int id, int useGoods, DPayConsumeGoodsListener listener) {
        new ConsumeGoodsRequest(id, useGoods, listener).execute();
    }

    static void getGoodsCategoryList(int type, int page, DPayGetGoodsCategoryListListener listener) {
        new GoodsCategoryRequest(type, page, listener).execute();
    }

    static void getGoodsRecordDetail(int id, int type, DPayGetGoodsRecordDetailListener listener) {
        new GoodsRecordDetailRequest(id, type, listener).execute();
    }

    static void getMessages(int id, int type, DPayGetMessageListener listener) {
        new MessageRequest(id, type, listener).execute();
    }

    /**
     * With auto-login on, a quick login is tried first. On SUCCESS the global login listener from
     * DPayManager is notified and no page opens; on any other result the user center page is
     * started with 1. With auto-login off, that page opens at once.
     */
    static void openLogin(final Context context) {
        if (DPayUserSession.getInstance().isAutoLogin()) {
            quickLogin(new DPayQuickLoginListener() {
                @Override
                public void onLogin(DPayResultCode resultCode) {
                    if (resultCode == DPayResultCode.SUCCESS) {
                        // 触发登录回调
                        DPayLoginListener listener = DPayManager.getLoginListener();
                        // The login listener may not be registered; in that case a successful
                        // quick login ends without any callback.
                        if (listener != null) {
                            listener.onLogin();
                        }
                    } else {
                        DPayUserCenterPages.start(context, 1);
                    }
                }
            });
        } else {
            DPayUserCenterPages.start(context, 1);
        }
    }
    /**
     * The message is built from the caller's amount, the current account name and the name of the
     * first goods entry. So goods must hold at least one DPayGoods whenever confirmation is shown.
     */
    static void purchaseCustomGoods(final Context context, final ArrayList goods, final float amount, final String extras, final DPayPurchaseCustomGoodsListener listener) {
        boolean confirm = (DPayUserSession.getInstance().getAppDetail().getCurrencyType() == 0);
        if (confirm) {
            String message = String.format(ResourceUtil.getString("dpay_purchase_goods_confirm"),
                    amount, DPayUserSession.getInstance().getAccountInfo().account, ((DPayGoods) goods.get(0)).name);
            // Backing out of the dialog and pressing cancel both report onCanceled, so the
            // listener hears of a cancel either way; only the positive button starts the purchase.
            new AlertDialog.Builder(context)
                    .setTitle(ResourceUtil.getString("dpay_tips"))
                    .setMessage(message)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            listener.onCanceled();
                        }
                    })
                    .setNegativeButton(ResourceUtil.getString("dpay_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onCanceled();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResourceUtil.getString("dpay_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new PurchaseCustomGoodsAction(goods, amount, extras, listener).execute();
                        }
                    })
                    .create()
                    .show();
        } else {
            new PurchaseCustomGoodsAction(goods, amount, extras, listener).execute();
        }
    }

    /**
     * Same confirmation rule as purchaseCustomGoods, but no total is supplied. The ids of the
     * requested goods are sent to getGoodsDetails, and the dialog is shown from that asynchronous
     * callback.
     */
    static void purchaseGoods(final Context context, final ArrayList goodsList, final String extras, final DPayPurchaseGoodsListener listener) {
        boolean confirm = (DPayUserSession.getInstance().getAppDetail().getCurrencyType() == 0);
        if (confirm) {
            // The context is held weakly because the dialog appears only after the details request
            // returns. If the context has been collected by then, no dialog is shown and the
            // purchase does not start.
            final WeakReference weakReference = new WeakReference<>(context);
            ArrayList ids = new ArrayList<>();
            for (DPayGoods goods : (ArrayList<DPayGoods>) goodsList) {
                ids.add(goods.id);
            }
            DPayRequests.getGoodsDetails(ids, new DPayGetGoodsDetailListener() {
                @Override
                public void onGetGoodsDetail(DPayResultCode result, ArrayList goodsDetails) {
                    String message;
                    if (result == DPayResultCode.SUCCESS) {
                        float amount = 0;
                        // Each returned detail's count is raised by the count of every requested
                        // entry with the same id, and then price times count is added to the
                        // total. Example: a detail returned with count 0 and price 1.5, requested
                        // twice with counts 2 and 3, ends with count 5 and adds 7.5. The count the
                        // request returned for the detail is included in the sum.
                        for (DPayGoodsDetails details : (ArrayList<DPayGoodsDetails>) goodsDetails) {
                            for (DPayGoods goods : (ArrayList<DPayGoods>) goodsList) {
                                if (goods.id == details.id) {
                                    details.count = goods.count + details.count;
                                }
                            }
                            amount += details.getPrice() * details.count;
                        }
                        // The dialog names only the first returned detail, so on SUCCESS the
                        // details list is expected to be non-empty.
                        message = String.format(ResourceUtil.getString("dpay_purchase_goods_confirm"),
                                amount, DPayUserSession.getInstance().getAccountInfo().account, ((DPayGoodsDetails) goodsDetails.get(0)).name);
                    } else {
                        // When details could not be fetched, a fixed message without an amount is
                        // shown, and the user can still confirm the purchase.
                        message = ResourceUtil.getString("dpay_purchase_goods_confirm_no_detail");
                    }
                    Context context = (Context) weakReference.get();
                    // isCanceled lets the caller stop the flow while the details request is in
                    // flight; if it returns true, no dialog appears.
                    if (context != null && !listener.isCanceled()) {
                        new AlertDialog.Builder(context)
                                .setTitle(ResourceUtil.getString("dpay_tips"))
                                .setMessage(message)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        listener.onCanceled();
                                    }
                                })
                                .setNegativeButton(ResourceUtil.getString("dpay_cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onCanceled();
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(ResourceUtil.getString("dpay_confirm"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The purchase is sent with the caller's original
                                        // goodsList, not the fetched details, so the counts
                                        // totalled for the dialog do not change what is bought.
                                        new PurchaseGoodsAction(goodsList, extras, listener).execute();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        } else {
            // With no confirmation needed, no details are fetched and no context is used.
            new PurchaseGoodsAction(goodsList, extras, listener).execute();
        }
    }

    static void getAccountDetail(DPayGetAccountDetailListener listener) {
        new AccountDetailRequest(listener).execute();
    }

    /**
     * The password is stored as Base64 text over bytes produced for JniUtils. It is decoded with
     * flag 2, which is Base64.NO_WRAP, and then passed through JniUtils.decrypt before use. An
     * empty stored password and a null account are sent unchanged.
     */
    static void quickLogin(DPayQuickLoginListener listener) {
        String accFromLocate = DPayUserSession.getInstance().getAccount();
        String pwd = DPayUserSession.getInstance().getPassword();
        if (!TextUtils.isEmpty(pwd)) {
            byte[] encryptedPwd = Base64.decode(pwd, 2);
            byte[] resultPwd = JniUtils.decrypt(encryptedPwd);
            // new String without a charset uses the platform default charset to turn the bytes
            // back into text.
            pwd = new String(resultPwd);
        }
        // The 1 is passed straight to QuickLoginAction and has no other use here.
        new QuickLoginAction(accFromLocate, pwd, 1, listener).execute();
    }

    static void switchAccount(DPaySwitchAccountListener listener) {
        new SwitchAccountAction(listener).execute();
    }
    static void getGoodsList(String productName, int page, int pageLimit, int type, DPayGetGoodsListListener listener) {
        new GoodsListRequest(productName, page, pageLimit, type, listener).execute();
    }

    static void getPurchasedGoodsList(String productName, int page, int pageLimit, int type, DPayGetPurchasedGoodsListListener listener) {
        new PurchasedGoodsListRequest(productName, page, pageLimit, type, listener).execute();
    }

    static void getGoodsOrderStatus(String ccyNumber, DPayGetGoodsOrderStatusListener listener) {
        new GoodsOrderStatusRequest(ccyNumber, listener).execute();
    }

    /**
     * The user id is taken from DPayManager at call time rather than from the caller.
     */
    static void sendFeedback(String content, String opinionContact, DPayFeedbackListener listener) {
        new FeedbackRequest(DPayManager.getUserId(), content, opinionContact, listener).execute();
    }

    static void getRechargeStatus(String ccyNumber, String appKey, DPayGetRechargeStatusListener listener) {
        new RechargeStatusRequest(ccyNumber, appKey, listener).execute();
    }

    /**
     * goods here is the list of ids built in purchaseGoods, not DPayGoods objects.
     */
    static void getGoodsDetails(ArrayList goods, DPayGetGoodsDetailListener listener) {
        new GoodsDetailRequest(goods, listener).execute();
    }
}
