/*
 * Base class for a screen hosted in a PageActivity, whose content view lives in the activity's
 * content frame. setState moves a page through states 0 to 4. The first forward step runs onCreate
 * and builds a hidden view. Later steps slide the view in and register it, hide it with a fade or
 * a slide, and finally cancel loader work. Dialogs, messages, the loading indicator and string
 * lookups go to the hosting activity, while async requests go to a PageLoader created on first
 * use.
 */
package com.norvania.dpaysdk.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.ui.widget.DialogManager;
import com.norvania.dpaysdk.ui.widget.MessageDisplay;

/**
 * {@link PageActivity} 中显示的页面基类
 */
public abstract class BasePage {
	private PageActivity activity;
	private String tag;
	private PageLoader loader;

	// 页面状态，取值 0 到 4，0 为初始状态
	int state = 0;
	private Bundle arguments;
	protected View contentView;

	private InputMethodManager inputMethodManager;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	/**
	 * 页面基类的构造方法，指定页面装载的Activity实例{@link PageActivity}
	 * @param activity
	 */
	public BasePage(PageActivity activity) {
		// The tag is the runtime subclass's simple name, so each page subclass gets a tag derived
		// from its own class without extra code.
		this.tag = this.getClass().getSimpleName();
		this.activity = activity;
	}

	/**
	 * Starts the animation before setting the final visibility, and does nothing while there is no
	 * content view, for example when createView returned null.
	 */
	private void animateVisibility(int visibilty, Animation animation) {
		if (contentView != null) {
			contentView.startAnimation(animation);
			contentView.setVisibility(visibilty);
		}
	}

	private InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	/**
	 * 创建带关闭按钮的对话框
	 * @param id
	 * @param view
	 * @return
	 */
	protected AlertDialog createDialog(String id, View view) {
		// The title comes from a string resource looked up by key, and the close button only
		// dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
		.setTitle(ResourceUtil.getString(id))
		.setPositiveButton(ResourceUtil.getString("dpay_close"), new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setView(view).create();
	}

	/**
	 * 创建页面对话框，子类可以覆盖
	 * @param id
	 * @return
	 */
	public Dialog onCreateDialog(int id) {
		return null;
	}

	/**
	 * 创建页面对话框，子类可以覆盖
	 * @param id
	 * @param args
	 * @return
	 */
	public Dialog createDialogWithArgs(int id, Bundle args) {
		// By default the arguments are ignored and the call goes to onCreateDialog, which returns
		// null unless overridden.
		return onCreateDialog(id);
	}

	/**
	 * 创建页面子View，子类可以覆盖
	 * @param inflater
	 * @param root
	 * @return
	 */
	public View createView(LayoutInflater inflater, ViewGroup root) {
		return null;
	}

	/**
	 * 用{@link PageCallbackGuard}包装回调
	 * @param callback
	 * @return
	 */
	protected PageCallbackGuard createGuard(PageCallback callback) {
		return new PageCallbackGuard(callback);
	}

	/**
	 * 返回页面标题,子类必须实现
	 * @return
	 */
	public abstract String getTitle();

	/**
	 * 如果view在UI树中没有找到父节点，将view添加到root中，子类可以覆盖
	 * @param newConfig
	 * @param inflater
	 * @param root
	 */
	public void onConfigChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup root) {
		// Requires contentView to be non-null; a view that already has a parent is left where it
		// is.
		if (contentView.getParent() == null) {
			//视图没有父节点时重新添加
			root.addView(contentView);
		}
	}

	/**
	 *  如果只需要在初始化时执行一次的代码，可以放到这里，通常用来和ui无关的代码
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
	};

	/**
	 * 将请求任务交给页面加载器执行
	 * @param task
	 */
	public void request(PageCallbackGuard task) {
		// The guard is queued on this page's own loader, the same one whose cancelAll runs in
		// reset.
		getLoader().addGuard(task);
	}

	/**
	 * 显示信息消息
	 * @param string
	 */
	public void showInfo(String string) {
		getMessageDisplay().showInfo(string);
	}

	/**
	 * 创建页面视图
	 * @param inflater
	 * @param root
	 * @return
	 */
	public View createContentView(LayoutInflater inflater, ViewGroup root) {
		return null;
	}

	/**
	 * 在Activity中显示本页面
	 */
	public void register() {
		// Hands this page to the activity for display; setState calls this on the way to state 2
		// and when moving back from state 3.
		activity.showPage(this);
	}

	/**
	 * show a page with sub title.
	 * @param pageTitleId
	 */
	protected void showPage(int pageTitleId) {
		activity.setSubtitleVisibility(pageTitleId);
	}

	/**
	 * 显示带参数的对话框，这里直接调用Activity的对应方法
	 * @param id 对话框Id
	 * @param args 对话框参数
	 */
	public void showDialogWithBundle(int id, Bundle args) {
		activity.showDialog(id, args);
	}

	/**
	 * 
	 * 设置页面进行初始化是需要的信息，页面子类可以在onCreate中访问
	 * @param arguments
	 */
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	/**
	 * 显示错误消息
	 * @param errorString
	 */
	public void showError(String errorString) {
		getMessageDisplay().showError(errorString);
	}

	/**
	 * 返回string资源
	 * @param resId string资源Id
	 * @return string值
	 */
	public String getString(int resId) {
		return activity.getString(resId);
	}

	/**
	 * 是否拦截按键消息，子类可以根据需要覆盖这个方法
	 * @return
	 */
	public boolean interceptBack() {
		return false;
	}

