package com.norvania.dpaysdk.adapter;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

/**
 * 购物车参数更新
 * 
 */
public interface CartListener {
	/**
	 * 参数更新
	 * 
	 * @param details
	 *            商品明细
	 */
	void onGoodsChanged(DPayGoodsDetails details);
}
