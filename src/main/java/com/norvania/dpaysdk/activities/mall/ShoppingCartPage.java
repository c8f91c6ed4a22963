/*
 * Lists the goods the user has put in the cart, kept in DPayGoodsCache under the user's id,
 * together with a header, a running total and a pay button. CartAdapter shows the items, and its
 * listener recomputes the total whenever an item changes; tapping an item opens GoodsDetailPage
 * for it. At checkout, a user who is not logged in goes to the user center, one whose balance
 * falls short goes to the recharge center, and otherwise the whole cart is bought through a
 * guarded request. Success updates the session user's totals and opens PurchaseSuccessPage without
 * arguments, so that page lists and clears the cart. An already-purchased reply offers to drop the
 * reported goods from the cart instead. totalPrice is shared by the listener, register, the
 * removal dialog and checkout, and must be recomputed before it is shown or compared.
 */
package com.norvania.dpaysdk.activities.mall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.adapter.CartAdapter;
import com.norvania.dpaysdk.adapter.CartListener;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsPurchaseResponse;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.utils.NumberUtil;

import java.util.ArrayList;

/**
 * Shows all goods which users have picked up.
 */
public class ShoppingCartPage extends BasePage {

    private TextView helloView;
    private TextView balanceView;

    /**
     * Shows totalPrice. register, the cart listener and the removal dialog each rewrite it after
     * calling recalculateTotal.
     */
    TextView totalView;
    Button payButton;

    private ListView cartList;

    /**
     * Reports goods changes through cartListener, and is told to refresh with notifyDataSetChanged
     * after goods are removed from the cache.
     */
    CartAdapter adapter;

    /**
     * The sum of price times count over the cached cart. checkout reads it without recomputing, so
     * it holds whatever the last recalculateTotal produced.
     */
    float totalPrice;

    /**
     * Created on the first checkout and registered through request once; later checkouts call
     * executeTask on the same guard.
     */
    private PageCallbackGuard paymentTask;

    public ShoppingCartPage(PageActivity activity) {
        super(activity);
    }

