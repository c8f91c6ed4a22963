/*
 * Caches the views of one cart row so CartAdapter can rebind recycled rows without findViewById.
 */
package com.norvania.dpaysdk.adapter;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

final class CartViewHolder {
	TextView name;
	TextView info;
	EditText countInput;
	TextView defaultNum;
	ImageButton deleteButton;
	ImageButton minusButton;
	ImageButton plusButton;

}
