package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * 提交订单时的回调接口
 */
public abstract class DPayPurchaseGoodsListener extends DPayListener {

	/**
	 * 购买商品返回
	 * 
	 * @param code
	 *            错误码，{@link DPayResultCode} 中为详细的错误码
	 * @param orderId
	 *            此次购买的订单ID
	 * @param results
	 *            此次购买的商品列表
	 * @param extra
	 *            自定义信息
	 * @param amount
	 *            订单总额
	 */
	public abstract void onPurchaseGoods(DPayResultCode code,
			String orderId, ArrayList results, String extra,
			float amount);

	/**
	 * 用户取消购买
	 */
	public abstract void onCanceled();

}
