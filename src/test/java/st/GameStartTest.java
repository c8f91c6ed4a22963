package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static st.GameHost.frame;
import static st.GameHost.framesUntil;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.os.SurfaceVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import st.channel.Channel;
import st.channel.MyPay;
import st.config.Config;
import st.server.UpdateServer;
import wxd.server.PlatformServer;
import wxd.util.Conet;
import wxd.view.LandingActivity;
import wxd.view.R;

/**
 * The game's start, frame by frame from the launch: the video, the logo, the login through wxd, the update from the
 * update server, the game main running the downloaded Lua, and its back key. The README's start command runs this
 * class and shows what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private PlatformServer platform;
	private UpdateServer updates;
	private STA sta;

	@Before
	public void startServers() throws Exception {
		// Port 0 takes any free port; the URLs are read back from the server.
		platform = new PlatformServer(0);
		Conet.TerraceUrl = platform.getUrl();
		updates = new UpdateServer(0);
		Config.CheckVersionUrl = updates.getCheckVersionUrl();
		Config.ErrorUrl = "";
		Config.SDCardSrcVersion = Config.SrcVerionNecessary;// as UpdateGame.init leaves a first start
	}

	@After
	public void stopServers() {
		// showVideo is static, and only the tests that want the video set it.
		Config.showVideo = false;
		platform.stop();
		updates.stop();
	}

	/** The activity that the game started last, which must be of type. */
	private Intent started(Class<?> type) {
		// The game starts activities from its frames, so frames must run until one is recorded.
		framesUntil(() -> shadowOf(sta).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so the next started() sees only later ones.
		Intent next = shadowOf(sta).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void startsLogsInUpdatesAndEntersTheGame() throws Exception {
		Config.showVideo = true;
		platform.addAccount("player01", "secret01", null, null);
		String game = "Interface = { Init = function() print('the downloaded game runs') end, KeyBack = function() SDK.ReLogin() end }";
		updates.publish(213, "lua.zip", GameHost.zip("lua/API.o", GameHost.API, "lua/Config.o", "ServerAddress = 1", "lua/Game.o", game));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));// the player takes a 1 s clip

		sta = GameHost.launch();
		assertNotNull(Gdx.files);
		assertNotNull(Gdx.net);
		assertNotNull(Gdx.audio);
		assertTrue(GameApp.platform instanceof AndroidFunction);
		assertTrue(GSPlay.InitSDK && Conet.operateGame instanceof MyPay);
		assertEquals(C.MODE_VIDEO, frame());

		// Robolectric starts no activity by itself, so the video screen is built from the intent
		// the game recorded.
		ActivityController<SurfaceVideo> video = Robolectric.buildActivity(SurfaceVideo.class, started(SurfaceVideo.class)).setup();
		SurfaceView surface = video.get().findViewById(STA.SurfaceViewID);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());// the window's surface is ready: the clip plays
		framesUntil(() -> GSPlay.mode == C.MODE_LOGO);
		// The end of the clip finishes the video screen.
		assertTrue(video.get().isFinishing());
		framesUntil(() -> GSPlay.mode == C.MODE_SDKLogin);// the logo's images, each for its time
		video.pause().stop().destroy();// tells the end again: the game stays where it is

		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, started(LandingActivity.class)).setup().get();
		assertEquals(C.MODE_SDKLogin, GSPlay.mode);
		((EditText) landing.findViewById(R.id.main_EVuserName)).setText("player01");
		((EditText) landing.findViewById(R.id.main_EVpassWord)).setText("secret01");
		landing.login(null);
		framesUntil(() -> GSPlay.mode == C.MODE_UPDATE);
		// The uid that the platform handed back becomes the channel's user id.
		assertEquals(Conet.uid, Channel.userID);

		Gdx.app.setLogLevel(Application.LOG_INFO);// as a debug build: Lua's print reaches the log
		framesUntil(() -> GSPlay.mode == C.MODE_GAMEMAIN);// the update screen's own steps
		// The version that the update server published.
		assertEquals(213, Config.SDCardSrcVersion);
		assertTrue(Gdx.files.external(BinResource.binDirectory + "database/clientuser.db").exists());
		assertEquals("the downloaded game runs", GameHost.printed().get(0));

		GameHost.key(KeyEvent.KEYCODE_BACK);// reaches the downloaded Lua: SDK.ReLogin
		// The key reaches Lua during this frame; the mode it sets shows on the next.
		frame();
		assertEquals(C.MODE_SDKLogin, frame());
	}

	@Test
	public void aVideoThatCannotBeReadGoesOnToTheLogo() throws Exception {
		Config.showVideo = true;
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);// the player cannot read the clip
		sta = GameHost.launch();
		assertEquals(C.MODE_VIDEO, frame());
		ActivityController<SurfaceVideo> video = Robolectric.buildActivity(SurfaceVideo.class, started(SurfaceVideo.class)).setup();
		SurfaceView surface = video.get().findViewById(STA.SurfaceViewID);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		// An unreadable clip finishes the screen at once, before any frame runs.
		assertTrue(video.get().isFinishing());
		framesUntil(() -> GSPlay.mode == C.MODE_LOGO);
	}

	@Test
	public void aLoginWithoutIdsOpensTheLoginAgain() throws Exception {
		sta = GameHost.launch();
		Channel.SDKInit();// what the login screen's frame calls
		started(LandingActivity.class);
		// An empty session id counts as a failed login.
		Channel.cbl.loginReback("1", "", "10001");
		started(LandingActivity.class);
		// The game goes back to the logo mode and not on to the update.
		assertEquals(C.MODE_LOGO, frame());
	}
}
