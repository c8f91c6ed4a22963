/*
 * Exercises the platform's screens and services under Robolectric against a PlatformServer on
 * loopback, with a bare Activity standing in as the embedding game. Before each test, the loopback
 * server is started, Conet.TerraceUrl is pointed at it, and Operate.startMain is called with a
 * callback that records each login the game receives. Each test seeds the server with accounts,
 * games, servers, notices or apps. It then builds the screens, calls their handlers directly and
 * uses waitFor to poll the main looper until the background work has posted its results. Static
 * state in Conet, Game.gid and BuyActivity.gameList is shared across tests, so the tests that
 * change it reset or restore it themselves.
 */
package wxd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import game.Game;
import wxd.backgroundInfo.GameDownService;
import wxd.backgroundInfo.NotificationService;
import wxd.bean.User;
import wxd.biz.UserDao;
import wxd.server.PlatformServer;
import wxd.util.CallbackListener;
import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.OperateGame;
import wxd.util.util;

/** The platform's jobs, through the real screens and services and the platform stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
	/**
	 * A fresh server is made for each test in startPlatform and stopped in stopPlatform.
	 */
	private PlatformServer server;
	/**
	 * Every activity and service that the platform starts from the game's context is read back
	 * from this activity's shadow.
	 */
	private Activity game;
	private Intent opened;// the landing screen that startMain opened
	/**
	 * loginReback appends one entry per login. The tests check only entry 0, and an empty list
	 * means no login reached the game.
	 */
	private final List<String[]> logins = new ArrayList<String[]>();// pid, sessionid, uid

	@Before
	public void startPlatform() throws Exception {
		server = new PlatformServer(0);
		// Conet's fields are static and outlive a test, so each test points the platform at its
		// own server and clears any user left from the previous test.
		Conet.TerraceUrl = server.getUrl();
		Conet.user = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Operate.startMain(game, new CallbackListener() {
			public void loginReback(String pid, String sessionid, String uid) {
				logins.add(new String[] { pid, sessionid, uid });
			}

			// The back-key result is not checked by any test, so it is ignored.
			public void loginBackKey(boolean issuc) {
			}
		});
		// startMain must have started the landing screen first. Its intent is kept so that tests
		// can build the landing screen exactly as it was opened.
		opened = next(LandingActivity.class);
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/** The screens' threads post their results to the main looper: run it until cond holds. */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Polls at most 1000 times with a 10 ms sleep each, about ten seconds. Idling the main
		// looper each round runs whatever the background threads have posted so far.
		for (int n = 0; n < 1000 && !cond.getAsBoolean(); n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A timeout fails here instead of letting the test go on with the condition unmet.
		assertTrue(cond.getAsBoolean());
	}

	private static void toastIs(final String text) throws InterruptedException {
		// A missing toast gives null, which equals no text, so the wait continues.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity started next is a c; its intent. */
	private Intent next(Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so successive calls check starts
		// in order. If nothing was started, next is null and getComponent throws.
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	private void logIn(String username, String password) throws InterruptedException {
		// The account is seeded without a security question or answer.
		server.addAccount(username, password, null, null);
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, opened).setup().get();
		((EditText) landing.findViewById(R.id.main_EVuserName)).setText(username);
		((EditText) landing.findViewById(R.id.main_EVpassWord)).setText(password);
		// The handler is called with a null view. The login runs in the background, so success is
		// detected through the callback list.
		landing.login(null);
		waitFor(() -> !logins.isEmpty());
	}

	/** The width of the picture that an ImageView shows (0: none that is a bitmap). */
	private static int width(ImageView view) {
		Drawable d = view.getDrawable();
		// A null drawable also fails the instanceof test and gives 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	private void loggedInAs(String uid) throws InterruptedException {
		waitFor(() -> !logins.isEmpty());
		// Checks the first login: the pid is the server's PID, the sessionid is non-empty and the
		// uid matches.
		assertEquals(PlatformServer.PID, logins.get(0)[0]);
		assertFalse(logins.get(0)[1].isEmpty());
		assertEquals(uid, logins.get(0)[2]);
	}

	@Test
	public void loginOpensLandingAndHandsTheIdsToTheGame() throws Exception {
		server.addAccount("player01", "secret01", null, null);
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, opened).setup().get();
		((EditText) landing.findViewById(R.id.main_EVuserName)).setText("player01");
		EditText password = landing.findViewById(R.id.main_EVpassWord);
		// Differs from the stored password only in its last character, a letter l in place of the
		// digit 1, so the server must refuse it.
		password.setText("secret0l");
		landing.login(null);
		toastIs("用户名或密码错误");// the server's message
		// A refused login never reaches the game's callback.
		assertTrue(logins.isEmpty());

		password.setText("secret01");
		landing.login(null);
		loggedInAs(Conet.uid);
		// Conet.uid was the expected value on the line above, so this keeps that check from
		// passing on an empty id.
		assertFalse(Conet.uid.isEmpty());
		assertTrue(landing.isFinishing());
		assertEquals(1, new UserDao(landing).find("player01").getIsLastTime());
	}

	@Test
	public void registerSavesTheAccountAndLogsIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText name = register.findViewById(R.id.main_EVuserName);
		((EditText) register.findViewById(R.id.main_EVpassWord)).setText("secret01");
		// Checked right after the call with no wait, so the bad name is rejected before any
		// request is made.
		name.setText("abc");
		register.login(null);
		assertEquals("用户名格式不正确", ShadowToast.getTextOfLatestToast());

		name.setText("newplayer");
		register.login(null);
		loggedInAs(Conet.uid);
		User saved = new UserDao(register).find("newplayer");
		assertEquals("secret01", saved.getPassword());
		assertEquals(1, saved.getIsLastTime());
	}

	@Test
	public void registerInTheNicknameModeKeepsTheNicknameItFetched() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// userWay is static and is put back to 1 in the finally block, so later tests see the
		// usual mode.
		Conet.userWay = 0;// a new account needs a nickname
		try {
			register.NiChengClick(null);
			// The nickname arrives asynchronously, so registering before nickName is set would
			// skip it.
			waitFor(() -> register.nickName != null);
			((EditText) register.findViewById(R.id.main_EVuserName)).setText("newplayer");
			((EditText) register.findViewById(R.id.main_EVpassWord)).setText("secret01");
			register.login(null);
			waitFor(() -> !logins.isEmpty());
			assertEquals(register.nickName, new UserDao(register).find("newplayer").getNickname());
		} finally {
			Conet.userWay = 1;
		}
	}

	@Test
	public void quickGameMakesAnAccountAndLogsInWithItLater() throws Exception {
		final QuickGameActivity first = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
		// The account is generated on creation, and the name appears once the server has answered.
		waitFor(() -> first.tvUserName.getText().length() > 0);
		String name = first.tvUserName.getText().toString();
		String uid = Conet.uid;
		UserDao dao = new UserDao(first);
		User saved = dao.find(name);
		assertEquals(1, saved.getIsQuick());
		assertEquals(saved.getPassword(), first.tvPassWord.getText().toString());
		first.GoGameClick(null);
		loggedInAs(uid);
		// WallMoney is cleared so that the wait below can only succeed on the value this
		// BuyActivity fetches. For a new account that value is "0".
		Conet.WallMoney = null;
		Operate.payMoney(game, 2);// recharge asks for the new account's wallet
		Robolectric.buildActivity(BuyActivity.class, next(BuyActivity.class)).setup();
		waitFor(() -> "0".equals(Conet.WallMoney));
		// Cleared so that the checks below see only logins made after this point.
		logins.clear();

		// The stored row now holds a password that the server no longer accepts, so the next quick
		// game must be refused.
		dao.update(new User(name, "stale-pass", "", 0, 1, 1));// changed elsewhere since
		util.GetUsersData(first);
		Robolectric.buildActivity(QuickGameActivity.class).setup().get().GoGameClick(null);
		toastIs("您的密码已经修改.请通过其他方式登录");
		assertTrue(logins.isEmpty());

		// Restoring the saved row lets a new screen show the same name and log in again as the
		// same uid.
		dao.update(saved);
		util.GetUsersData(first);
		QuickGameActivity again = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
		assertEquals(name, again.tvUserName.getText().toString());
		again.GoGameClick(null);
		loggedInAs(uid);
	}

	@Test
	public void findPasswordShowsThePasswordToCopy() throws Exception {
		server.addAccount("player02", "secret02", "我的小学", "光明小学");
		final FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
		((EditText) find.findViewById(R.id.find_password_etUserName)).setText("player02");
		find.NextClick(null);
		waitFor(() -> find.layoutTwo.getVisibility() == View.VISIBLE);
		assertEquals("我的小学", find.tvQuestion.getText().toString());

		EditText answer = find.findViewById(R.id.find_password_etAnswer);
		answer.setText("红星小学");
		find.NextClick(null);
		toastIs("密保答案不正确");
		answer.setText("光明小学");
		find.NextClick(null);
		waitFor(() -> find.layoutThree.getVisibility() == View.VISIBLE);
		assertEquals("secret02", find.tvPassword.getText().toString());

		find.tvCopy.performClick();
		ClipboardManager clip = (ClipboardManager) find.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("secret02", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void rechargeAsksForALoginThenOffersGamesServersAndAmountsAndReportsTheClose() throws Exception {
		// The \A delimiter makes the Scanner return the whole asset as a single token.
		String page = new Scanner(game.getAssets().open("C1wan/local.html"), "UTF-8").useDelimiter("\\A").next();
		for (String f : "ClickGameCallback ClickServerCallback HowMoneyCallback WallTotalCallback keyCallback UserCallback PhoneCallback InitCallback showUser showTel".split(" "))
			assertTrue(f, page.contains("function " + f + "("));// each function that the activity calls
		// Finds every pay.X( call in the page. WebView exposes only public methods annotated with
		// @JavascriptInterface, and getMethods lists public ones, so both conditions are required.
		Matcher call = Pattern.compile("pay\\.(\\w+)\\(").matcher(page);
		while (call.find()) {// each bridge method that the page calls is reachable
			boolean reachable = false;
			for (Method m : BuyActivity.class.getMethods())
				reachable |= m.getName().equals(call.group(1)) && m.isAnnotationPresent(JavascriptInterface.class);
			assertTrue(call.group(1), reachable);
		}

		// One game with two servers, added in the order that the server dialog is expected to list
		// them.
		server.addGame("1012", "示例游戏", "10", "元宝", "0");
		server.addServer("1012", "1区", 1, 1);
		server.addServer("1012", "2区", 2, 2);
		Operate.payMoney(game, 2);
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, next(BuyActivity.class)).setup().get();
		ShadowWebView web = shadowOf(buy.webview);
		// Robolectric's WebView loads nothing, so page-finished is fired by hand.
		web.getWebViewClient().onPageFinished(buy.webview, web.getLastLoadedUrl());
		((BuyActivity) web.getJavascriptInterface("pay")).GetWallet();// the page's check before an order
		assertEquals("请先登陆游戏", ShadowToast.getTextOfLatestToast());
		next(LandingActivity.class);
		assertTrue(buy.isFinishing());

		logIn("player03", "secret03");
		server.setWallet("player03", "25");
		final List<String> finished = new ArrayList<String>();
		Operate.setOperateGame(new OperateGame() {
			public void payFinish(String result) {
				finished.add(result);
			}
		});
		// Cleared so that the wait below sees the key fetched by this screen, not one left from
		// earlier.
		Conet.wallet_key = null;
		Operate.payMoney(game, 2);
		final BuyActivity pay = Robolectric.buildActivity(BuyActivity.class, next(BuyActivity.class)).setup().get();
		// Waits for the game and server names and the wallet key, and for the progress dialog to
		// close.
		waitFor(() -> pay.game_name != null && pay.server_name != null && Conet.wallet_key != null && !pay.mdialog.isShowing());
		assertEquals("25", Conet.WallMoney);
		web = shadowOf(pay.webview);
		web.getWebViewClient().onPageFinished(pay.webview, web.getLastLoadedUrl());
		// After the page loads, the activity pushes the chosen server into it through a
		// javascript: URL, and that URL is the last one loaded.
		assertEquals("javascript:ClickServerCallback('2','2区')", web.getLastLoadedUrl());// the game's server

		pay.ClickGame("0");
		// The dialog is shown on the main looper, so it must be idled before the latest dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[示例游戏]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		// The callback carries the gid, name and other values exactly as given to addGame.
		assertEquals("javascript:ClickGameCallback('1012','示例游戏','10','元宝','0')", web.getLastLoadedUrl());
		// Picking a game fetches its servers again behind the progress dialog.
		waitFor(() -> !pay.mdialog.isShowing());// its servers again
		pay.ClickServer("2");
		shadowOf(Looper.getMainLooper()).idle();
		choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[1区, 2区]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		assertEquals("javascript:ClickServerCallback('1','1区')", web.getLastLoadedUrl());
		// "10,20,50" is split at the commas into three choices. Item 2 is "50", while "20" is
		// passed as the second argument.
		pay.HowMoney("10,20,50", "20");
		shadowOf(Looper.getMainLooper()).idle();
		choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[10, 20, 50]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(2);
		assertEquals("javascript:HowMoneyCallback('50')", web.getLastLoadedUrl());
		pay.ChangeTextView("订单确认", "2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单确认", pay.tvTitle.getText().toString());

		pay.finishFunction();
		// payFinish must have run exactly once, with the uid of the logged-in account.
		assertEquals(Arrays.asList(logins.get(0)[2]), finished);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void noticesListPageByPageAndOpenTheirDetail() throws Exception {
		server.addGame("1012", "示例游戏", "10", "元宝", "0");
		// Four notices against a first page of three rows, so loading more adds exactly one.
		server.addNotice("欢迎", "欢迎来到游戏平台", "2024-05-01 08:00:00", "");
		server.addNotice("充值返利", "充值满 100 返 10", "2024-05-02 09:30:00", "");
		server.addNotice("维护公告", "今晚 2 点停机维护 1 小时", "2024-05-03 12:00:00", "");
		server.addNotice("开服活动", "新服开启, 登录即送元宝", "2024-05-04 10:00:00", "");
		Robolectric.buildActivity(LandingActivity.class, opened).setup().get().findViewById(R.id.top_include_message).performClick();
		final MoreGameActivity notices = Robolectric.buildActivity(MoreGameActivity.class, next(MoreGameActivity.class)).setup().get();
		waitFor(() -> notices.lv.getAdapter() != null);
		assertEquals(3, notices.lv.getAdapter().getCount());
		notices.more.performClick();
		waitFor(() -> notices.lv.getAdapter().getCount() == 4);
		// The second row is the notice dated 05-03, and its title is numbered with its position
		// plus one.
		notices.lv.performItemClick(null, 1, 0);
		assertEquals(View.VISIBLE, notices.linear2.getVisibility());
		assertEquals("2.维护公告", notices.tvtitle.getText().toString());
		assertEquals("发布时间:2024-05-03 12:00:00", notices.tvtime.getText().toString());
		assertEquals("今晚 2 点停机维护 1 小时", notices.tvcontent.getText().toString());
		notices.BtnBackClick(null);
		assertEquals(View.VISIBLE, notices.linear1.getVisibility());

		// Game.gid is static and restored in the finally block so that later tests use the known
		// game.
		Game.gid = "9999";// a game that the platform does not know: refused, and the progress dialog goes
		try {
			notices.BtnMoreClick(null);
			waitFor(() -> !notices.mdialog.isShowing());
		} finally {
			Game.gid = "1012";
		}
	}

	@Test
	public void moreAppsShowEachRowsIconAndOpenTheAppsDetail() throws Exception {
		server.addApp("示例游戏二", "平台上的另一款游戏", "角色扮演", "20K");
		server.addApp("示例游戏三", "", "休闲", "20K");
		Robolectric.buildActivity(LandingActivity.class, opened).setup().get().findViewById(R.id.top_include_more).performClick();
		final MoreGameChange apps = Robolectric.buildActivity(MoreGameChange.class, next(MoreGameChange.class)).setup().get();
		// Both rows must exist before their icons can be checked. The icons load later, and their
		// widths, 8 and 16, tell the two apps' pictures apart.
		waitFor(() -> apps.morelist.getChildCount() == 2);// the rows that the list made
		final View row1 = apps.morelist.getChildAt(0), row2 = apps.morelist.getChildAt(1);
		waitFor(() -> width((ImageView) row1.findViewById(R.id.more_listview_icon)) == 8
				&& width((ImageView) row2.findViewById(R.id.more_listview_icon)) == 16);
		assertEquals("示例游戏二", ((TextView) row1.findViewById(R.id.more_listview_name)).getText().toString());

		// Clicking the second row sets Conet.pathUrl to that app's file and opens its detail
		// screen.
		apps.morelist.performItemClick(row2, 1, 1);
		assertEquals(server.fileUrl("app2.apk"), Conet.pathUrl);
		final GameInfoActivity info = Robolectric.buildActivity(GameInfoActivity.class, next(GameInfoActivity.class)).setup().get();
		assertEquals("示例游戏三", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
		// The second app was added with an empty intro, so the fallback text is shown.
		assertEquals("详情请持续关注", ((TextView) info.findViewById(R.id.info_info)).getText().toString());// no intro
		waitFor(() -> width(info.Image_icon) == 16);
	}

	@Test
	public void downloadShowsItsProgressAndOffersTheInstall() throws Exception {
		server.addApp("示例游戏二", "平台上的另一款游戏", "角色扮演", "20K");
		// The screen reads its text and download address from the "content" and "path" extras.
		Intent intent = new Intent().putExtra("content", "新版本说明").putExtra("path", server.fileUrl("app1.apk"));
		final DownLoadActivity down = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
		assertEquals("新版本说明", ((TextView) down.findViewById(R.id.tv_updateInfo)).getText().toString());
		down.btn_download.performClick();
		waitFor(() -> down.btn_download.getText().toString().equals("安装"));
		// The bar's maximum and final progress both equal the file's length, 20000 bytes.
		assertEquals(20000, down.progressBar.getMax());
		assertEquals(20000, down.progressBar.getProgress());
		assertEquals(" 下载完成：100%", down.tv_show.getText().toString());
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is saved under wxd/download with the name taken from the URL.
		assertTrue(apk.getPath().endsWith("/wxd/download/app1.apk"));
		assertEquals(20000, apk.length());
	}

	@Test
	public void notificationServicePostsTheNewestMessageThatOpensTheGame() throws Exception {
		// startMain also started NotificationService. Reading it here consumes that start, so the
		// check at the end sees only later ones.
		assertEquals(NotificationService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		logIn("player04", "secret04");
		server.addNotice("开服活动", "新服开启, 登录即送元宝", "2024-05-04 10:00:00", "");
		Robolectric.buildService(NotificationService.class).create();// polls the platform that Conet.TerraceUrl names
		final NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("st.STA", game.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		// The newest notice's time is stored so that the service can tell which notices it has
		// already posted.
		assertEquals("2024-05-04 10:00:00", game.getSharedPreferences("notice_time", Context.MODE_PRIVATE).getString("time", ""));

		Conet.terraceInfor = null;
		Conet.TerraceUrl = "https" + server.getUrl().substring(4);
		final ServiceController<NotificationService> idle = Robolectric.buildService(NotificationService.class).create();
		waitFor(() -> shadowOf(idle.get()).isStoppedBySelf());// no http:// platform address: nothing to poll
		idle.destroy();
		// Sleeps past five seconds to give any scheduled restart time to request the service
		// again.
		Thread.sleep(5500);
		assertNull(shadowOf(game).getNextStartedService());// and no restart
	}

	@Test
	public void gameDownServiceDownloadsTheChosenAppAndOffersTheInstall() throws Exception {
		server.addApp("示例游戏二", "平台上的另一款游戏", "角色扮演", "20K");
		Conet.pathUrl = server.fileUrl("app1.apk");
		Robolectric.buildService(GameDownService.class).create();
		// peekNextStartedActivity does not remove the intent, so the next line can still read it.
		waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/wxd/download/app1.apk"));
	}

	@Test
	public void tabsReachEachScreenAndUserSettingsShowTheProfile() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, opened).setup().get();
		landing.findViewById(R.id.top_include_userset).performClick();
		// While logged out, user settings show a toast and start nothing.
		assertEquals("此功能需登陆后使用,请先登陆", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		landing.findViewById(R.id.top_include_message).performClick();
		next(MoreGameActivity.class);
		landing.findViewById(R.id.top_include_more).performClick();
		next(MoreGameChange.class);
		// Each tab must start its own screen, checked in click order.
		landing.PayClick(null);
		next(BuyActivity.class);
		landing.findViewById(R.id.top_include_main).performClick();
		next(LandingActivity.class);

		logIn("player05", "secret05");
		landing.findViewById(R.id.top_include_userset).performClick();
		final UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class, next(UserSetActivity.class)).setup().get();
		waitFor(() -> set.infor != null);
		// infor is set in the background, and the views are filled by work posted afterwards, so
		// the looper is idled once more.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户名: player05", ((TextView) set.findViewById(R.id.user_set_tvUserName)).getText().toString());
		assertEquals("密保问题: 未设置", ((TextView) set.findViewById(R.id.user_set_tvQuestion)).getText().toString());
		assertEquals(3, ((Spinner) set.findViewById(R.id.user_set_spQuestion1)).getAdapter().getCount());
		assertEquals(2, ((Spinner) set.findViewById(R.id.user_set_spQuestion2)).getAdapter().getCount());
	}

	@Test
	public void aPlatformThatCannotBeReachedClosesTheProgressAndSaysSo() throws Exception {
		// The server is stopped first, so every request in this test fails.
		server.stop();
		final QuickGameActivity quick = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
		toastIs("网络连接异常");
		assertFalse(quick.mdialog.isShowing());
		// The failed fetch left no account, so entering the game must not log in.
		quick.GoGameClick(null);// no account to enter with
		assertTrue(logins.isEmpty());

		// gameList is static. It is cleared so that this BuyActivity has no list left from an
		// earlier test.
		BuyActivity.gameList = null;
		final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		waitFor(() -> !buy.mdialog.isShowing());
		// The test passes if the call and the idle below throw nothing.
		buy.ClickGame("1012");// the page's game, while no list came
		shadowOf(Looper.getMainLooper()).idle();
	}
}
