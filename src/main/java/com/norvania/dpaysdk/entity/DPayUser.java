/*
 * Plain mutable record of a user's profile, state codes and account figures, with one set of
 * balance and totals and a second official-prefixed set kept separately; it has no logic.
 */
package com.norvania.dpaysdk.entity;

public final class DPayUser {

	/**
	 * 用户类型
	 */
	public int userType;

	public int id;
	public String userName;
	public String fullName;
	public String nickName;
	/**
	 * 性别
	 */
	public int sex;
	public long birthday;
	public String address;
	public String email;
	/**
	 * 用户状态
	 */
	public int ustate;
	public int estate;
	/**
	 * 余额
	 */
	public float balance;
	/**
	 * 充值总额
	 */
	public float rechargeTotal;
	/**
	 * 消费总额
	 */
	public float consumeTotal;

	/**
	 * 账户余额
	 */
	public float officialBalance;

	/**
	 * 充值总额
	 */
	public float officialRechargeTotal;
	
	/**
	 * 消费总额
	 */
	public float officialConsumeTotal;

}
