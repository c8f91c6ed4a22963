/*
 * Base class for pages that show a shopping cart button with a badge for the number of items. The
 * button and badge are inflated once as the content view. A click hands the command to an existing
 * ShoppingCartPage or pushes a new one. On each register, the badge is refreshed from the goods
 * cached under the current user id.
 */
package com.norvania.dpaysdk.activities.mall;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceUtil;

public abstract class CartEntryPage extends BasePage {
    protected TextView countView;
    private View rootView;
	public CartEntryPage(PageActivity activity) {
		super(activity);
	}

	private void bindViews(View view) {
		// 购物车
		view.findViewById(ResourceUtil.getIdId("dpay_btn_submit"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the page manager handles the ShoppingCartPage command, no new page is
						// created; only a false return pushes a fresh ShoppingCartPage.
						if (!getPageManager().handleCommand(
								ShoppingCartPage.class.getSimpleName(), null)) {
							getPageManager().setCurrentPage(
									new ShoppingCartPage(
											getActivity()));
						}
					}
				});

		countView = (TextView) view
				.findViewById(ResourceUtil.getIdId("dpay_list_num"));
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container) {
        // The root view is built and bound only once, so later calls return the same view and
        // countView keeps pointing at its badge.
        if(rootView==null){
		rootView = inflater.inflate(
				ResourceUtil
						.getLayoutId("dpay_btn_shopping_cart"), null);
		bindViews(rootView);
        }
		return rootView;
	}

	@Override
	public void register() {
		super.register();

		this.refreshCount();
	}

	/**
	 * countView is assigned only in bindViews, so createContentView has to run before this method.
	 * With 3 cached goods the badge reads "3" and is visible; with 0 it is hidden.
	 */
	protected void refreshCount() {
		if (DPayGoodsCache
				.getInstance()
				.getGoodsListByKey(DPayManager.getUserId())
				.size() > 0) {
			countView.setText(String.valueOf(DPayGoodsCache
					.getInstance()
					.getGoodsListByKey(DPayManager.getUserId())
					.size()));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
	}

}
