package com.norvania.dpaysdk.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvania.dpaysdk.ui.pulltorefresh.internal.LoadingLayout;

/**
 * A scrolling view with a footer that appears when the view is pulled up past its end; released
 * far enough, it refreshes (the list loads its next page) until {@link #l()} is called.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	/**
	 * Where the view is pulled from: its end (bottom).
	 */
	public static enum Mode {
		PULL_FROM_END
	}

	/**
	 * Told when the view is released to refresh.
	 */
	public interface d {
		void a();
	}

	private final View refreshableView;
	private final LoadingLayout footer;
	private final int touchSlop;
	private d listener;
	private float startY;
	private boolean pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Finger moves shorter than the system touch slop are left to the child view, so taps and
		// small jitter never start a pull.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the scrolling view all the height the footer does not take.
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new LoadingLayout(context, Mode.PULL_FROM_END);
		// The footer stays hidden until a pull starts, so it takes no room below the list.
		footer.setVisibility(View.GONE);
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the view shows its last item, so that a pull up reveals the footer.
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * The view that scrolls.
	 */
	public final View j() {
		return refreshableView;
	}

	/**
	 * Ends the refresh: the footer goes back to its idle state and hides.
	 */
	public void l() {
		refreshing = false;
		footer.reset();
		footer.setVisibility(View.GONE);
	}

	public void setOnRefreshListener(d listener) {
		this.listener = listener;
	}

	/** How far the view must be pulled before a release refreshes it. */
	private float threshold() {
		// A sixth of this view's height: a 720-pixel-tall view must be pulled more than 120
		// pixels.
		return getHeight() / 6f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, touches go straight to the child, so no second pull can start
		// before l() is called.
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// startY minus the current y is positive only when the finger moves up.
			if (!pulling && isReadyForPull() && startY - event.getY() > touchSlop) {
				pulling = true;
				footer.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		// Once pulling starts, this view keeps the rest of the gesture and the child stops getting
		// it.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return false;
		}
		float distance = startY - event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The ratio reaches 1 as the pull crosses the threshold.
			footer.onPull(distance / threshold());
			if (distance > threshold()) {
				footer.showReleaseLabel();
			} else {
				footer.showPullLabel();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A cancel never refreshes, however far the view was pulled.
			if (distance > threshold() && event.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				footer.startRefreshing();
				if (listener != null) {
					listener.a();
				}
			} else {
				// A pull that is too short, or a cancel, resets the footer and hides it.
				l();
			}
			return true;
		default:
			return true;
		}
	}
}
