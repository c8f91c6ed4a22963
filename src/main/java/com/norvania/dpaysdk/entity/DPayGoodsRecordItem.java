package com.norvania.dpaysdk.entity;

/**
 * Purchased goods paired with the category they belong to.
 */
public class DPayGoodsRecordItem {
	public DPayGoodsDetails goods;
	public DPayGoodsCategory category;
}
