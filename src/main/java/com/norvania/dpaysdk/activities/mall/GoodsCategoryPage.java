/*
 * Builds the mall's category page. Each time createView runs, it refreshes the category list; the
 * latest message is fetched once, on the first createView call. The category result rebuilds a
 * list with an "all goods" row followed by one row per category. Tapping a row sends its category
 * id and the consumption types checked in the three boxes to GoodsListPage. A message whose id
 * differs from the one stored in the session is shown once in a dialog, and its id is saved.
 */
package com.norvania.dpaysdk.activities.mall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.entity.DPayGoodsCategory;
import com.norvania.dpaysdk.entity.DPayMessage;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsCategoryListResponse;
import com.norvania.dpaysdk.network.response.MessageListResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.ui.widget.ListItemFactory;
import com.norvania.dpaysdk.utils.ErrorReporter;
import com.norvania.dpaysdk.utils.HtmlUtils;

import java.util.ArrayList;

public class GoodsCategoryPage extends CartEntryPage {
	private CheckBox consumptionCheckBox;
	private CheckBox notConsumptionCheckBox;
	private CheckBox subscribeCheckBox;
	private LinearLayout categoryContainer;
	private PageCallbackGuard categoryTask;
	private PageCallbackGuard messageTask;

	public GoodsCategoryPage(PageActivity activity) {
		super(activity);
	}

	/**
	 * The tapped row's tag holds its DPayGoodsCategory. The consumption type string is read from
	 * the checkboxes at tap time, so it follows their current state.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object o = v.getTag();

			if (o != null) {
				DPayGoodsCategory c = (DPayGoodsCategory) o;
				Bundle b = new Bundle();
				b.putString("extra_consumption_type", getConsumptionType());
				b.putInt("extra_category_id", c.id);

				// An existing GoodsListPage gets the bundle through handleCommand; only when that
				// returns false is a new page created with the same bundle as its arguments.
				if (!getPageManager()
						.handleCommand(GoodsListPage.class.getSimpleName(), b)) {
					GoodsListPage page = new GoodsListPage(
							getActivity());
					page.setArguments(b);
					getPageManager().setCurrentPage(page);
				}
			}
		}
	};
	
	private PageRequestCallback messageListener = new PageRequestCallback(this){

		@Override
		public Object call(Object[] parameters) {
			return PayApi.requestSettle(1, 1);
		}

		@Override
		public void onResult(String action, Object result,
				boolean canceled) {
			MessageListResponse r = (MessageListResponse)result;
			// Only the first message in the list is considered, and its id is compared with the
			// session's last message id. It is shown only when they differ, so one message appears
			// once even if the page is created again.
			if(r.getResultCode()==ErrorCode.SUCCESS){
				ArrayList messages = r.getMessages();
				if(messages.size()>0){
					DPayMessage msg = (DPayMessage)messages.get(0);
					if(msg.id!=DPayUserSession.getInstance().getLastMessageId()){
						DPayUserSession.getInstance().setLastMessageId(msg.id);
						Bundle bundle = new Bundle();
						bundle.putString("message_title", msg.title);
						bundle.putString("message_content", msg.content);
						showDialogWithBundle(MESSAGE_DIALOG, bundle);
					}
				}
			}else{
				// Any result other than success is logged and no dialog is shown.
				ErrorReporter.logError(r.getResultCode().message);
			}
		}
		
	};

	private PageRequestCallback categoryListener = new PageRequestCallback(
			this) {
		@Override
		public Object call(Object[] params) {
			return PayApiFacade.requestGoodsCategories(1, 0);
		}

		@Override
		public void onResult(String method, Object result, boolean canceled) {
			// A canceled category request leaves the current list and categories unchanged.
			if (canceled) {
				return;
			}

			GoodsCategoryListResponse response = (GoodsCategoryListResponse) result;
			if (response.getResultCode() == ErrorCode.SUCCESS) {
				// The list is stored before the container is rebuilt, because
				// getInputMethodManager reads categories.
				categories = response.getGoodsCategories();
				getInputMethodManager();
			} else {
				// A failed request only shows the error and leaves any rows from an earlier
				// success in place.
				showInfo("dpay_get_category_error");
			}
		}
	};

	private static final int MESSAGE_DIALOG = 11;

	@Override
	public Dialog createDialogWithArgs(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
			case MESSAGE_DIALOG:
				dialog = this.showMessageDialog(args.getString("message_title"), args.getString("message_content"));
				break;
			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	private AlertDialog showMessageDialog(String title, String content) {
		// The dialog is shown first and its window content is then replaced with the message
		// layout. The title and content views keep their layout text when the values are empty.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(ResourceUtil.getLayoutId("dpay_dialog_app_msg"));
		if(!TextUtils.isEmpty(title)){
			TextView view = (TextView) window.findViewById(ResourceUtil.getIdId("dpay_msg_title"));
			view.setText(title);
		}
		if(!TextUtils.isEmpty(content)){
			TextView view = (TextView) window.findViewById(ResourceUtil.getIdId("dpay_msg_content"));
			// The message content is rendered as HTML through HtmlUtils.fromHtml instead of being
			// shown as plain text.
			view.setText(HtmlUtils.fromHtml(content));
		}
		window.findViewById(ResourceUtil.getIdId("dpay_btn_ok")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void bindViews(View contentView) {
		consumptionCheckBox = (CheckBox) contentView
				.findViewById(ResourceUtil.getIdId("dpay_consumption_category"));
		notConsumptionCheckBox = (CheckBox) contentView
				.findViewById(ResourceUtil
						.getIdId("dpay_not_consumption_category"));
		subscribeCheckBox = (CheckBox) contentView
				.findViewById(ResourceUtil.getIdId("dpay_subscribe_category"));
		categoryContainer = (LinearLayout) contentView
				.findViewById(ResourceUtil.getIdId("dpay_ll_goods_category"));
	}

	ArrayList categories;

	/**
	 * Clears the container and adds the "all goods" row, then a divider and a row for each
	 * category. With 3 categories the container ends up with 1 + 3 × 2 = 7 children. Each row
	 * carries its category as a tag for categoryClickListener.
	 */
	final void getInputMethodManager() {
		int count = categories.size();
		categoryContainer.removeAllViews();
		categoryContainer.addView(this.createAllGoodsItem());
		for (int i = 0; i < count; i++) {
			View ll = ListItemFactory.createDivider(getActivity());
			categoryContainer.addView(ll);

			DPayGoodsCategory item = (DPayGoodsCategory) categories.get(i);
			View view = ListItemFactory.createItem(getActivity(),
					item.name);
			view.setTag(item);
			view.setOnClickListener(categoryClickListener);
			categoryContainer.addView(view);
		}
	}

