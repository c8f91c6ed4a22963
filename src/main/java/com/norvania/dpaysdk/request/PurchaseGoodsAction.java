/*
 * Public entry point for a standard goods purchase. It wraps the goods list, remark and listener
 * in a PurchaseGoodsTask and passes it to PageCallbackGuard as the page callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

import java.util.ArrayList;

public class PurchaseGoodsAction extends PageCallbackGuard {

	private PurchaseGoodsAction(PageCallback callback) {
		super(callback);
	}

	public PurchaseGoodsAction(ArrayList goodsList, String remark,
			DPayPurchaseGoodsListener listener) {
		this(new PurchaseGoodsTask(goodsList, remark, listener));
	}
}
