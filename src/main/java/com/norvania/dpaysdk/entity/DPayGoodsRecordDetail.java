package com.norvania.dpaysdk.entity;

/**
 * Counts and validity of one purchased goods; times as the server gives them.
 */
public class DPayGoodsRecordDetail {
	public int goodsId;
	public int goodsType;
	public int buyCount;
	public int useCount;
	public int remainCount;
	public int startTime;
	public int expireTime;
	public int isAvailable;
}
