/*
 * Shows the result of a purchase: the bought goods separated by dividers, their total cost, the
 * user name and balance, and a button back to the goods categories. If "extra_goods" is in the
 * arguments, only that one item is listed. Without it, the user's cart from DPayGoodsCache is
 * listed and then removed from the cache. register picks the mode and fills every view, so
 * createView must have bound those views first.
 */
package com.norvania.dpaysdk.activities.mall;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.BalanceResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.ui.widget.ListItemFactory;

import java.util.ArrayList;

/**
 * This page shows once the goods purchasing was successful.
 */
public class PurchaseSuccessPage extends CartEntryPage {

    /**
     * Leads back to GoodsCategoryPage, reusing an existing page when handleCommand accepts the
     * command and creating a new one otherwise.
     */
    private Button backButton;

    private TextView usernameView;
    TextView balanceView;

    private TextView totalView;
    private LinearLayout goodsContainer;

    /**
     * Null means cart mode; otherwise it holds the single goods item passed in from
     * PurchaseConfirmPage.
     */
    private DPayGoodsDetails goods;

    public PurchaseSuccessPage(PageActivity activity) {
        super(activity);
    }

    private void getInputMethodManager() {
        // The container is emptied first so that a repeat register does not add a second copy of
        // the rows.
        goodsContainer.removeAllViews();

        ArrayList<DPayGoodsDetails> goodsList;
        // The mode is chosen from the field; the loop's local goods shadows it only inside the
        // loop.
        if (goods == null) {
            goodsList = DPayGoodsCache.getInstance().getGoodsListByKey(
                    DPayManager.getUserId());
        } else {
            goodsList = new ArrayList<DPayGoodsDetails>();
            goodsList.add(goods);
        }

        int count = goodsList.size();

        float total = 0.0f;
        // Each item adds price times count to the total, and a divider follows every item except
        // the last, so three items give item, divider, item, divider, item. An empty list shows no
        // rows and a total of 0.
        for (int i = 0; i < count; i++) {
            DPayGoodsDetails goods = goodsList.get(i);
            total += goods.getPrice() * goods.count;

            goodsContainer.addView(ListItemFactory.createGoodsItem(getActivity(), goods));
            if (i < count - 1) {
                goodsContainer.addView(ListItemFactory.createDivider(getActivity()));
            }
        }

        totalView.setText(Html.fromHtml(String.format(
                ResourceUtil.getString("dpay_total_cost"),
                total, DPayManager.getAppDetail().getCurrencyUnit(),
                DPayManager.getAppDetail().getCurrencyName())));

        // In cart mode the cart is cleared only after it has been listed and totalled, so its
        // items appear here once and are then gone from the cart.
        if (goods == null) {
            DPayGoodsCache.getInstance().removeGoodsList(DPayManager.getUserId());
        }
    }

    private void bindViews(View contentView) {
        backButton = (Button) contentView.findViewById(ResourceUtil.getIdId("dpay_btn_back_shopping_mall"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getPageManager().handleCommand(GoodsCategoryPage.class.getSimpleName(), null)) {
                    GoodsCategoryPage page = new GoodsCategoryPage(getActivity());
                    getPageManager().setCurrentPage(page);
                }
            }
        });

        usernameView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_username"));
        balanceView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_tv_balance"));
        totalView = (TextView) contentView.findViewById(ResourceUtil.getIdId("dpay_total_payment"));

        goodsContainer = (LinearLayout) contentView.findViewById(ResourceUtil.getIdId("dpay_ll_purchase"));
    }

    private PageRequestCallback callback = new PageRequestCallback(this) {

        @Override
        public Object call(Object... args) {
            return PayApiFacade.requestAccountDetail();
        }

        @Override
        public void onResult(String callbackId, Object data, boolean canceled) {
            // On a SUCCESS response, six account totals are copied into the session user and the
            // balance view shows the new present total; canceled or failed results change nothing.
            if (!canceled) {
                BalanceResponse result = (BalanceResponse) data;
                if (result.getResultCode() == ErrorCode.SUCCESS) {
                    DPayUser user = DPayUserSession.getInstance().getUser();
                    user.balance = result.getPresentTotal();
                    user.consumeTotal = result.getConsumeTotal();
                    user.rechargeTotal = result.getRechargeTotal();
                    user.officialBalance = result.getOfficePresent();
                    user.officialConsumeTotal = result.getOfficeConsume();
                    user.officialRechargeTotal = result.getOfficeRecharge();

                    balanceView.setText(Html.fromHtml(String.format(ResourceUtil.getString("dpay_balance_colon"),
                            user.balance, DPayManager.getAppDetail().getCurrencyName())));
                }
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        super.createView(inflater, container);

        View view = inflater.inflate(ResourceUtil.getLayoutId("dpay_purchase_successed"), null);

        bindViews(view);

        return view;
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getString("dpay_purchase_successed");
    }

    @Override
    public void register() {
        super.register();

        // If goods are passed, the field is replaced only when the id or quantity differs from the
        // previous goods. If none are passed, it is reset to null so the page switches to cart mode.
        if (getArguments() != null && getArguments().containsKey("extra_goods")) {
            DPayGoodsDetails preGoods = goods;
            DPayGoodsDetails goods = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");
            // The field is replaced only when there was no previous goods or the id or count
            // differs; an identical repeat keeps the old object. The list is rebuilt below in
            // either case.
            if (preGoods == null || goods.id != preGoods.id || goods.count != preGoods.count) {
                this.goods = goods;
            }
        } else {
            this.goods = null;
        }

        getInputMethodManager();

        // The name and balance are read again from DPayManager on each register.
        usernameView.setText(DPayManager.getUserName());
        balanceView.setText(Html.fromHtml(String.format(
                ResourceUtil.getString("dpay_balance_colon"),
                DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName())));
    }

}
