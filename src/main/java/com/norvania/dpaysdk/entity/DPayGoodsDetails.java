/*
 * Extends the base goods record with classification, image, description and flags, and makes it
 * Parcelable so it can travel between Android components. writeToParcel and the private Parcel
 * constructor must write and read the same fields in the same order, and getPrice picks the
 * promotional price when one is set.
 */
package com.norvania.dpaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DPayGoodsDetails extends DPayGoods implements Parcelable {
	/**
	 * 分类ID
	 */
	public int classificationId;
	/**
	 * 分类名称
	 */
	public String classificationName;
	/**
	 * 商品详情图片
	 */
	public String image;
	/**
	 * 商品描述
	 */
	public String description;

	public int type;
	public int local;

	/**
	 * 是否可用
	 */
	public boolean isAvailable;

	public DPayGoodsDetails() {

	}

	public DPayGoodsDetails(DPayGoodsDetails goods) {
		this.id = goods.id;
		this.name = goods.name;
		this.type = goods.type;
		this.classificationId = goods.classificationId;
		this.classificationName = goods.classificationName;
		this.image = goods.image;
		this.description = goods.description;
		this.price = goods.price;
		this.promotionPrice = goods.promotionPrice;
		this.unit = goods.unit;
		this.local = goods.local;
		this.count = goods.count;
		this.isAvailable = goods.isAvailable;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
	 * both, or every later value is read into the wrong field.
	 */
	private DPayGoodsDetails(Parcel in) {
		id = in.readInt();
		name = in.readString();
		type = in.readInt();
		classificationId = in.readInt();
		classificationName = in.readString();
		image = in.readString();
		description = in.readString();
		price = in.readFloat();
		promotionPrice = in.readFloat();
		unit = in.readString();
		local = in.readInt();
		count = in.readInt();
		isAvailable = in.readInt() != 0;
	}

	public int describeContents() {
		return 0;
	}

	public float getPrice() {
		// Example: price 10 and promotionPrice 8 returns 8; price 10 and promotionPrice -1 returns
		// 10.
		return hasPromptionPrice() ? promotionPrice : price;
	}

	public boolean hasPromptionPrice() {
		// Only the exact value -1 marks a missing promotion price; any other value, including 0,
		// counts as a promotion.
		return promotionPrice != -1f;

	}

	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(id);
		out.writeString(name);
		out.writeInt(type);
		out.writeInt(classificationId);
		out.writeString(classificationName);
		out.writeString(image);
		out.writeString(description);
		out.writeFloat(price);
		out.writeFloat(promotionPrice);
		out.writeString(unit);
		out.writeInt(local);
		out.writeInt(count);
		out.writeInt(isAvailable ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new Creator() {

		public DPayGoodsDetails createFromParcel(Parcel in) {
			return new DPayGoodsDetails(in);
		}

		public DPayGoodsDetails[] newArray(int size) {
			return new DPayGoodsDetails[size];
		}
	};

}
