/*
 * Builds the header shown above or below a pull-to-refresh list: an arrow image, a title and an
 * optional subtitle, inflated from layout resources looked up by name. While the user drags,
 * onPull turns the arrow through an image matrix in proportion to the pull. showReleaseLabel and
 * showPullLabel swap the title, and startRefreshing spins the arrow with a looping animation and
 * hides the subtitle. reset returns to the pull state by clearing both the animation and the
 * matrix. Labels are stored as HTML and parsed each time they are shown, so the label setters take
 * effect at the next switch.
 */
package com.norvania.dpaysdk.ui.pulltorefresh.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshBase.Mode;

public class LoadingLayout extends FrameLayout {

	private final ImageView arrowView;

	private final TextView titleView;

	private final TextView subTitleView;

	/**
	 * Holds only the arrow's rotation; it takes effect because the image uses ScaleType.MATRIX,
	 * which the constructor sets.
	 */
	private final Matrix rotateMatrix;

	/**
	 * Pivot for onPull, half the drawable's intrinsic size: a 48x32 drawable gives 24 and 16.
	 */
	private float centerX;

	private float centerY;

	private final Animation rotateAnimation;

	private String pullLabel;

	private String refreshingLabel;

	private String releaseLabel;

	public LoadingLayout(Context context, final Mode mode) {
		super(context);

		ViewGroup root = (ViewGroup)LayoutInflater.from(context).inflate(ResourceUtil.getLayoutParser("dpay_pull_to_refresh_header"), this);
		titleView = (TextView) root.findViewById(ResourceUtil.getIdId("dpay_pull_to_refresh_text"));
		subTitleView = (TextView) root.findViewById(ResourceUtil.getIdId("dpay_pull_to_refresh_sub_text"));
		arrowView = (ImageView) root.findViewById(ResourceUtil.getIdId("dpay_pull_to_refresh_image"));
		arrowView.setScaleType(ImageView.ScaleType.MATRIX);

		rotateMatrix = new Matrix();
		arrowView.setImageMatrix(rotateMatrix);

		LinearInterpolator lin = new LinearInterpolator();
		// One full turn every 600 ms about the view's own center, restarting without end until
		// reset calls clearAnimation.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(600);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);

		pullLabel = ResourceUtil.getString("dpay_pull_to_refresh_from_bottom_pull_label");
		refreshingLabel = ResourceUtil.getString("dpay_pull_to_refresh_from_bottom_refreshing_label");
		releaseLabel = ResourceUtil.getString("dpay_pull_to_refresh_from_bottom_release_label");

		// reset runs last so the header starts on the pull label, with the subtitle hidden while
		// its text is still empty.
		setLoadingDrawable(ResourceUtil.getDrawable("dpay_default_ptr_drawable"));
		reset();
	}

	private void resetMatrix() {
		rotateMatrix.reset();
		arrowView.setImageMatrix(rotateMatrix);
	}

	public void reset() {
		titleView.setText(Html.fromHtml(pullLabel));
		arrowView.setVisibility(View.VISIBLE);
		arrowView.clearAnimation();
		resetMatrix();
		if (TextUtils.isEmpty(subTitleView.getText())) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setVisibility(View.VISIBLE);
		}
	}

	public void onPull(float scaleOfLayout) {
		// A quarter turn at full scale: 0.5 gives 45 degrees and 1.0 gives 90. Larger values are
		// not clamped, so 2.0 gives 180.
		final float angle = 90f * scaleOfLayout;
		rotateMatrix.setRotate(angle, centerX, centerY);
		arrowView.setImageMatrix(rotateMatrix);
	}

	public void showReleaseLabel() {
		titleView.setText(Html.fromHtml(releaseLabel));
	}

	public void startRefreshing() {
		titleView.setText(Html.fromHtml(refreshingLabel));
		// The subtitle stays hidden until reset, which shows it again only if it still has text.
		arrowView.startAnimation(rotateAnimation);
		subTitleView.setVisibility(View.GONE);
	}

	public void showPullLabel() {
		titleView.setText(Html.fromHtml(pullLabel));
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
		arrowView.setImageDrawable(imageDrawable);
		centerX = imageDrawable.getIntrinsicWidth() / 2f;
		centerY = imageDrawable.getIntrinsicHeight() / 2f;
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setSubHeaderText(CharSequence label) {
		if (TextUtils.isEmpty(label)) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setText(label);
			subTitleView.setVisibility(View.VISIBLE);
		}
	}

	public void setSubTextColor(int color) {
		setSubTextColor(ColorStateList.valueOf(color));
	}

	public void setSubTextColor(ColorStateList color) {
		subTitleView.setTextColor(color);
	}

	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	/**
	 * Both lines get this color; call setSubTextColor afterwards to give the subtitle its own.
	 */
	public void setTextColor(ColorStateList color) {
		titleView.setTextColor(color);
		subTitleView.setTextColor(color);
	}

}
