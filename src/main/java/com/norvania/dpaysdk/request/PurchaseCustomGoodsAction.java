/*
 * Public entry point for a custom-goods purchase. It packs the goods list, ratio, remark and
 * listener into a PurchaseCustomGoodsTask and hands that task to PageCallbackGuard as its page
 * callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

import java.util.ArrayList;

public class PurchaseCustomGoodsAction extends PageCallbackGuard {

	private PurchaseCustomGoodsAction(PageCallback callback) {
		super(callback);
	}

	public PurchaseCustomGoodsAction(ArrayList goodsList, float ratio,
			String remark, DPayPurchaseCustomGoodsListener listener) {
		this(new PurchaseCustomGoodsTask(goodsList, ratio, remark, listener));
	}
}
