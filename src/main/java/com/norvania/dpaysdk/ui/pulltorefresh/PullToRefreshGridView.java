/*
 * Gives PullToRefreshBase a plain GridView and allows a pull up only when the grid is empty or
 * fully scrolled to its end.
 */
package com.norvania.dpaysdk.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid that loads more when pulled up past its last row.
 */
public class PullToRefreshGridView extends PullToRefreshBase {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		GridView grid = (GridView) j();
		int count = grid.getCount();
		if (count == 0) {
			return true;
		}
		if (grid.getLastVisiblePosition() < count - 1) {
			return false;
		}
		// Past the check above, the last child is the last item; a height of 800 with bottom
		// padding 16 needs its bottom at 784 or less.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return last != null && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
