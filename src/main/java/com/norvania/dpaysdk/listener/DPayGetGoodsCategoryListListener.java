package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * Callback for the goods category list; count is the total reported, not necessarily the list
 * size.
 */
public abstract class DPayGetGoodsCategoryListListener extends DPayListener {
	/**
	 * 获取商品数据时的回调接口
	 * 
	 * @note 用来接收商品分类列表
	 * @param code
	 *            商品分类列表查询结果，{@link DPayResultCode} 中为详细的错误码。
	 * @param count
	 *            总个数
	 * @param goodsCategoryList
	 *            商品分类列表
	 */
	public abstract void onGetGoodsCategoryList(DPayResultCode code,
			int count, ArrayList goodsCategoryList);
}
