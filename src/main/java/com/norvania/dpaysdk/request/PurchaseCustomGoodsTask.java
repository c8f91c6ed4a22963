/*
 * Buys custom goods through PayApiFacade and reports the outcome to a
 * DPayPurchaseCustomGoodsListener. call sends the request. onSuccess copies the returned totals
 * into the shared session user. handleResult passes the GoodsBalanceResponse's account id and name
 * to the listener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsBalanceResponse;

import java.util.ArrayList;

class PurchaseCustomGoodsTask extends ListenerTask {
	ArrayList goodsList;
	String remark;
	float ratio;

	public PurchaseCustomGoodsTask(ArrayList goodsList, float ratio,
			String remark, DPayPurchaseCustomGoodsListener listener) {
		this.goodsList = goodsList;
		this.remark = remark;
		this.ratio = ratio;
		this.listener = listener;
	}

	@Override
	public Object call(Object... args) {
		// The goods, ratio and remark are passed exactly as stored at construction; the arguments
		// given to call are not used.
		return PayApiFacade.purchaseCustomGoods(goodsList, ratio, remark);
	}

	@Override
	public void handleResult(DPayResultCode result, Object data) {
		GoodsBalanceResponse response = (GoodsBalanceResponse) data;
		((DPayPurchaseCustomGoodsListener) this.listener)
				.onPurchaseCustomGoods(result, response.getAccountId(),
						response.getAccountName());
	}

	@Override
	public void onSuccess(String from, Object data) {
		// The base handler runs before the session user is touched.
		super.onSuccess(from, data);
		if (data != null) {
			GoodsBalanceResponse response = (GoodsBalanceResponse) data;
			// Only a response whose own result code is ErrorCode.SUCCESS changes the session, and
			// a null data skips it entirely. Each total is overwritten rather than added to, so a
			// present total of 120 sets balance to 120 whatever it held before.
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
