/*
 * Shows one goods item's details and lets the user pick a quantity, add it to the cart or buy it
 * now. register() takes the goods from the page arguments. If it is new or has a different id,
 * loadGoods() shows what that parcelled object already carries and then runs the details request.
 * A successful result replaces the goods field, and bindGoods() rebinds the views from it. The
 * goods field is shared by every listener: the count field and the minus and plus buttons write
 * its count, and the cart and buy buttons hand it on.
 */
package com.norvania.dpaysdk.activities.mall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsDetailsListResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.utils.HtmlUtils;
import com.norvania.dpaysdk.utils.image.ImageLoader;

import java.util.ArrayList;

public class GoodsDetailPage extends CartEntryPage {

	private TextView subtitleView;
	private TextView goodsDescriptionView;
	private ImageView goodsImageView;
	private ImageButton narrowButton;
	private ImageButton enlargeButton;
	private Button buyNowButton;
	private Button addToCartButton;

	private TextView discountPriceView;

	EditText countInput;

	private TextView costPriceView;

	/**
	 * Current goods, set from the arguments in register() and replaced by the first entry of a
	 * successful details response; its count field holds the quantity the user picked.
	 */
	DPayGoodsDetails goods;

	/**
	 * Dialog id passed to showDialog and matched again in createDialogWithArgs.
	 */
	private static final int DIALOG_NO_LOGIN = 1;

	public GoodsDetailPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The superclass view is created, but only the inflated dpay_goods_detail layout is
		// returned as this page's view.
		super.createView(inflater, container);
		View rootView = inflater.inflate(ResourceUtil.getLayoutId("dpay_goods_detail"), null);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		subtitleView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_subtitle"));
		goodsDescriptionView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_goods_description"));
		goodsImageView = (ImageView) rootView.findViewById(ResourceUtil.getIdId("dpay_goods_image"));
		narrowButton = (ImageButton) rootView.findViewById(ResourceUtil.getIdId("dpay_narrow"));
		enlargeButton = (ImageButton) rootView.findViewById(ResourceUtil.getIdId("dpay_enlarge"));
		buyNowButton = (Button) rootView.findViewById(ResourceUtil.getIdId("dpay_buy_now"));
		addToCartButton = (Button) rootView.findViewById(ResourceUtil.getIdId("dpay_add_to_cart"));
		countInput = (EditText) rootView.findViewById(ResourceUtil.getIdId("dpay_goods_number"));
		countInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = countInput.getText().toString();

