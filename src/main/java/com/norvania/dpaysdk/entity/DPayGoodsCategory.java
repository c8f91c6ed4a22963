package com.norvania.dpaysdk.entity;

/**
 * Goods category as the server lists it; a default one (id 0) stands for all goods.
 */
public class DPayGoodsCategory {
	public int id;
	public String name;
	public String image;
	public String description;
}
