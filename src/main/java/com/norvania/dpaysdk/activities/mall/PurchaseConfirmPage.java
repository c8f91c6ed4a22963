/*
 * Shows one goods item before it is bought. register reads the item from the "extra_goods"
 * argument and fills in the user name, balance, goods name, unit price, quantity and total, using
 * views that createView binds. The pay button runs pay, which compares the balance with price
 * times quantity. A shortfall opens the recharge center; otherwise a guarded request buys this
 * single item. On a successful response the session user's totals are updated and control moves to
 * PurchaseSuccessPage, with the same goods in its arguments. The goods field is read by the text
 * filling, the payment check and the request, so register must set it before any of them run.
 */
package com.norvania.dpaysdk.activities.mall;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsPurchaseResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.utils.NumberUtil;

import java.util.ArrayList;

/**
 * Confirm if user wants to buy this goods.
 */
public class PurchaseConfirmPage extends CartEntryPage {

    /**
     * These views are filled by showUserBalance and getInputMethodManager, and bindViews looks
     * them all up again each time createView inflates a layout.
     */
    private TextView usernameView;
    private TextView balanceView;
    private TextView goodsNameView;
    private TextView unitPriceView;
    private TextView goodsNumberView;
    private TextView totalPaymentView;

    /**
     * Disabled at the start of pay and enabled again when the recharge branch ends or the purchase
     * result arrives, so a second tap cannot start a duplicate request meanwhile.
     */
    Button payButton;

    /**
     * Set by register from the page arguments, then read by the text filling, the shortfall check
     * in pay and the purchase request.
     */
    DPayGoodsDetails goods;

    /**
     * Created on the first payment and passed to request only then; later payments reuse it
     * through executeTask.
     */
    private PageCallbackGuard paymentTask;

    public PurchaseConfirmPage(PageActivity activity) {
        super(activity);
    }