	/**
	 * 取消加载器中的任务并清空页面参数
	 */
	public void reset() {
		// getLoader creates a loader if none exists yet, so this also works before any request was
		// made.
		getLoader().cancelAll();
		arguments = null;
	}

	/**
	 * 显示对话框，这里直接调用Activity的对应方法
	 * @param dialogId
	 */
	public void showDialog(int dialogId) {
		activity.showDialog(dialogId);
	}

	/**
	 * 退出页面，子类可以覆盖这个方法
	 */
	public void destroy() {
		getPageManager().getCurrentPage();
		getActivity().adjustOrientation();
	}

	/**
	 * 取消显示对话框，这里直接调用Activity的对应方法
	 * @param dialogId
	 */
	public void dismissDialog(int dialogId) {
		activity.dismissDialog(dialogId);
	}

	/**
	 * 页面离开前台时调用，子类可以覆盖
	 */
	public void onShow() {
	}

	/**
	 * Forward moves fall through every case from the current state upward, each step guarded by
	 * newState. For example, 0 to 2 runs onCreate with the intent extras, builds the view and adds
	 * it hidden, then slides it in, focuses it and registers it. 2 to 4 hides the soft keyboard,
	 * slides out, calls onShow, then resets. Moving backward does nothing except from state 3,
	 * which re-registers the page and fades it in.
	 */
	void setState(int newState) {
		if (newState > state) {
			switch (state) {
			case 0:
				onCreate(activity.getIntent().getExtras());
				contentView = createView(LayoutInflater.from(activity), activity.getContentFrame());
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
					// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the view stays
					// GONE until slideIn makes it visible.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
					activity.getContentFrame().addView(contentView, params);
				}
			case 1:
				// Reached directly from state 1 or by falling through from 0; contentView must be
				// non-null here.
				if (newState > 1) {
					slideIn();
					contentView.requestFocus();
					register();
				}
			case 2: {
				if (newState > 2) {
					View focus = activity.getCurrentFocus(); 
					if (focus != null)
						getInputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);

					// State 3 hides the view with a fade, which the backward move from 3 reverses
					// with fadeIn; state 4 hides it with a slide.
					if (newState == 3) {
						fadeOut();
					} else if (newState == 4) {
						slideOut();
					}

					onShow();
				}
			}
			case 3:
				// Only the final state cancels the loader's tasks and clears the arguments.
				if (newState > 3) {
					reset();
				}
			default:
				break;
			}
		} else if (newState < state) {
			switch (state) {
			case 3:
				register();
				fadeIn();
				break;
			default:
				break;
			}
		}
		state = newState;
	}

	/**
	 * 页面被隐藏，通常用于清理资源
	 */
	public void onHide() {
	}

	/**
	 * 返回用于执行异步任务的加载器
	 */
	public final PageLoader getLoader() {
		if (loader == null) {
			loader = PageLoader.create();
		}
		return loader;
	}

	/**
	 * 返回页面标签
	 * @return
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 返回页面初始化参数
	 * @return
	 */
	public Bundle getArguments() {
		return arguments;
	}

	/**
	 * 返回页面管理器， @see PageController
	 * @return
	 */
	public PageController getPageManager() {
		return activity.pageManager2;
	}

	/**
	 * 返回页面所在的Activity
	 * @return
	 */
	public final PageActivity getActivity() {
		return activity;
	}

	/**
	 * 返回加载提示指示器
	 * @return
	 */
	public final DialogManager getLoadingIndicator() {
		return activity.getDialogManager();
	}

	/**
	 * 返回消息显示器
	 * @return
	 */
	final protected MessageDisplay getMessageDisplay() {
		return activity.getToastHelper();
	}

	/**
	 * 关闭提示页面所在的Activity
	 */
	public void finish() {
		activity.finish();
	}

	/**
	 * Each animation is loaded once per page and reused; the in-animations end VISIBLE and the
	 * out-animations end INVISIBLE, never GONE.
	 */
	void slideIn() {
		if (slideInAnimation == null) {
			slideInAnimation = AnimationUtils.loadAnimation(activity,
					ResourceUtil.getAnimId("dpay_slide_in_right"));
		}

		animateVisibility(View.VISIBLE, slideInAnimation);
	}

	void slideOut() {
		if (slideOutAnimation == null) {
			slideOutAnimation = AnimationUtils.loadAnimation(activity,
					ResourceUtil.getAnimId("dpay_slide_out_right"));
		}
		animateVisibility(View.INVISIBLE, slideOutAnimation);
	}

	void fadeIn() {
		if (fadeInAnimation == null) {
			fadeInAnimation = AnimationUtils.loadAnimation(activity,
					ResourceUtil.getAnimId("dpay_fade_in"));
		}

		animateVisibility(View.VISIBLE, fadeInAnimation);
	}

	void fadeOut() {
		if (fadeOutAnimation == null) {
			fadeOutAnimation = AnimationUtils.loadAnimation(activity,
					ResourceUtil.getAnimId("dpay_fade_out"));
		}
		animateVisibility(View.INVISIBLE, fadeOutAnimation);
	}

	/**
	 * 本页面的请求回调，见 {@link com.norvania.dpaysdk.page.PageRequestCallback}
	 */
	public abstract class PageRequestCallback extends com.norvania.dpaysdk.page.PageRequestCallback {
		public PageRequestCallback() {
			// The no-argument form binds the callback to the enclosing page; the other form lets
			// an inner callback report to a different page.
			super(BasePage.this);
		}

		public PageRequestCallback(BasePage page) {
			super(page);
		}
	}
}
