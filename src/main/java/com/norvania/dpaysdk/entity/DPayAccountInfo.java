package com.norvania.dpaysdk.entity;

/**
 * Account name and currency shown in balance and purchase texts.
 */
public class DPayAccountInfo {
	/**
	 * Not written by any method shown here.
	 */
	public String account;
	public String currency;
}
