/*
 * Robolectric tests that drive the SDK's account flows end to end against the BillingServer whose
 * URL the base class installs. They cover login, registration, third-party login, switching
 * accounts, the user-center forms, password recovery, the quick-account upgrade and server
 * refusals. Each test starts with the SDK statics cleared by the base class and the account file
 * deleted, and registers listeners that count login and switch callbacks. A test calls DPayManager
 * from a bare game activity or builds DPayUserCenterPages at a target page index. It then finds
 * views by resource id name, types and clicks, and polls with waitFor until the asynchronous
 * server answer has been applied on the main looper.
 */
package com.norvania.dpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.activities.account.LoginContent;
import com.norvania.dpaysdk.activities.account.LoginPage;
import com.norvania.dpaysdk.activities.account.RegistSucceededPage;
import com.norvania.dpaysdk.activities.account.TransactionContent;
import com.norvania.dpaysdk.activities.account.UserCenterPage;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.server.BillingServer;
import com.norvania.dpaysdk.utils.JniUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** The account jobs: login, register, quick and third-party accounts, switch account, the user center. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BillingTestBase {
	/**
	 * The Robolectric application; its shadow records the intents the SDK starts, which
	 * startedIndex reads and open clears.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The game's activity, which calls the SDK. */
	private Activity game;
	/**
	 * Counts login callbacks; server answers arrive asynchronously, so tests poll this value
	 * instead of asserting right after the call. JUnit builds a new instance per test, so both
	 * counters start at zero.
	 */
	private int logins;
	private int switches;

	@Before
	public void listen() {
		// The account file on the card outlives a test; each starts without one.
		new File(DPayUserSession.propertiesFile).delete();
		// setup() takes the activity through create, start and resume, so the SDK can start
		// activities from it as a real game would.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		DPayManager.setLoginListener(new DPayLoginListener() {
			public void onLogin() {
				logins++;
			}
		});
		DPayManager.setSwitchAccountListener(new DPaySwitchAccountListener() {
			public void onSwitchAccount() {
				switches++;
			}
		});
	}

	/**
	 * With auto login on and a stored name and password, login signs in without UI. A startedIndex
	 * of -1 shows no user-center activity was started, and the server's officePresent of 12.5
	 * reaches the session user as officialBalance.
	 */
	@Test
	public void loginSignsInTheStoredAccount() {
		BillingServer.User alice = server.addUser("alice", "secret77");
		alice.officePresent = 12.5f;
		init();
		storeAccount("alice", "secret77");
		DPayManager.login(game);
		waitFor(() -> logins == 1);
		assertEquals(alice.uin, DPayManager.getUserId());
		assertEquals(12.5f, DPayUserSession.getInstance().getUser().officialBalance, 0f);
		assertEquals(-1, startedIndex());
	}

	/**
	 * Auto login off sends login to the login screen; the test reads the index the SDK started
	 * with and builds that same page.
	 */
	@Test
	public void loginScreenSignsInWithNameAndPassword() {
		server.addUser("bob", "bobpass1");
		init();
		DPayUserSession.getInstance().setAccount("bob");
		DPayUserSession.getInstance().setAutoLogin(false);
		DPayManager.login(game);
		DPayUserCenterPages pages = open(startedIndex());
		assertTrue(pages.pageManager2.getRootPage() instanceof LoginContent);
		// The name field is filled from the session's stored account.
		assertEquals("bob", text(pages, "dpay_et_user"));
		type(pages, "dpay_et_password", "bobpass1");
		click(pages, "dpay_btn_login");
		waitFor(() -> logins == 1);
		assertEquals("bob", DPayManager.getUserName());
		// Signed in from the login screen, the activity closes; the password serves the next start.
		assertTrue(pages.isFinishing());
		assertEquals("bobpass1", storedPassword());
	}

	/**
	 * Index 1 opens the login screen, which also carries the register button. Registering signs
	 * the new account in, fires the login listener once and replaces the root page with the
	 * success page.
	 */
	@Test
	public void registerSignsInTheNewAccount() {
		init();
		DPayUserCenterPages pages = open(1);
		// The name field holds the free name that init got for this device.
		String name = text(pages, "dpay_et_user");
		assertEquals(DPayUserSession.getInstance().getAccount(), name);
		type(pages, "dpay_et_password", "newpass1");
		click(pages, "dpay_btn_register");
		// Registration completes asynchronously; the root page switching to RegistSucceededPage
		// marks the point where the server holds the account.
		waitFor(() -> pages.pageManager2.getRootPage() instanceof RegistSucceededPage);
		assertEquals("newpass1", server.user(name).password);
		assertEquals(server.user(name).uin, DPayManager.getUserId());
		assertEquals(1, logins);
	}

	/**
	 * The server maps the code "c0de" to the external id "w42". The SDK turns that into the user
	 * name "sina_w42" with userType 2, then closes the pages.
	 */
	@Test
	public void thirdPartyLoginExchangesTheCodeForAnAccount() {
		init();
		server.addOAuthCode(1, "c0de", "w42");
		DPayUserCenterPages pages = open(1);
		click(pages, "dpay_btn_login_sina");
		assertTrue(pages.pageManager2.getRootPage() instanceof LoginPage);
		// The platform's pages redirect the WebView with the code, then to the success page.
		WebView web = (WebView) ((ViewGroup) shownPage(pages)).getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client's onPageStarted is called directly with the redirect URLs, so no real page
		// load is needed; the URL carrying the code comes first, then the success URL.
		client.onPageStarted(web, PayApi.serverUrl + "/OpenPlatformServer/weibo/?code=c0de", null);
		client.onPageStarted(web, PayApi.serverUrl + "/OpenPlatformServer/success", null);
		waitFor(() -> logins == 1);
		assertEquals("sina_w42", DPayManager.getUserName());
		assertEquals(2, DPayUserSession.getInstance().getUser().userType);
		assertTrue(pages.isFinishing());
	}

	/**
	 * switches is asserted right after switchAccount with no looper run, so the switch listener
	 * has run by the time the call returns. The login screen (index 1) only starts once the looper
	 * runs.
	 */
	@Test
	public void switchAccountResetsTheUserAndOpensTheLogin() {
		signIn("carol", "carolpw1");
		DPayManager.switchAccount(game);
		assertEquals(1, switches);
		assertFalse(DPayManager.isUserLoggedIn());
		waitFor(() -> startedIndex() == 1);
		assertFalse(DPayUserSession.getInstance().isAutoLogin());
		assertEquals("00000000000000000000000000000000", DPayManager.getSessionId());
	}

	/**
	 * present (40) is what getUserBalance reports after the page loads; officePresent (30) is what
	 * the balance line shows. The sub-page round trip checks that the line is redrawn from that
	 * value.
	 */
	@Test
	public void userCenterShowsTheBalanceThatTheServerHolds() {
		BillingServer.User dave = signIn("dave", "davepw12");
		dave.present = 40f;
		dave.officePresent = 30f;
		DPayUserCenterPages pages = open(2);
		assertTrue(pages.pageManager2.getRootPage() instanceof UserCenterPage);
		waitFor(() -> DPayManager.getUserBalance() == 40f);
		// Shown again when the user comes back from a sub-page.
		click(pages, "dpay_rl_modify_password");
		pages.onBackPressed();
		assertEquals("余额：30.00 金币", text(pages, "dpay_tv_balance"));
	}

	/**
	 * The old and new passwords go to the server. The page finishes only after success, and then
	 * the server's copy is the new password.
	 */
	@Test
	public void modifyPasswordChangesItOnTheServer() {
		BillingServer.User erin = signIn("erin", "erinpw12");
		DPayUserCenterPages pages = open(2);
		click(pages, "dpay_rl_modify_password");
		type(pages, "dpay_et_old_password", "erinpw12");
		type(pages, "dpay_et_new_password", "erinpw99");
		click(pages, "dpay_btn_submit");
		waitFor(() -> pages.isFinishing());
		assertEquals("erinpw99", erin.password);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Both the server's record and the session user's email change, so the SDK updates its local
	 * user after the server accepts.
	 */
	@Test
	public void bindMailSetsTheEmail() {
		BillingServer.User fay = signIn("fay", "faypw123");
		DPayUserCenterPages pages = open(2);
		click(pages, "dpay_rl_bind_mail");
		type(pages, "dpay_bind_new_mail", "fay@example.com");
		type(pages, "dpay_et_password", "faypw123");
		click(pages, "dpay_btn_submit");
		waitFor(() -> pages.isFinishing());
		assertEquals("fay@example.com", fay.email);
		assertEquals("fay@example.com", DPayUserSession.getInstance().getUser().email);
	}

	/**
	 * Submitting the name sends one recovery mail to the address the server holds for that
	 * account, then returns the root page to LoginContent.
	 */
	@Test
	public void passwordRecoveryMailsTheAccountsAddress() {
		server.addUser("gina", "ginapw12").email = "gina@example.com";
		init();
		DPayUserCenterPages pages = open(1);
		click(pages, "dpay_btn_retrieve_password");
		type(pages, "dpay_et_user", "gina");
		click(pages, "dpay_btn_submit");
		waitFor(() -> pages.pageManager2.getRootPage() instanceof LoginContent);
		assertEquals("[gina@example.com]", server.recoveryMails.toString());
	}

	/**
	 * The quick-login button creates a server account of type 1. The upgrade form on the user
	 * center renames it and sets a password, turning it into type 0.
	 */
	@Test
	public void quickAccountUpgradesToANameAndPassword() {
		init();
		DPayUserCenterPages login = open(1);
		click(login, "dpay_btn_quick_login");
		waitFor(() -> login.isFinishing());
		String quickName = DPayManager.getUserName();
		assertEquals(1, server.user(quickName).type);

		DPayUserCenterPages pages = open(2);
		click(pages, "dpay_rl_upgrade");
		assertTrue(pages.pageManager2.getRootPage() instanceof TransactionContent);
		type(pages, "dpay_et_user", "henry");
		type(pages, "dpay_et_password", "henrypw1");
		click(pages, "dpay_btn_submit");
		waitFor(() -> pages.isFinishing());
		assertEquals("henrypw1", server.user("henry").password);
		assertEquals(0, server.user("henry").type);
		// The next start signs in with the new name and password.
		DPayManager.resetUser();
		DPayManager.login(game);
		waitFor(() -> logins == 2);
		assertEquals("henry", DPayManager.getUserName());
	}

	/**
	 * A stale stored password makes auto login fall back to the login screen. A wrong password and
	 * a register attempt under an existing name each show the ErrorCode message as a toast, and
	 * nothing signs in or changes the server's password.
	 */
	@Test
	public void loginScreenShowsWhatTheServerRefuses() {
		server.addUser("ivan", "ivanpw12");
		init();
		// A stored password that no longer fits: the login screen instead.
		storeAccount("ivan", "oldpw123");
		DPayManager.login(game);
		waitFor(() -> startedIndex() == 1);
		DPayUserCenterPages pages = open(startedIndex());
		type(pages, "dpay_et_password", "wrongpw1");
		click(pages, "dpay_btn_login");
		waitFor(() -> ErrorCode.PASSWORD_ERROR.message.equals(ShadowToast.getTextOfLatestToast()));
		click(pages, "dpay_btn_register");
		waitFor(() -> ErrorCode.USER_ALREADY_EXIST.message.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(DPayManager.isUserLoggedIn());
		assertEquals(0, logins);
		assertEquals("ivanpw12", server.user("ivan").password);
	}

	/**
	 * After the server drops its sessions, the bind-mail request fails. The SDK resets the user
	 * and starts the login screen (index 1), and the email on the server stays empty.
	 */
	@Test
	public void endedLoginResetsTheUserAndOpensTheLogin() {
		signIn("kim", "kimpw123");
		DPayUserCenterPages pages = open(2);
		// The server forgets its sessions: the request opens a new one, which is not logged in (903).
		server.dropSessions();
		click(pages, "dpay_rl_bind_mail");
		type(pages, "dpay_bind_new_mail", "kim@example.com");
		type(pages, "dpay_et_password", "kimpw123");
		click(pages, "dpay_btn_submit");
		waitFor(() -> startedIndex() == 1);
		assertFalse(DPayManager.isUserLoggedIn());
		assertEquals("", server.user("kim").email);
	}

	/**
	 * The session singleton is nulled by reflection after init. The app detail, with its currency
	 * proportion of 2.5, is still reported as loaded, so it is held apart from the session
	 * instance.
	 */
	@Test
	public void appDetailOutlivesTheSession() throws Exception {
		server.app.currencyProportion = 2.5f;
		init();
		Field instance = DPayUserSession.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertTrue(DPayManager.isAppDetailLoaded());
		assertEquals(2.5f, DPayManager.getAppDetail().getCurrencyProportion(), 0f);
	}

	/** The SDK starts; the app detail and an account name (stored, or free from the server) are there. */
	private void init() {
		// Both conditions are needed: the app detail and the account name come from separate
		// asynchronous steps of init.
		DPayManager.init(app);
		waitFor(() -> DPayManager.isAppDetailLoaded()
				&& !TextUtils.isEmpty(DPayUserSession.getInstance().getAccount()));
	}

	private static String storedPassword() {
		// Reverses storeAccount: Base64 decoding, then JniUtils.decrypt, then bytes to a String in
		// the platform's default charset.
		return new String(JniUtils.decrypt(Base64.decode(DPayUserSession.getInstance().getPassword(), Base64.NO_WRAP)));
	}

	/** An account of the server, signed in as the SDK does at start (automatic login). */
	private BillingServer.User signIn(String name, String password) {
		// Adds the account, stores its credentials for auto login and waits for the first login
		// callback; later tests rely on logins being 1 afterwards.
		BillingServer.User user = server.addUser(name, password);
		init();
		storeAccount(name, password);
		DPayManager.login(game);
		waitFor(() -> logins == 1);
		return user;
	}

	/** The page index of the user center that the SDK last started, or -1. */
	private int startedIndex() {
		// peekNextStartedActivity leaves the intent queued, so repeated calls (as in waitFor) keep
		// seeing it. The result is -1 if nothing was started or the extra is absent.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		return intent == null ? -1 : intent.getIntExtra("extra_user_target_index", -1);
	}

	private DPayUserCenterPages open(int index) {
		Intent intent = new Intent(app, DPayUserCenterPages.class).putExtra("extra_user_target_index", index);
		// Clearing the queue means a later startedIndex only reports activities started after this
		// page opened, such as the login screen after a failed request.
		shadowOf(app).clearNextStartedActivities();
		return Robolectric.buildActivity(DPayUserCenterPages.class, intent).setup().get();
	}

	/** A view of the page on show, or of the title bar (where a form's submit button is). */
	private static View view(PageActivity pages, String name) {
		// Searches the page on show first, then the whole activity, where the title bar holds
		// controls such as a form's submit button.
		View view = shownPage(pages).findViewById(ResourceUtil.getIdId(name));
		return view != null ? view : pages.findViewById(ResourceUtil.getIdId(name));
	}

	private static void click(PageActivity pages, String name) {
		// performClick returns true only when a click listener ran, so a view with no handler
		// fails the test here.
		assertTrue(view(pages, name).performClick());
	}

	private static void type(PageActivity pages, String name, String text) {
		((EditText) view(pages, name)).setText(text);
	}

	private static String text(PageActivity pages, String name) {
		return ((TextView) view(pages, name)).getText().toString();
	}
}