	private View createAllGoodsItem() {
		View ll = ListItemFactory.createItem(getActivity(),
				ResourceUtil.getString("dpay_all_goods"));
		// The "all goods" row is tagged with a new DPayGoodsCategory, so a tap sends whatever id a
		// new instance holds.
		ll.setTag(new DPayGoodsCategory());
		ll.setOnClickListener(categoryClickListener);
		return ll;
	}

	// Comma-separated list of the checked types, or "0" when none is checked.
	final String getConsumptionType() {
		// Example: with the first and third boxes checked, type builds up as "1," then "1,3,", and
		// the trailing comma is cut to give "1,3". With no box checked the empty string gets 0
		// appended and becomes "0".
		String type = "";

		if (consumptionCheckBox.isChecked()) {
			type += "1,";
		}

		if (notConsumptionCheckBox.isChecked()) {
			type += "2,";
		}

		if (subscribeCheckBox.isChecked()) {
			type += "3,";
		}

		if (TextUtils.isEmpty(type)) {
			type += 0;
		} else {
			type = type.substring(0, type.length() - 1);
		}
		return type;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View contentView = inflater.inflate(
				ResourceUtil.getLayoutId("dpay_goods_category"), null);
		this.bindViews(contentView);

		// The category guard is created and registered once, but it runs on every createView, so
		// the list is fetched again each time the view is built.
		if (categoryTask == null) {
			categoryTask = new PageCallbackGuard(categoryListener);
			request(categoryTask);
		}
		categoryTask.executeTask(null, false);
		
		// The message guard is created, registered and run only on the first createView call;
		// later views do not check for messages again.
		if (messageTask == null) {
			messageTask = createGuard(messageListener);
			request(messageTask);
			messageTask.executeTask(null, false);
		}
		
		return contentView;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_shopping_mall");
	}

}