    /**
     * Looks up the layout's views by resource name through ResourceUtil and wires the pay button.
     * It must run on every freshly inflated view, or the fields keep pointing at the old layout.
     */
    private void bindViews(View contentView) {
        payButton = (Button) contentView.findViewById(ResourceUtil.getIdId("dpay_btn_payment_now"));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });

        usernameView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_username"));
        balanceView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_balance"));

        goodsNameView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_goods_name"));
        unitPriceView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_unit_price"));
        goodsNumberView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_goods_number"));
        totalPaymentView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_total_payment"));
    }

    private void showUserInfo(String username, String balance) {
        usernameView.setText(username);
        // The balance goes through Html.fromHtml, so markup in the dpay_balance_colon format
        // string is rendered rather than shown as text.
        balanceView.setText(Html.fromHtml(balance));
    }

    /**
     * Fills the goods views from the goods field. The total is price times count: a price of 2.5
     * at count 3 shows 7.5, formatted with the app's currency name.
     */
    private void getInputMethodManager() {
        goodsNameView.setText(goods.name);
        unitPriceView.setText(String.format(ResourceUtil.getString("dpay_goods_unit_price"),
                goods.getPrice(), DPayManager.getAppDetail().getCurrencyName()));
        goodsNumberView.setText(String.format(
                ResourceUtil.getString("dpay_goods_number"), goods.count));
        totalPaymentView
                .setText(Html
                        .fromHtml(String.format(
                                ResourceUtil.getString("dpay_total_payment"),
                                goods.getPrice() * goods.count,
                                DPayManager.getAppDetail().getCurrencyName())));
    }

    /**
     * Builds the balance line from DPayManager's balance and currency name, then shows it next to
     * the user name.
     */
    private void showUserBalance() {
        String balanceText = String.format(ResourceUtil.getString("dpay_balance_colon"),
                DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName());

        showUserInfo(DPayManager.getUserName(), balanceText);
    }

    /**
     * Make a request to pay now
     */
    final void pay() {
        payButton.setEnabled(false);

        float payment = goods.getPrice() * goods.count;
        // The balance minus the payment is passed through NumberUtil.round with 2. Example: a
        // balance of 10, a price of 3.5 and a count of 4 give a payment of 14 and left -4.
        float left = (float) NumberUtil.round(DPayManager.getUserBalance() - payment, 2);
        // Only a negative remainder counts as a shortfall; a remainder of exactly zero still goes
        // on to buy.
        if (left < 0) {
            // No enough money, recharge first
            Toast.makeText(getActivity(),
                    ResourceUtil.getString("dpay_purchase_not_enough"),
                    Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getActivity(), DPayRechargeCenterPages.class);
            intent.putExtra("extra_recharge_mode", 0);
            // The recharge amount is the shortfall rounded up to a whole number, so it never asks
            // for less than is missing: -4 gives 4, and -2.3 gives 3.
            intent.putExtra("extra_recharge_amount",
                    (int) FloatMath.ceil(Math.abs(left)));
            getActivity().startActivity(intent);

            // No request is started on this branch, so the button is enabled again at once.
            payButton.setEnabled(true);
        } else {
            // The guard is built around paymentCallback and registered with request just once,
            // before its first executeTask.
            if (paymentTask == null) {
                paymentTask = new PageCallbackGuard(paymentCallback);
                request(paymentTask);
            }
            paymentTask.executeTask(null, false);
        }
    }

    /**
     * call wraps goods in a one-element list and sends it to PayApiFacade.purchaseGoods; onResult
     * handles the response that comes back.
     */
    private PageRequestCallback paymentCallback = new PageRequestCallback(this) {

        @Override
        public Object call(Object... params) {
            ArrayList<DPayGoods> payGoods = new ArrayList<DPayGoods>();
            payGoods.add(new DPayGoods(goods));

            return PayApiFacade.purchaseGoods(payGoods, null);
        }

        @Override
        public void onResult(String callbackId, Object data, boolean canceled) {
            if (!canceled) {
                GoodsPurchaseResponse result = (GoodsPurchaseResponse) data;
                // Success needs both the SUCCESS code and status 1. Otherwise GOODS_PURCHASED
                // shows an info message, and any other code shows that code's message.
                if (result.getResultCode() == ErrorCode.SUCCESS
                        && result.getStatus() == 1) {
                    // Copies the consume, balance and recharge totals from the response into the
                    // session user, so later balance reads show the amount after the purchase.
                    DPayUser user = DPayUserSession.getInstance().getUser();
                    user.consumeTotal = result.getConsumeTotal();
                    user.balance = result.getPresentTotal();
                    user.rechargeTotal = result.getRechargeTotal();

                    Bundle args = new Bundle();
                    args.putParcelable("extra_goods", goods);

                    // PurchaseSuccessPage gets the same goods under "extra_goods" and so lists
                    // this single item rather than the cart. handleCommand is tried first, and a
                    // new page is built only when it returns false.
                    if (!getPageManager().handleCommand(
                            PurchaseSuccessPage.class.getSimpleName(), args)) {

                        PurchaseSuccessPage page = new PurchaseSuccessPage(
                                getActivity());
                        page.setArguments(args);
                        getPageManager().setCurrentPage(page);
                    }

                } else if (result.getResultCode() == ErrorCode.GOODS_PURCHASED) {
                    showInfo("dpay_goods_has_purchased");
                } else {
                    showError(result.getResultCode().message);
                }
            }
            // Runs for canceled, failed and successful results alike, so the button never stays
            // disabled once a request has ended.
            payButton.setEnabled(true);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater, container);

        View view = inflater.inflate(
                ResourceUtil.getLayoutId("dpay_purchase_confirm"), null);
        bindViews(view);
        return view;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString("dpay_purchase_confirm");
    }

    @Override
    public void onConfigChanged(Configuration newConfig,
            LayoutInflater inflater, ViewGroup container) {

        // The old content view is removed and a new one is inflated, because createView rebinds
        // every view field to the new layout.
        container.removeView(contentView);

        contentView = createView(inflater, container);
        // Views are blank after inflation, so the balance and goods text are filled in before the
        // view is added back.
        showUserBalance();
        getInputMethodManager();

        container.addView(contentView);

        // super runs last, after contentView already holds the new layout.
        super.onConfigChanged(newConfig, inflater, container);
    }

    @Override
    public void register() {
        super.register();

        DPayGoodsDetails newGoods = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");
        // The goods and their text are taken again on every register, as the same goods may come
        // back with another quantity. The balance is refreshed too, since it may change after a
        // recharge.
        goods = newGoods;
        // goods is assigned first because getInputMethodManager reads it.
        getInputMethodManager();
        showUserBalance();
    }

}
