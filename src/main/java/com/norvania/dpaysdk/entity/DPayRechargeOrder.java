/*
 * Recharge order record that can be passed between Android components as a Parcelable, with the
 * Parcel constructor and writeToParcel pairing up field by field.
 */
package com.norvania.dpaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值订单
 */
public class DPayRechargeOrder implements Parcelable {

	/**
	 * 充值号码
	 */
	public String rechargeId;

	/**
	 * 自定义充值号
	 */
	public String uRechargeId;

	/**
	 * 额外信息
	 */
	public String extra;

	/**
	 * 金额
	 */
	public int amount;
	/**
	 * 到账金额
	 */
	public float money;

	public int status;

	
	public DPayRechargeOrder() {
		this.status = 0;
	}

	/**
	 * Reads the five parcelled fields in the same order writeToParcel writes them; changing one
	 * side without the other shifts every later value.
	 */
	DPayRechargeOrder(Parcel in) {
		rechargeId = in.readString();
		uRechargeId = in.readString();
		extra = in.readString();
		money = in.readFloat();
		status = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new Creator() {

		public DPayRechargeOrder createFromParcel(Parcel in) {
			return new DPayRechargeOrder(in);
		}

		public DPayRechargeOrder[] newArray(int size) {
			return new DPayRechargeOrder[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flag) {
		out.writeString(rechargeId);
		out.writeString(uRechargeId);
		out.writeString(extra);
		out.writeFloat(money);
		out.writeInt(status);
	}
}
