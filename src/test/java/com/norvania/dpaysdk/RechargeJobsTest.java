/*
 * Drives the payment SDK's recharge center, feedback, recharge status and SMS billing reply end to
 * end under Robolectric, against the BillingServer test double and the helpers (server, signIn,
 * waitFor) inherited from BillingTestBase. Screen tests start an SDK activity from a plain host
 * activity, build it from the intent it was started with through started(), and work its widgets
 * by resource name through view(). Listener results land in lists that waitFor polls while the
 * work finishes elsewhere. The SMS tests skip sign-in, set the SDK's context directly, broadcast
 * hand-built PDUs, press the dialog's button and answer the reply's sent intent through
 * sendResult.
 */
package com.norvania.dpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dpaysdk.activities.DPayOtherPages;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.form.recharge.RechargePage;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.listener.DPayRechargeListener;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.server.BillingServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Recharge center, feedback, recharge status and the billing SMS reply. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends BillingTestBase {
	/**
	 * The Robolectric application, which sends the SMS broadcasts and holds the popup window that
	 * the navigation menu opens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The host's activity, from which it starts the SDK's screens. */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/** DPayManager.init and login: alice's session opens, the app detail loads and she signs in. */
	private BillingServer.User init() {
		BillingServer.User alice = server.addUser("alice", "secret7");
		signIn(alice);
		// Points the recharge page at the test server, so the web view's URL can be matched
		// against server.rechargeUrl() and its token looked up there.
		RechargePage.rechargeUrl = server.rechargeUrl();
		return alice;
	}

	/** The balance after the client asks for the account's detail (16). */
	private float refreshedBalance() {
		List<DPayResultCode> told = new ArrayList<>();
		DPayManager.getAccountDetail(new DPayGetAccountDetailListener() {
			@Override
			public void onGetAccountDetail(DPayResultCode code, float presentTotal, float consumeTotal,
					float rechargeTotal) {
				told.add(code);
			}
		});
		// The callback may arrive after the call returns, so the test waits for it before reading
		// the balance that the call refreshed.
		waitFor(() -> !told.isEmpty());
		assertEquals(DPayResultCode.SUCCESS, told.get(0));
		return DPayManager.getUserBalance();
	}

	/**
	 * Resolves the widget's resource name to an id at run time through ResourceUtil, and the
	 * caller's variable type fixes T, so no cast is needed.
	 */
	private static <T extends View> T view(Activity activity, String name) {
		return activity.findViewById(ResourceUtil.getIdId(name));
	}

	private Activity started(Activity from, Class<? extends Activity> type) {
		// Takes the intent that the from activity started, so each call consumes one start, and
		// builds the new activity with it so its extras (the amount, for one) reach the screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void rechargeCenterOrdersAndReportsPaidStatus() throws Exception {
		BillingServer.User alice = init();
		List<DPayRechargeOrder> told = new ArrayList<>();
		DPayManager.setRechargeListener(new DPayRechargeListener() {
			@Override
			public void onRecharge(DPayResultCode code, DPayRechargeOrder order) {
				assertEquals(DPayResultCode.SUCCESS, code);
				told.add(order);
			}
		});
		DPayManager.startRechargeActivity(host, "game-order-1", "gold", 30);
		Activity activity = started(host, DPayRechargeCenterPages.class);
		EditText amount = view(activity, "dpay_et_amount");
		// The amount of 30 given to startRechargeActivity is already in the field when the screen
		// opens.
		assertEquals("30", amount.getText().toString());
		view(activity, "dpay_btn_submit").performClick();

		// The server's token opens the recharge web page, whose bridge gives it the session.
		WebView web = view(activity, "dpay_webview");
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith(server.rechargeUrl() + "?token="));
		// The token is the text after the first '=', the query value that the server issued for
		// this recharge.
		BillingServer.Recharge recharge = server.recharge(url.substring(url.indexOf('=') + 1));
		assertEquals(30, recharge.amount);
		assertEquals(1, recharge.mode);
		assertEquals("gold", recharge.extra);
		assertEquals(alice, recharge.user);
		// The page reaches the SDK through the JavaScript interface registered under the name
		// "dpay"; the test calls it as the page would.
		PageBridge bridge = (PageBridge) shadowOf(web).getJavascriptInterface("dpay");
		assertEquals(DPayManager.getSessionId(), new JSONObject(bridge.getCustomInfo()).getString("token"));

		// The test pays it, as the billing service would; the web page then ends the screen.
		server.setPaid(recharge);
		bridge.finish();
		waitFor(() -> !told.isEmpty());
		assertEquals(recharge.token, told.get(0).rechargeId);
		assertEquals("game-order-1", told.get(0).uRechargeId);
		assertEquals(1, told.get(0).status);
		assertTrue(activity.isFinishing());
		// The paid amount is on alice's balance.
		assertEquals(30f, refreshedBalance(), 0f);
	}

	@Test
	public void feedbackScreenSendsContent() {
		init();
		// Unlike the recharge center, the feedback screen is started with no amount, only the
		// host.
		DPayManager.startFeedbackActivity(host);
		Activity activity = started(host, DPayOtherPages.class);
		EditText content = view(activity, "dpay_et_content");
		content.setText("充值后余额没有变化");
		((EditText) view(activity, "dpay_et_contact")).setText("13800000000");
		view(activity, "dpay_btn_submit").performClick();

		// The screen finishes only after the send completes, so the server's list can be checked
		// once it is finishing.
		waitFor(activity::isFinishing);
		assertEquals(1, server.feedback.size());
		assertEquals("充值后余额没有变化", server.feedback.get(0).content);
		assertEquals("13800000000", server.feedback.get(0).contact);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackCallReachesServer() {
		init();
		List<DPayResultCode> told = new ArrayList<>();
		// Same path as the screen's submit, without any UI: content and contact go straight to the
		// server and the code comes back to the listener.
		DPayManager.feedback("商城打不开", "qq 10001", new DPayFeedbackListener() {
			@Override
			public void onFeedback(DPayResultCode code) {
				told.add(code);
			}
		});
		waitFor(() -> !told.isEmpty());
		assertEquals(DPayResultCode.SUCCESS, told.get(0));
		assertEquals("商城打不开", server.feedback.get(0).content);
		assertEquals("qq 10001", server.feedback.get(0).contact);
	}

	/** Status of an unpaid recharge, which leaves the balance as it was. */
	@Test
	public void rechargeStatusCallTellsUnpaid() {
		// Starts the test user with a balance of 5 so that an unchanged balance can be told apart
		// from zero.
		init().present = 5f;
		// Asks for the recharge through PayApi directly, so a token exists that the test never
		// marks paid.
		String token = PayApi.requestCharge("game-order-2", "gems", 0, 6).getToken();
		List<Object[]> told = new ArrayList<>();
		DPayGetRechargeStatusListener listener = new DPayGetRechargeStatusListener() {
			@Override
			public void onGetRechargeStatus(DPayResultCode code, int payStatus, String extra) {
				told.add(new Object[] {code, payStatus, extra});
			}
		};
		DPayManager.getRechargeStatus(token, "game-order-2", listener);
		waitFor(() -> told.size() == 1);
		assertEquals(DPayResultCode.SUCCESS, told.get(0)[0]);
		assertEquals(DPayConfig.RechargeStatus.UNTRANSFERED, told.get(0)[1]);
		assertEquals("gems", told.get(0)[2]);
		// The 6 asked for was never paid, so the balance stays at 5.
		assertEquals(5f, refreshedBalance(), 0f);
	}

	/** Empty feedback and a recharge opened from the menu (no extras) with no amount are refused at the field. */
	@Test
	public void formsRefuseEmptyFields() {
		init();
		DPayManager.startFeedbackActivity(host);
		Activity feedback = started(host, DPayOtherPages.class);
		EditText content = view(feedback, "dpay_et_content");
		view(feedback, "dpay_btn_submit").performClick();
		// The empty content is refused on the field itself, with an error text and no request.
		assertEquals("不能为空", content.getError().toString());

		view(feedback, "dpay_navigation").performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		// Opening the recharge center from the popup menu starts it from the feedback activity
		// with no extras, so its amount field is empty.
		menu.findViewById(ResourceUtil.getIdId("dpay_btn_recharge_center_page")).performClick();
		Activity recharge = started(feedback, DPayRechargeCenterPages.class);
		EditText amount = view(recharge, "dpay_et_amount");
		view(recharge, "dpay_btn_submit").performClick();
		assertEquals("不能为空", amount.getError().toString());

		// Runs anything still queued on the main looper, so a request that was posted would have
		// reached the server before these checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.feedback.isEmpty());
		assertNull(shadowOf((WebView) view(recharge, "dpay_webview")).getLastLoadedUrl());
	}

	/** An SMS-DELIVER PDU (GSM, UCS-2 text) from that number. */
	private static byte[] smsPdu(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The leading zero length means no service centre address follows, and the sender's
		// address comes next.
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER
		String digits = from.replace("+", "");
		// The address length counts digits, not bytes; 0x91 marks an international number, written
		// without its plus, and 0x81 any other.
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two to a byte with the second digit in the high nibble, an odd count
		// padded with F: "10086" becomes "10086F", giving 0x01, 0x80, 0xF6.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
		// With the UCS-2 coding the user data length is in octets, so a two-character text writes
		// 4 followed by four bytes.
		byte[] body = text.getBytes("UTF-16BE");
		pdu.write(body.length);
		pdu.write(body);
		return pdu.toByteArray();
	}

	/** A message from that number, in as many PDUs as parts. */
	private AlertDialog receiveSms(String from, String... parts) throws Exception {
		// Clears the last sent reply so that a later check sees only what this message caused.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++)
			pdus[i] = smsPdu(from, parts[i]);
		// Every part goes into one broadcast; the dialog's text must be the parts joined, so a
		// split message is shown whole.
		sms.putExtra("pdus", pdus);
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.join("", parts), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		return dialog;
	}

	/** The system's answer to the reply's sent intent. */
	private void sendResult(Intent sent, int code) {
		// The code is passed as the ordered broadcast's initial result code, which the receiver
		// reads as the outcome of the send.
		app.sendOrderedBroadcast(sent, null, null, null, code, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsReceiverRepliesWithBillingCode() throws Exception {
		// These tests never call init(), so the SDK is given its application context directly
		// before the broadcast arrives.
		DPayManager.appContext = app;
		AlertDialog dialog = receiveSms("+8610658000", "【计费】请回复123确认，将收取信息费2元。");
		// A message holding a billing code offers the button labelled "回复"; one without a code
		// offers "确定" instead.
		assertEquals("回复", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowSmsManager.TextSmsParams reply = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The reply goes back to the sender with its "+86" prefix dropped: "+8610658000" becomes
		// "10658000".
		assertEquals("10658000", reply.getDestinationAddress());
		// The reply's text is only the digits after "回复" in the message.
		assertEquals("123", reply.getText());
		Intent sent = shadowOf(reply.getSentIntent()).getSavedIntent();
		assertEquals("com.norvania.dpay.send_sms_recharge", sent.getAction());
		// Since Android 8 only an intent for this package reaches the manifest's receiver; since 12 the
		// PendingIntent must say it is immutable.
		assertEquals(app.getPackageName(), sent.getPackage());
		assertTrue(shadowOf(reply.getSentIntent()).isImmutable());
		sendResult(sent, Activity.RESULT_OK);
		assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
	}

	/** A long billing message comes in two parts from one number; the code goes back to that number. */
	@Test
	public void longBillingSmsRepliesToItsSender() throws Exception {
		DPayManager.appContext = app;
		// The code "123" is in the first part; the reply still goes to the sender of both parts.
		receiveSms("+8610658000", "【计费】请回复123确认，", "将收取信息费2元。").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10658000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	/** A message with no code is only shown; a failed send is told. */
	@Test
	public void smsWithoutCodeIsOnlyShownAndFailedSendTold() throws Exception {
		DPayManager.appContext = app;
		AlertDialog dialog = receiveSms("10086", "您的余额为5元，请及时充值。");
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing the button on a message without a code sends nothing.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// A send result can be answered on its own; the generic failure code makes the receiver
		// show its failure toast.
		sendResult(new Intent("com.norvania.dpay.send_sms_recharge"), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("短信发送失败", ShadowToast.getTextOfLatestToast());
	}
}
