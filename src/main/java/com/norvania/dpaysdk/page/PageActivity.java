/*
 * Serves as the shared base activity for the SDK's page screens: onCreate inflates the base
 * layout, binds its views and creates a page controller, and each lifecycle call is then forwarded
 * to that controller. Pages are shown through showPage, which sets the title and lets the page
 * fill the subtitle bar. A navigation drop-down, enabled by a DPayManager flag, starts the other
 * page activities or opens an about dialog, and dialogs and back presses are offered to the root
 * page first.
 */
package com.norvania.dpaysdk.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norvania.dpaysdk.DPayActivityManager;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayBase;
import com.norvania.dpaysdk.activities.DPayOtherPages;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayShoppingMallPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.ui.OnViewCreatedListener;
import com.norvania.dpaysdk.ui.SpinnerCheckBox;

public abstract class PageActivity extends DPayBase {

	public PageController pageManager2; // 页面
                                        // 管理器
	protected int pageIndex;

	private FrameLayout contentFrame;
	private ViewGroup subtitleContainer;
	private View subtitleView;
	private ImageView closeButton;

	private TextSwitcher titleSwitcher;

	/**
	 * Must run after setContentView, because it looks up every view by resource name;
	 * onConfigurationChanged calls it again so the fields point at the newly inflated views.
	 */
	private void initViews() {
		contentFrame = (FrameLayout) findViewById(ResourceUtil.getIdId("dpay_page_content"));
		subtitleView = findViewById(ResourceUtil.getIdId("dpay_subtitle"));
		subtitleContainer = (ViewGroup) findViewById(ResourceUtil.getIdId("dpay_subtitle_right_content"));
		titleSwitcher = (TextSwitcher) findViewById(ResourceUtil.getIdId("dpay_page_title"));
		// The factory has to be set before any setText call, since the switcher needs it to build
		// the views it swaps between.
		titleSwitcher.setFactory(viewFactory);

		navigationBar = (SpinnerCheckBox) findViewById(ResourceUtil.getIdId("dpay_navigation"));
		closeButton = (ImageView) findViewById(ResourceUtil.getIdId("dpay_closed"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				DPayActivityManager.getInstance().closeAll();
			}
		});
		// Navigation state comes from a global flag, so it is applied here and again in showPage
		// in case the flag has changed.
		refreshNavigation();
	}

	private void refreshNavigation() {
		if (DPayManager.isNavigationBarEnabled()) {
			enableNavigation();
		} else {
			disableNavigation();
		}
	}

	SpinnerCheckBox navigationBar;

	private void enableNavigation() {
		navigationBar.setBackgroundDrawable(ResourceUtil.getDrawable("dpay_cb_navigation_bg"));
		navigationBar.setClickable(true);

		int resId = ResourceUtil.getLayoutId("dpay_top_menu");
		// The menu views only exist once the spinner reports them, so click binding waits for this
		// callback.
		navigationBar.setResIdAndViewCreatedListener(resId,
				new OnViewCreatedListener() {
					@Override
					public void onViewCreated(View view) {
						bindNavigationClicks(view);
					}
				});
	}

	public void disableNavigation() {
		navigationBar.setBackgroundDrawable(ResourceUtil.getDrawable("dpay_navigation"));
		navigationBar.setClickable(false);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(final View view) {
			int id = view.getId();
			// The drop-down is closed first so it does not stay open over the activity being
			// started or the dialog.
			navigationBar.dismissDropDown();
			if (id == ResourceUtil.getIdId("dpay_btn_user_center_page")) {
				Intent intent = new Intent(PageActivity.this,
						DPayUserCenterPages.class);
				// REORDER_TO_FRONT brings an already running instance of the target activity
				// forward rather than stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (id == ResourceUtil.getIdId("dpay_btn_goods_mall_page")) {
				Intent intent = new Intent(PageActivity.this,
						DPayShoppingMallPages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (id == ResourceUtil.getIdId("dpay_btn_recharge_center_page")) {
				Intent intent = new Intent(PageActivity.this,
						DPayRechargeCenterPages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (id == ResourceUtil.getIdId("dpay_btn_feedback_page")) {
				Intent intent = new Intent(PageActivity.this,
						DPayOtherPages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else if (id == ResourceUtil.getIdId("dpay_btn_about_us")) {
				// Id 999 is resolved in onCreateDialog, which builds the about dialog unless the
				// root page claims that id.
				showDialog(999);
			}
		}
	};

	/**
	 * Binds each menu button to clickListener.
	 */
	private void bindNavigationClicks(View view) {
		// The view is the inflated menu, so each id must exist in that layout; a missing id gives
		// null here and the following call throws.
		View userCenterBtn = view.findViewById(ResourceUtil.getIdId("dpay_btn_user_center_page"));
		userCenterBtn.setOnClickListener(clickListener);

		View mallBtn = view.findViewById(ResourceUtil.getIdId("dpay_btn_goods_mall_page"));
		mallBtn.setOnClickListener(clickListener);

		View chargeCenterBtn = view.findViewById(ResourceUtil.getIdId("dpay_btn_feedback_page"));
		chargeCenterBtn.setOnClickListener(clickListener);
		view.findViewById(ResourceUtil.getIdId("dpay_btn_recharge_center_page")).setOnClickListener(clickListener);

		View aboutUsBtn = view.findViewById(ResourceUtil.getIdId("dpay_btn_about_us"));
		aboutUsBtn.setOnClickListener(clickListener);
	}

	/**
	 * ViewFactory
	 */
	private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
		public View makeView() {
			return getLayoutInflater().inflate( ResourceUtil.getLayoutId("dpay_subtitle_text_item"), null);
		}
	};

	protected AlertDialog createDialog(String titleId, View view) {
		return new AlertDialog.Builder(this)
				.setTitle(ResourceUtil.getString(titleId))
				.setPositiveButton(ResourceUtil.getString("dpay_close"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setView(view).create();
	}

	public void setSubtitleVisibility(int visibility) {
		subtitleView.setVisibility(visibility);
	}

	final void showPage(BasePage page) {
		titleSwitcher.setText(page.getTitle());

		// The subtitle area is cleared before the page is asked for content, so nothing from the
		// previous page stays; a null result leaves the area empty.
		subtitleContainer.removeAllViews();
		View rightContent = page.createContentView(getLayoutInflater(),
				subtitleContainer);
		if (rightContent != null) {
			subtitleContainer.addView(rightContent);
		}
		refreshNavigation();
	}

	/**
	 * Shows the page that the activity was started for; activities with such a target override it.
	 */
	public void showTargetPage() {
	}

	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/**
	 * Called by a page that has gone (BasePage.destroy), so that the activity goes on to the page
	 * that it was started for (see DPayUserCenterPages.showTargetPage).
	 */
	public void adjustOrientation() {
		showTargetPage();
	}

	public ViewGroup getContentFrame() {
		return contentFrame;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( ResourceUtil.getLayoutId("dpay_base_page"));
        initViews();
        pageManager2 = PageController.create(this);
        // With PageStackManager as controller this moves a current page, if there is one, to state
        // 1.
        pageManager2.onResume();

    }

    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The root page gets the first chance at any dialog id; only when it returns null does the
		// activity fall back to its own about dialog (999) or the framework default.
		BasePage rootPage = pageManager2.getRootPage();
		if (rootPage != null) {
			dialog = rootPage.onCreateDialog(id);
		}

		if (dialog == null) {
			switch (id) {
			case 999:
				dialog = createDialog("dpay_about_us", createAboutView());
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
			}

		}

		return dialog;
	}

	protected ViewGroup createAboutView() {

		ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(
				ResourceUtil.getLayoutId("dpay_dialog_about_us"), null);

		TextView dpaySdkTv = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_sdk_about"));
		dpaySdkTv.setText("V1.4" + "\n" + "动支付@示例公司");

		TextView dpayAppTv = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_app_about"));
		// DPayManager.getAppDetail() must already hold the app details, since its result is used
		// three times without a null check.
		String appDetailCr = DPayManager.getAppDetail().getVersionName()
				+ "\n"
				+ DPayManager.getAppDetail().getAppCopyRight();
		dpayAppTv.setText(appDetailCr);

		TextView dpayAppNameTv = (TextView) rootView.findViewById(ResourceUtil.getIdId("dpay_app_name"));
		dpayAppNameTv.setText(DPayManager.getAppDetail().getAppName());

		return rootView;
	}

	public void onBackPressed() {
		BasePage basePage = pageManager2.getRootPage();
		if (basePage == null) {
			super.onBackPressed();
		} else if (!basePage.interceptBack()) {
			if (pageManager2.getCurrentPage() == null) {
				super.onBackPressed();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Old views are detached, the layout is re-inflated and initViews rebinds every field; the
		// root page is then shown again to restore title and subtitle before the controller
		// rebuilds page content.
		contentFrame.removeAllViews();
		subtitleContainer.removeAllViews();
		setContentView(ResourceUtil.getLayoutId("dpay_base_page"));
		initViews();
		showPage(pageManager2.getRootPage());
		pageManager2.onConfigurationChanged(newConfig);
	}

	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		BasePage rootPage = pageManager2.getRootPage();
		if (rootPage != null) {
			dialog = rootPage.createDialogWithArgs(id, args);
		}

		if (dialog == null) {
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	protected void onPause() {
		// Pausing the activity sends the controller's onStop, which in PageStackManager sets state
		// 3.
		pageManager2.onStop();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Resuming sends the controller's onPause, which in PageStackManager sets state 2, the
		// state it treats as visible on configuration changes.
		pageManager2.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low memory triggers the controller's save routine; in PageStackManager that hides every
		// page and ends those above the current one.
		pageManager2.onSaveState();
	}

	protected void onDestroy() {
		pageManager2.onDestroy();
		super.onDestroy();
	}
}