				// Empty or non-positive text resets the count to 1 and writes "1" back, which
				// fires this listener again with valid text. For example, clearing the field or
				// typing 0 both end with a count of 1.
				if (!TextUtils.isEmpty(text) && Integer.parseInt(text) > 0) {
					int c = Integer.parseInt(text);
					if (c != goods.count) {
						goods.count = c;
					}
				} else {
					int c = 1;
					goods.count = c;
					countInput.setText(c + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		costPriceView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_cost_price"));
		discountPriceView = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_discount_price"));

		narrowButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String countStr = countInput.getText().toString();
				int count = Integer.valueOf(countStr.trim());
				// The count only drops while it is above 1, so 3 becomes 2 but 1 stays 1;
				// goods.count is written either way.
				if (count > 1) {
					count--;
					countInput.setText(count + "");
				}
				goods.count = count;
			}
		});

		enlargeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String countStr = countInput.getText().toString();
				int count = Integer.valueOf(countStr.trim());
				// 999999 is the upper bound: below it, 5 becomes 6, and at it the count is left
				// unchanged and the max-number message is shown.
				if (count != 999999) {
					count++;
					countInput.setText(count + "");
					goods.count = count;
				} else {
					showInfo(ResourceUtil.getString("dpay_max_number"));
				}
			}
		});

		buyNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buying needs a login. The goods, with its current count, is passed as
				// extra_goods, and a new PurchaseConfirmPage is created only when handleCommand
				// returns false.
				if (DPayManager.isUserLoggedIn()) {
					Bundle b = new Bundle();
					b.putParcelable("extra_goods", goods);
					if (!getPageManager().handleCommand(
							PurchaseConfirmPage.class.getSimpleName(), b)) {
						PurchaseConfirmPage page = new PurchaseConfirmPage(getActivity());
						page.setArguments(b);
						getPageManager().setCurrentPage(page);
					}
				} else {
					showDialog(DIALOG_NO_LOGIN);
				}
			}
		});
	}

	private PageCallbackGuard loader2;
	/**
	 * Requests details for the current goods id alone. On success with a non-empty list, the first
	 * entry replaces goods and the views are rebound; an empty list changes nothing, and canceled
	 * results are ignored.
	 */
	private PageRequestCallback loaderCallback = new PageRequestCallback(this) {

		@Override
		public Object call(Object... params) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ids.add(goods.id);
			return PayApiFacade.requestGoodsDetails(ids);
		}

		@Override
		public void onResult(String tag, Object result, boolean canceled) {
			if (!canceled) {
				GoodsDetailsListResponse r = (GoodsDetailsListResponse) result;
				if (r.getResultCode() == ErrorCode.SUCCESS) {
					ArrayList<DPayGoodsDetails> goods = r.getGoodsDetails();
					if (goods.size() > 0) {
						GoodsDetailPage.this.goods = goods.get(0);
						bindGoods();
					}
				} else {
					showError(r.getResultCode().message);
				}
			}
		}
	};

	/**
	 * Name, prices and image come from the passed goods at once, and the details request then
	 * refreshes them through bindGoods().
	 */
	private void loadGoods() {
		bindPrices();
		if (!TextUtils.isEmpty(goods.image)) {
			ImageLoader.displayImage(goods.image, goodsImageView);
		}

		// The detail request is registered once per page instance and runs for each goods shown,
		// also when the page is opened again for other goods.
		if (loader2 == null) {
			loader2 = new PageCallbackGuard(loaderCallback);
			request(loader2);
		}
		loader2.executeTask(null, false);
	}

	/**
	 * Rebinds every view from goods once details arrive. For any type other than 2, the quantity
	 * field and buttons are made visible and each tap adds to the cart; for type 2, their
	 * visibility is left as it was.
	 */
	final void bindGoods() {
		if (goods.type != 2) {
			countInput.setVisibility(View.VISIBLE);
			narrowButton.setVisibility(View.VISIBLE);
			enlargeButton.setVisibility(View.VISIBLE);
			addToCartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DPayGoodsCache c = DPayGoodsCache.getInstance();
					// The cache is keyed by the user id from DPayManager, and refreshCount()
					// follows each add.
					c.addGoods(DPayManager.getUserId(), goods);
					refreshCount();
					showInfo("dpay_add_shopping_cart_success");
				}
			});
		} else {
			// 类型为 2 的商品不能重复加入购物车
			addToCartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DPayGoodsCache c = DPayGoodsCache.getInstance();
					int userId = DPayManager.getUserId();
					if (!c.containsGoods(userId, goods)) {
						c.addGoods(userId, goods);
						refreshCount();
						showInfo("dpay_add_shopping_cart_success");
					} else {
						showInfo("dpay_has_exist_good");
					}
				}
			});
		}
		// The description is converted with HtmlUtils.toHtml, placed into the
		// dpay_goods_detail_description format string, and parsed back as HTML for display.
		goodsDescriptionView.setText(Html.fromHtml(String.format(
				ResourceUtil.getString("dpay_goods_detail_description"),
				HtmlUtils.toHtml(goods.description))));

		bindPrices();
		if (!TextUtils.isEmpty(goods.image)) {
			ImageLoader.displayImage(goods.image, goodsImageView);
		}
		// bindPrices() has just reset goods.count to 1, so the field shows 1 after each rebind.
		countInput.setText(goods.count + "");
	}

	/**
	 * Also resets goods.count to 1 on every call, so any quantity picked before is replaced.
	 */
	private void bindPrices() {
		goods.count = 1;
		subtitleView.setText(goods.name);
		// With a promotion price, the original price is struck through and the discount line is
		// shown; otherwise the strike-through is cleared and the discount line is hidden.
		if (goods.hasPromptionPrice()) {
			// Assigning the flags replaces all paint flags with strike-through plus anti-alias.
			costPriceView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			discountPriceView.setVisibility(View.VISIBLE);
			discountPriceView.setText(Html.fromHtml(String.format(
					ResourceUtil.getString("dpay_discount_price"), goods.promotionPrice,
					DPayManager.getAppDetail().getCurrencyName())));
		} else {
			// Only the strike-through bit is cleared, and all other paint flags are kept.
			costPriceView.getPaint().setFlags(
					costPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			discountPriceView.setVisibility(View.GONE);
		}
		costPriceView.setText(String.format(
				ResourceUtil.getString("dpay_cost_price"), goods.price,
				DPayManager.getAppDetail().getCurrencyName()));
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_shopping_mall");
	}

	@Override
	public void onConfigChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup container) {
		// The content view is inflated afresh and rebound. loadGoods() then runs again, which
		// re-runs the details request and resets the count to 1, and the superclass is called
		// last.
		container.removeView(contentView);
		contentView = inflater.inflate(ResourceUtil.getLayoutId("dpay_goods_detail"), null);
		bindViews(contentView);
		loadGoods();
		container.addView(contentView);
		super.onConfigChanged(newConfig, inflater, container);
	}

	@Override
	public void register() {
		super.register();
		DPayGoodsDetails o = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");
		// A fresh page with no goods, or arguments with a different id, triggers loading.
		// Reopening with the same id keeps the current state, including the picked count.
		if (goods == null || o.id != goods.id) {
			goods = o;
			loadGoods();
		}
	}

	@Override
	public Dialog createDialogWithArgs(int id, Bundle args) {
		// Only DIALOG_NO_LOGIN is built here, and other ids go to the superclass. The positive
		// button, labelled cancel, dismisses the dialog; the negative one, labelled confirm, opens
		// the user center with argument 2.
		switch (id) {
		case DIALOG_NO_LOGIN:
			return new AlertDialog.Builder(getActivity())
					.setMessage(ResourceUtil.getString("dpay_goods_detail_login"))
					.setPositiveButton(ResourceUtil.getString("dpay_cancel"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissDialog(DIALOG_NO_LOGIN);
								}
							})
					.setNegativeButton(ResourceUtil.getString("dpay_confirm"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DPayUserCenterPages.start(getActivity(), 2);
								}
							}).create();
		}
		return super.createDialogWithArgs(id, args);
	}

}