    private void bindViews(View contentView) {
        helloView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_hello"));
        balanceView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_balance"));
        
        totalView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_total_payment"));

        payButton = (Button) contentView.findViewById(ResourceUtil.getIdId("dpay_btn_payment_now"));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkout();
            }
        });

        cartList = (ListView) contentView.findViewById(ResourceUtil.getIdId("dpay_listview"));
        // A new adapter is made for each inflated layout and is given the listener before it is
        // attached to the list.
        adapter = new CartAdapter(getActivity());
        adapter.setListener(cartListener);
        cartList.setAdapter(adapter);
        cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view,
                    int position, long id) {

                // The tapped item is passed as "extra_goods". An existing GoodsDetailPage gets it
                // through handleCommand, and a new page is built only if that call returns false.
                DPayGoodsDetails goods = adapter.getGoods(position);

                Bundle args = new Bundle();
                args.putParcelable("extra_goods", goods);

                if (!getPageManager().handleCommand(GoodsDetailPage.class.getSimpleName(), args)) {

                    GoodsDetailPage page = new GoodsDetailPage(getActivity());
                    page.setArguments(args);

                    getPageManager().setCurrentPage(page);
                }
            }
        });
    }

    /**
     * A null callback, as passed for a logged-in user, replaces any login click handler set on an
     * earlier call.
     */
    private void showHeader(String hello, String balance, View.OnClickListener cb) {
        helloView.setText(hello);
        balanceView.setText(Html.fromHtml(balance));
        balanceView.setOnClickListener(cb);
    }

    private void getInputMethodManager() {
        // A logged-in user sees a greeting with their name and their balance in the app currency.
        // Otherwise a welcome and a login prompt are shown, and clicking the prompt opens
        // DPayUserCenterPages with 2.
        if (DPayManager.isUserLoggedIn()) {
            showHeader(
                    String.format(ResourceUtil.getString("dpay_tv_hello"), DPayManager.getUserName()),
                    String.format(ResourceUtil.getString("dpay_tv_user_balance"),
                            DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName()), null);
        } else { 
            showHeader(
                    ResourceUtil.getString("dpay_tv_welcome"),
                    ResourceUtil.getString("dpay_tv_login"),
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DPayUserCenterPages.start(getActivity(), 2);
                }
            });
        }
    }

    final void recalculateTotal() {
        // The total is rebuilt from zero on every call: items of 2.0×3 and 1.5×2 give 9.0, and an
        // empty cart gives 0.
        totalPrice = 0.0f;

        ArrayList<DPayGoodsDetails> goodsList = DPayGoodsCache.getInstance()
                .getGoodsListByKey(DPayManager.getUserId());

        for (DPayGoodsDetails goods : goodsList) {
            totalPrice += goods.getPrice() * goods.count;
        }
    }

    /**
     * Check all products and make a request to pay now
     */
    final void checkout() {
        final ArrayList<DPayGoodsDetails> goodsList = DPayGoodsCache.getInstance()
                .getGoodsListByKey(DPayManager.getUserId());
        // An empty cart only shows a notice, and the button is not disabled on this path.
        if (goodsList.size() > 0) {
            payButton.setEnabled(false);

            // The remainder is computed before the login check but used only when a user id is
            // set. Example: a balance of 5 and a total of 7.25 give -2.25, so a recharge of 3 is
            // requested.
            float value = (float) NumberUtil.round(DPayManager.getUserBalance() - totalPrice, 2);
            // A user id of 0 is treated as not logged in. This is checked before the balance, so
            // such a user is sent to log in rather than to recharge.
            if (DPayManager.getUserId() == 0) {
                // Not login yet. Check it out
                DPayUserCenterPages.start(getActivity(), 2);

                payButton.setEnabled(true);

            } else if (value < 0) {
                // Not enough money. Recharge first
                Intent intent = new Intent(getActivity(), DPayRechargeCenterPages.class);
                // Recharge mode 0 and the shortfall rounded up to a whole number are passed as
                // extras, the same way as on the single-item confirm page.
                intent.putExtra("extra_recharge_mode", 0);
                intent.putExtra("extra_recharge_amount",
                        (int) FloatMath.ceil(Math.abs(value)));
                getActivity().startActivity(intent);

                payButton.setEnabled(true);
            } else {
                // The guard wraps paymentCallback and is registered with request only on the first
                // checkout.
                if (paymentTask == null) {
                    paymentTask = new PageCallbackGuard(paymentCallback);
                    request(paymentTask);
                }
                paymentTask.executeTask(null, false);
            }
        } else {
            // Have no any purchased goods
            showInfo("dpay_has_no_purchases");
        }
    }

    private PageRequestCallback paymentCallback = new PageRequestCallback(this) {

        @Override
        public Object call(Object... params) {
            // The cart is read again from the cache when the request runs, so whatever the cart
            // holds at that moment is bought, each item converted to DPayGoods.
            ArrayList<DPayGoodsDetails> goodsList = DPayGoodsCache.getInstance()
                    .getGoodsListByKey(DPayManager.getUserId());
            ArrayList<DPayGoods> payGoods = new ArrayList<DPayGoods>();

            for (DPayGoodsDetails goods : goodsList) {
                payGoods.add(new DPayGoods(goods));
            }

            return PayApiFacade.purchaseGoods(payGoods, null);
        }

        @Override
        public void onResult(String callbackId, Object data, boolean canceled) {
            if (!canceled) {
                GoodsPurchaseResponse result = (GoodsPurchaseResponse) data;
                // Success needs both the SUCCESS code and status 1; GOODS_PURCHASED and every
                // other code are handled in the branches below.
                if (result.getResultCode() == ErrorCode.SUCCESS
                        && result.getStatus() == 1) {
                    // Purchase successfully
                    DPayUser user = DPayUserSession.getInstance().getUser();
                    // Along with the consume, balance and recharge totals, the three official
                    // totals are also copied into the session user.
                    user.consumeTotal = result.getConsumeTotal();
                    user.balance = result.getPresentTotal();
                    user.rechargeTotal = result.getRechargeTotal();
                    user.officialBalance = result.getOfficePresent();
                    user.officialConsumeTotal = result.getOfficeConsume();
                    user.officialRechargeTotal = result.getOfficeRecharge();

                    // destroy is called before moving to the success page.
                    destroy();

                    // Null arguments put PurchaseSuccessPage in cart mode: it lists the cached
                    // cart, totals it and then removes it from the cache.
                    if (!getPageManager().handleCommand(PurchaseSuccessPage.class.getSimpleName(), null)) {
                        PurchaseSuccessPage page = new PurchaseSuccessPage(getActivity());
                        page.setArguments(null);
                        getPageManager().setCurrentPage(page);
                    }
                } else if (result.getResultCode() == ErrorCode.GOODS_PURCHASED) {
                    // The response's error pid string goes under "missed_goods_ids" to dialog 1,
                    // which offers to remove those goods from the cart.
                    Bundle args = new Bundle();
                    args.putString("missed_goods_ids",result.getErrorPid());

                    showDialogWithBundle(1, args);
                } else {
                    showError(result.getResultCode().message);
                }
            }
            // The button is enabled again on every result, whether canceled or not.
            payButton.setEnabled(true);
        }
    };

    private CartListener cartListener = new CartListener() {

        @Override
        public void onGoodsChanged(DPayGoodsDetails goods) {
            // The total is recomputed from the whole cached cart rather than adjusted by the
            // single changed item.
            recalculateTotal();

            totalView.setText(Html.fromHtml(String.format(
                    ResourceUtil.getString("dpay_total_payment"),
                    totalPrice, DPayManager.getAppDetail().getCurrencyName())));
        }
    };

    @Override
    public Dialog createDialogWithArgs(int id, Bundle args) {
        Dialog dialog;

        switch (id) {
        case 1:
            // Declared final so the click handler below can read it.
            final String missedGoodsIds = args.getString("missed_goods_ids");
            dialog = new AlertDialog.Builder(getActivity())
            .setMessage(ResourceUtil.getString("dpay_purchased_goods_removed_tip"))
            .setPositiveButton(
                    ResourceUtil.getString("dpay_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dismissDialog(1);
                            }})
            .setNegativeButton(
                    ResourceUtil.getString("dpay_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The ids are split on commas and each piece is parsed on its own.
                                // A piece that fails to parse is printed and skipped, so "12,x,7"
                                // still removes 12 and 7.
                                for (String id : missedGoodsIds.split(",")) {
                                    try {
                                        int goodsId = Integer.parseInt(id);
                                        DPayGoodsCache.getInstance().removeGoodsById(
                                                DPayManager.getUserId(), goodsId);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Refresh total price
                                recalculateTotal();
                                // After the removals, the total is rebuilt from the cache and
                                // shown again.
                                totalView.setText(Html.fromHtml(String.format(
                                        ResourceUtil.getString("dpay_total_payment"),
                                        totalPrice, DPayManager.getAppDetail().getCurrencyName())));
                            }}).create();
            break;
        default:
            // Any other dialog id falls back to BasePage's handling.
            dialog = super.createDialogWithArgs(id, args);
            break;
        }

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(
                ResourceUtil.getLayoutId("dpay_shopping_cart"), null);
        bindViews(view);

        return view;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString("dpay_shopping_cart");
    }

    @Override
    public void register() {
        super.register();
        // The header is refreshed first, then the total is rebuilt and displayed.
        getInputMethodManager();

        // The total is computed each time register displays it, as the cart may have changed since.
        recalculateTotal();
        totalView.setText(Html.fromHtml(String.format(
                ResourceUtil.getString("dpay_total_payment"),
                totalPrice, DPayManager.getAppDetail().getCurrencyName())));
    }

}
