/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): the account the
 * game describes, kept as it is told.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91,
		TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
	}

	public enum Gender {
		UNKNOW, MALE, FEMALE
	}

	/** The account of the last setAccount call. */
	public static TDGAAccount current;

	public final String accountId;
	public String accountName;
	public AccountType accountType;
	public int age;
	public String gameServer;
	public Gender gender;
	public int level;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		current = new TDGAAccount(accountId);
		return current;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
