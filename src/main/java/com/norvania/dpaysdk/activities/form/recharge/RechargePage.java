package com.norvania.dpaysdk.activities.form.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.PageBridge;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.listener.DPayRechargeListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.TokenResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;

/**
 * The recharge center. Mode 1 recharges the amount the caller gave, mode 0 one that the user enters.
 * The server records the order and gives its token (cmd 30); the recharge web page then opens with
 * it, reaching the SDK through {@link PageBridge} as "dpay". When that page finishes, the order's
 * pay status (cmd 7) goes to the host's recharge listener.
 */
public class RechargePage extends FormPage {
	/** The recharge web page, given the order's token; a setting, pointed at this machine in runs and tests. */
	public static String rechargeUrl = "http://sdk-server.example/phone/recharge.php";

	/**
	 * One order per page. A submit after a failure reuses and overwrites it.
	 */
	private final DPayRechargeOrder order = new DPayRechargeOrder();
	private int mode;
	private EditText amountInput;
	private WebView webView;
	private View submitButton;
	private PageCallbackGuard orderTask;

	public RechargePage(PageActivity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle extras) {
		// Opened from the menu there are no extras: a mode 0 recharge without the caller's ids.
		if (extras != null) {
			// A missing key reads as 0 or null, so without the amount extra a mode 1 order has
			// amount 0.
			mode = extras.getInt(DPayConfig.IntentExtra.EXTRA_RECHARGE_MODE);
			order.uRechargeId = extras.getString(DPayConfig.IntentExtra.EXTRA_URECHARGE_ID);
			order.extra = extras.getString(DPayConfig.IntentExtra.EXTRA_RECHARGE_EXTRA);
			order.amount = extras.getInt(DPayConfig.IntentExtra.EXTRA_RECHARGE_AMOUNT);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResourceUtil.getLayoutId("dpay_recharge"), null);
		amountInput = (EditText) view.findViewById(ResourceUtil.getIdId("dpay_et_amount"));
		webView = (WebView) view.findViewById(ResourceUtil.getIdId("dpay_webview"));
		// Mode 1 shows the caller's amount and locks the field, so the submit sends that same
		// value.
		if (mode == 1) {
			amountInput.setText(String.valueOf(order.amount));
			amountInput.setEnabled(false);
		}
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_recharge_center");
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil.getLayoutId("dpay_btn_submit"), null);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String amount = amountInput.getText().toString().trim();
					if (TextUtils.isEmpty(amount)) {
						showFieldError(amountInput, "dpay_is_null_error");
						return;
					}
					order.amount = Integer.parseInt(amount);
					view.setEnabled(false);
					orderTask = send(orderTask, orderListener);
				}
			});
		}
		return submitButton;
	}

	private final PageRequestCallback orderListener = new PageRequestCallback() {
		@Override
		public Object call(Object... parameters) {
			// uRechargeId and extra are null when the page had no extras.
			return PayApi.requestCharge(order.uRechargeId, order.extra, mode, order.amount);
		}

		@Override
		public void onResult(String method, Object result, boolean error) {
			if (!error) {
				TokenResponse response = (TokenResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					order.rechargeId = response.getToken();
					openRechargePage();
					// On success the button stays disabled and is then hidden. It is enabled again
					// only after a failure or error.
					return;
				}
				showError(response.getResultCode().message);
			}
			submitButton.setEnabled(true);
		}
	};

	private void openRechargePage() {
		amountInput.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// JavaScript and the bridge are set before loadUrl, so the page can reach "dpay" from its
		// first script.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PageBridge(this), "dpay");
		webView.loadUrl(rechargeUrl + "?token=" + order.rechargeId);
	}

	/**
	 * Called by the web page through the bridge when it is done: the host's recharge listener is
	 * told the order with the status that the server gives it.
	 */
	@Override
	public void finish() {
		final DPayRechargeListener listener = DPayManager.getRechargeListener();
		// Without a token (no order was made) or without a listener, the page only closes.
		if (order.rechargeId != null && listener != null) {
			DPayManager.getRechargeStatus(order.rechargeId, order.uRechargeId,
					new DPayGetRechargeStatusListener() {
						@Override
						public void onGetRechargeStatus(DPayResultCode code, int payStatus, String extra) {
							// Stored on the order even when the listener is not told.
							order.status = payStatus;
							// The status arrives later, and a listener canceled meanwhile is not
							// told.
							if (!listener.isCanceled()) {
								listener.onRecharge(code, order);
							}
						}
					});
		}
		// The page closes at once, without waiting for the status.
		super.finish();
	}
}
