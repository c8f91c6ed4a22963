/*
 * Base goods record with public fields, used directly or filled from a DPayGoodsDetails.
 */
package com.norvania.dpaysdk.entity;

public class DPayGoods {
	/**
	 * 商品ID
	 */
	public int id;
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 商品价格，此值不考虑商品是否存在优惠价等因素。
	 */
	public float price;
	/**
	 * 商品个数
	 */
	public int count;
	/**
	 * 商品优惠价格，此值无效代表此商品无优惠价。
	 */
	public float promotionPrice;
	/**
	 * 商品价格单位
	 */
	public String unit;

	public DPayGoods() {

	}

	/**
	 * Copies only the six fields declared here; detail-only fields such as the classification and
	 * image are dropped, and a null argument throws.
	 */
	public DPayGoods(DPayGoodsDetails goods) {
		this.id = goods.id;
		this.name = goods.name;
		this.price = goods.price;
		this.count = goods.count;
		this.promotionPrice = goods.promotionPrice;
		this.unit = goods.unit;
	}
}
