/*
 * Buys goods through PayApiFacade.purchaseGoods, with no ratio. handleResult hands the
 * GoodsPurchaseResponse's key, goods, extra and amount to the DPayPurchaseGoodsListener. onSuccess
 * refreshes the shared session user's balance and totals from the same response.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsPurchaseResponse;

import java.util.ArrayList;

class PurchaseGoodsTask extends ListenerTask {
	ArrayList goodsList;
	String remark;

	public PurchaseGoodsTask(ArrayList goodsList, String remark,
			DPayPurchaseGoodsListener listener) {
		this.goodsList = goodsList;
		this.remark = remark;
		this.listener = listener;
	}

	@Override
	public Object call(Object... args) {
		return PayApiFacade.purchaseGoods(goodsList, remark);
	}

	@Override
	public void handleResult(DPayResultCode result, Object data) {
		GoodsPurchaseResponse response = (GoodsPurchaseResponse) data;
		((DPayPurchaseGoodsListener) this.listener).onPurchaseGoods(result,
				response.getKey(), response.getGoods(),
				response.getExtra(), response.getAmount());
	}

	@Override
	public void onSuccess(String from, Object data) {
		// The base handler runs first; the session user is changed only afterwards.
		super.onSuccess(from, data);
		if (data != null) {
			GoodsPurchaseResponse response = (GoodsPurchaseResponse) data;
			// Each of the six totals is replaced by the server's value, and only when the
			// response's result code is ErrorCode.SUCCESS. A null data leaves the user untouched.
			if (response.getResultCode() == ErrorCode.SUCCESS) {
				DPayUser user = DPayUserSession.getInstance().getUser();
				user.balance = response.getPresentTotal();
				user.consumeTotal = response.getConsumeTotal();
				user.rechargeTotal = response.getRechargeTotal();
				user.officialBalance = response.getOfficePresent();
				user.officialConsumeTotal = response.getOfficeConsume();
				user.officialRechargeTotal = response.getOfficeRecharge();
			}
		}
	}
}
