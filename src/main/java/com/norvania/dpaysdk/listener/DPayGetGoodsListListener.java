package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * Callback for a page of goods summaries plus the overall total.
 */
public abstract class DPayGetGoodsListListener extends DPayListener {
	/**
	 * 获取商品数据时的回调接口
	 * @note 用来接收商品摘要列表
	 * @param code
	 *            商品列表查询结果，{@link DPayResultCode} 中为详细的错误码。
	 * @param total
	 *            商品总个数
	 * @param goodsList
	 *            商品列表
	 */
	public abstract void onGetGoodsList(DPayResultCode code, int total,
			ArrayList goodsList);
}
