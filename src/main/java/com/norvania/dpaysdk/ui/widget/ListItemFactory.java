package com.norvania.dpaysdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

/**
 * Rows of the pages' plain lists: a text row, a goods row and the divider between rows.
 */
public class ListItemFactory {

	/**
	 * A clickable row showing the text.
	 */
	public static View createItem(Context context, String text) {
		TextView view = new TextView(context);
		// The padding scales with density, so 12 dp at density 2 gives 24 pixels.
		int padding = dp(context, 12);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setText(text);
		view.setClickable(true);
		return view;
	}

	/**
	 * A row with the goods' name and, on the right, its count.
	 */
	public static View createGoodsItem(Context context, DPayGoodsDetails goods) {
		LinearLayout row = new LinearLayout(context);
		int padding = dp(context, 8);
		row.setPadding(padding, padding, padding, padding);
		TextView name = new TextView(context);
		name.setText(goods.name);
		// Width 0 with weight 1 lets the name fill whatever width the count leaves.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView count = new TextView(context);
		// A count of 3 shows as x3.
		count.setText("x" + goods.count);
		row.addView(count);
		return row;
	}

	public static View createDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		// One pixel high whatever the density.
		divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	private static int dp(Context context, int value) {
		// The cast truncates: 12 dp at density 1.33 gives 15 pixels, not 16.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}
}
