package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * 查询已购买的商品列表返回处理接口
 * 
 */
public abstract class DPayGetPurchasedGoodsListListener extends DPayListener {
	/**
	 * 查询已购买的商品列表返回处理接口
	 */
	public abstract void onGetPurchasedGoodsList(DPayResultCode resultCode,
			int count, ArrayList results);
}
