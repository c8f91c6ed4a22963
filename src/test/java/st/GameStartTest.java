package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static st.GameHost.frame;
import static st.GameHost.waitFor;

import android.content.Intent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.os.NetworkType;
import com.dralatec.update.DatabaseInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.channel.Channel;
import st.channel.MyPay;
import st.config.Config;
import st.server.UpdateServer;
import wxd.server.PlatformServer;
import wxd.util.Conet;
import wxd.view.LandingActivity;
import wxd.view.R;

/**
 * The game's start, as far as it runs without GL: launch, the modes, the login through wxd, the update from the
 * update server and the game main's Lua. The README's start command runs this class and shows what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private PlatformServer platform;
	private UpdateServer updates;

	@Before
	public void startServers() throws Exception {
		platform = new PlatformServer(0);
		Conet.TerraceUrl = platform.getUrl();
		updates = new UpdateServer(0);
		Config.CheckVersionUrl = updates.getCheckVersionUrl();
		Config.ErrorUrl = "";
		Config.SDCardSrcVersion = Config.SrcVerionNecessary;// as UpdateGame.init leaves a first start
	}

	@After
	public void stopServers() {
		platform.stop();
		updates.stop();
	}

	private LandingActivity loginScreen(STA sta) {
		Intent next = shadowOf(sta).getNextStartedActivity();
		assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LandingActivity.class, next).setup().get();
	}

	@Test
	public void startsLogsInUpdatesAndEntersTheGame() throws Exception {
		STA sta = GameHost.launch();
		assertSame(sta, Gdx.app);
		assertNotNull(Gdx.files);
		assertNotNull(Gdx.net);
		assertNotNull(Gdx.audio);
		assertNotNull(Gdx.input);
		assertTrue(GameApp.platform instanceof AndroidFunction);
		assertTrue(GSPlay.InitSDK && Conet.operateGame instanceof MyPay);

		GSPlay.setMode(st.Config.Start_Mode);// GSPlay._init with showVideo
		assertEquals(C.MODE_VIDEO, frame());
		GSPlay.onVideoEnd();
		assertEquals(C.MODE_LOGO, frame());
		GSPlay.onLoadEnd();// the logo's end
		assertEquals(C.MODE_SDKLogin, frame());

		Channel.SDKInit();// the login screen's third frame
		platform.addAccount("player01", "secret01", null, null);
		LandingActivity landing = loginScreen(sta);
		((EditText) landing.findViewById(R.id.main_EVuserName)).setText("player01");
		((EditText) landing.findViewById(R.id.main_EVpassWord)).setText("secret01");
		landing.login(null);
		waitFor(() -> frame() == C.MODE_UPDATE);
		assertEquals(Conet.uid, Channel.userID);

		// the update screen's steps
		String game = "Interface = { Init = function() end, KeyBack = function() SDK.ReLogin() end }";
		updates.publish(213, "lua.zip", GameHost.zip("lua/API.o", GameHost.API, "lua/Config.o", "ServerAddress = 1", "lua/Game.o", game));
		assertTrue(GameApp.platform.haveSDCard());
		GameApp.platform.checkSDCardWrite();
		waitFor(() -> GameApp.platform.getSDCardWriteStatus() == 1);
		GameHost.Step db = new GameHost.Step();
		assertEquals("end", GameHost.step(new DatabaseInitializer(db), db));
		assertTrue(Gdx.files.external(BinResource.binDirectory + "database/clientuser.db").exists());
		assertTrue(GameApp.platform.getNetWorkStatus() != NetworkType.NO);
		assertEquals("end", GameHost.update());
		assertEquals(213, Config.SDCardSrcVersion);

		GSPlay.onUpdateEnd();// the update's end
		assertEquals(C.MODE_GAMEMAIN, frame());
		new GSPlay()._keyDown(ScreenMetrics.backKey);// reaches the downloaded Lua: SDK.ReLogin
		assertEquals(C.MODE_SDKLogin, frame());
	}

	@Test
	public void aLoginWithoutIdsOpensTheLoginAgain() throws Exception {
		STA sta = GameHost.launch();
		Channel.SDKInit();
		loginScreen(sta);
		Channel.cbl.loginReback("1", "", "10001");
		loginScreen(sta);
		assertEquals(-1, frame());
	}
}
