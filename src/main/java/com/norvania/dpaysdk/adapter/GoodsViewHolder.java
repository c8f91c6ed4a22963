/*
 * Holds the image, name and price views of one mall goods row for reuse.
 */
package com.norvania.dpaysdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商城界面，商品列表UI缓存
 */
public final class GoodsViewHolder {

	public ImageView image;
	public TextView name;
	public TextView price;

}
