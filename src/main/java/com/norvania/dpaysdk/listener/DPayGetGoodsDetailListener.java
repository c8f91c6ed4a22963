package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * Callback carrying goods details for a query.
 */
public abstract class DPayGetGoodsDetailListener extends DPayListener {
	/**
	 * 获取商品数据时的回调接口
	 * @param resultCode
	 *            商品查询结果，{@link DPayResultCode} 中为详细的错误码。
	 * @param goodsList
	 *            商品列表
	 */
	public abstract void onGetGoodsDetail(DPayResultCode resultCode,
			ArrayList goodsList);
}
