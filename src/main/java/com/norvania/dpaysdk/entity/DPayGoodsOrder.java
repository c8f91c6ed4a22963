/*
 * Holds one goods order's fields, including an untyped purchases list; it has no behaviour.
 */
package com.norvania.dpaysdk.entity;

import java.util.ArrayList;

public class DPayGoodsOrder {
	
	public int userId;
	public String orderId;
	public int orderDate;
	public int status;
	public float amount;
	public ArrayList purchases;

}
