package wxd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxd.bean.User;
import wxd.biz.UserDao;
import wxd.server.PlatformServer;
import wxd.util.CallbackListener;
import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

/** The platform's four sign-in jobs, through the real screens and the platform stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
	private PlatformServer server;
	private Activity game;
	private final List<String[]> logins = new ArrayList<String[]>();// pid, sessionid, uid

	@Before
	public void startPlatform() throws Exception {
		server = new PlatformServer(0);
		Conet.TerraceUrl = server.getUrl();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Operate.startMain(game, new CallbackListener() {
			public void loginReback(String pid, String sessionid, String uid) {
				logins.add(new String[] { pid, sessionid, uid });
			}

			public void loginBackKey(boolean issuc) {
			}
		});
	}

	@After
	public void stopPlatform() {
		server.stop();
	}

	/** The screens' threads post their results to the main looper: run it until cond holds. */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int n = 0; n < 1000 && !cond.getAsBoolean(); n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	private static void toastIs(final String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void loggedInAs(String uid) throws InterruptedException {
		waitFor(() -> !logins.isEmpty());
		assertEquals(PlatformServer.PID, logins.get(0)[0]);
		assertFalse(logins.get(0)[1].isEmpty());
		assertEquals(uid, logins.get(0)[2]);
	}

	@Test
	public void loginOpensLandingAndHandsTheIdsToTheGame() throws Exception {
		server.addAccount("player01", "secret01", null, null);
		Intent next = shadowOf(game).getNextStartedActivity();
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
		((EditText) landing.findViewById(R.id.main_EVuserName)).setText("player01");
		EditText password = landing.findViewById(R.id.main_EVpassWord);
		password.setText("secret0l");
		landing.login(null);
		toastIs("用户名或密码错误");// the server's message
		assertTrue(logins.isEmpty());

		password.setText("secret01");
		landing.login(null);
		loggedInAs(Conet.uid);
		assertFalse(Conet.uid.isEmpty());
		assertTrue(landing.isFinishing());
		assertEquals(1, new UserDao(landing).find("player01").getIsLastTime());
	}

	@Test
	public void registerSavesTheAccountAndLogsIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText name = register.findViewById(R.id.main_EVuserName);
		((EditText) register.findViewById(R.id.main_EVpassWord)).setText("secret01");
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
	public void quickGameMakesAnAccountAndLogsInWithItLater() throws Exception {
		final QuickGameActivity first = Robolectric.buildActivity(QuickGameActivity.class).setup().get();
		waitFor(() -> first.tvUserName.getText().length() > 0);
		String name = first.tvUserName.getText().toString();
		String uid = Conet.uid;
		UserDao dao = new UserDao(first);
		User saved = dao.find(name);
		assertEquals(1, saved.getIsQuick());
		assertEquals(saved.getPassword(), first.tvPassWord.getText().toString());

		dao.update(new User(name, "stale-pass", "", 0, 1, 1));// changed elsewhere since
		util.GetUsersData(first);
		Robolectric.buildActivity(QuickGameActivity.class).setup().get().GoGameClick(null);
		toastIs("您的密码已经修改.请通过其他方式登录");
		assertTrue(logins.isEmpty());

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
}
