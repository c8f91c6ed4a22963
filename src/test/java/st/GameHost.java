package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dralatec.anim.FrameAnimator;
import com.dralatec.battle2.Battle;
import com.dralatec.cache.AtlasBin;
import com.dralatec.cache.BinResource;
import com.dralatec.cache.CachedBin;
import com.dralatec.lua.LuaManager;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.LayoutSpriteCache;
import com.dralatec.ui.UiManager;
import com.dralatec.update.Downloader;
import com.dralatec.update.ProgressListener;
import com.dralatec.update.UpdateState;
import com.dralatec.update.VersionChecker;
import com.dralatec.update.ZipExtractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import st.config.Config;
import sun.misc.Unsafe;

/**
 * Runs the game in Robolectric for the tests of its jobs. Robolectric has no GL thread, so GameApp.create and
 * render never run: launch() does the start that Android does, frame() the mode change that each frame of
 * GameApp.render makes, the update steps below what UpdateGame's screens start, in their order, and startGame()
 * and paint() the game main's start with the scripts a test writes and its frames up to the draw.
 */
public class GameHost {
	private static final GSPlay play = new GSPlay();

	/** Launches st.STA as a new process would (libGDX natives off; the GPU stand-in is stubs/device), SD card in. */
	public static STA launch() {
		GdxNativesLoader.disableNativesLoading = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		play._dispose();
		GameApp.platform = null;
		STA sta = Robolectric.buildActivity(STA.class).setup().get();
		GSPlay.ExternalStoragePath = Gdx.files.getExternalStoragePath();// as GSPlay._init does
		return sta;
	}

	/** The mode change of a frame: a pending GSPlay.setMode takes effect; returns the mode. */
	public static int frame() {
		int before = GSPlay.mode;
		play._changeMode();
		if (GSPlay.mode != before)
			System.out.println("mode " + before + " -> " + GSPlay.mode);
		return GSPlay.mode;
	}

	/** Other threads post their results to the main looper: run it until cond holds. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !cond.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	/** The tests' lua/API: the ten function tables, and an Interface whose functions that a script leaves out do nothing. */
	public static final String API = "for _, t in ipairs({'DRAW', 'IMAGE', 'NET', 'TIMER', 'DB', 'UI', 'BATTLE', 'TD', 'ST', 'SDK'}) do _G[t] = {} end"
			+ " Interface = setmetatable({}, {__index = function() return function() end end})";

	/** Puts a Lua file (e.g. "lua/Game.o": LuaJ loads source) where BinResource finds the downloaded data. */
	public static void script(String name, String lua) {
		data(name, lua.getBytes(StandardCharsets.UTF_8));
	}

	/** Puts a file of the downloaded data (a script, a layout, a list) where BinResource finds it. */
	public static void data(String name, byte[] bytes) {
		Config.SDCardSrcVersion = Config.SrcVerionNecessary + 1;
		Gdx.files.external(BinResource.binDirectory + name).writeBytes(bytes, false);
	}

	/** The update's end with the tests' API and these lua/Config and lua/Game: GameMain starts, LuaManager.init runs them. */
	public static GameMain startGame(String config, String game) {
		script("lua/API.o", API);
		script("lua/Config.o", config);
		script("lua/Game.o", game);
		Gdx.app.setLogLevel(Application.LOG_INFO);// as a debug build: Lua's print reaches the log
		ShadowLog.clear();
		Sound.initSound();// as UpdateGame.success does before: sounds, the resource lists (ui/uilist), the bins' ids
		Res.loadResList();
		Tools.Init();
		GSPlay.onUpdateEnd();
		assertEquals(C.MODE_GAMEMAIN, frame());
		return LuaManager.instance.getGameMain();
	}

	/** What Lua printed since startGame and the errors of the calls into it, in order. */
	public static List<String> printed() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua"))
			lines.add(item.msg);
		return lines;
	}

	/**
	 * One frame of the game main as GameApp.render paints it (touches, a queued event, Lua's Update, the sockets'
	 * events) up to its draw: GL is not here, so the canvas and the stage are blanks, made without their GL
	 * constructors, whose clear, act and draw do nothing.
	 */
	public static void paint() {
		Stage stage = GameApp.stage;
		GameApp.stage = blank(NoStage.class);
		try {
			play._paint(blank(NoCanvas.class));
		} finally {
			GameApp.stage = stage;
		}
	}

	/**
	 * What loading images leaves behind stands ready, made without GL (a texture needs it) and drawn by nothing here:
	 * UiManager's loading images and blank image, the pool of sprite caches (whose clear does nothing), Battle's
	 * frame sequence, and the images of the bins named.
	 */
	public static void imagesReady(String... bins) throws ReflectiveOperationException {
		set(UiManager.class, null, "loadingBackground", blank(CachedImage.class));
		UiManager.blankImage = blank(CachedImage.class);
		Arrays.fill(Tools.cachesInUse, false);
		Tools.caches = new LayoutSpriteCache[Tools.cachesInUse.length];
		for (int i = 0; i < Tools.caches.length; i++)
			Tools.caches[i] = blank(NoCache.class);
		set(Battle.class, null, "sequence", blank(FrameAnimator.class));
		for (String name : bins) {
			AtlasBin bin = blank(AtlasBin.class);
			CachedImage[] images = new CachedImage[32];
			for (int i = 0; i < images.length; i++)
				images[i] = blank(CachedImage.class);
			set(CachedBin.class, bin, "images", images);
			Tools.UIBins[Arrays.asList(Tools.UIBinNames).indexOf(name)] = bin;
		}
	}

	private static void set(Class<?> type, Object target, String field, Object value) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	static class NoCache extends LayoutSpriteCache {
		public void clear() {
		}
	}

	/** Frames of the game main until Lua prints line. */
	public static void paintUntil(String line) throws InterruptedException {
		waitFor(() -> {
			paint();
			return printed().contains(line);
		});
	}

	private static <T> T blank(Class<T> type) {
		try {
			Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			return type.cast(((Unsafe) unsafe.get(null)).allocateInstance(type));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static class NoStage extends Stage {
		public void act() {
		}

		public void draw() {
		}
	}

	static class NoCanvas extends Graphics {
		public void clearScreen(int color) {
		}
	}

	/** Runs one update step on a thread of its own, as UpdateGame does; returns "end" or "failed". */
	public static String step(Runnable task, Step listener) throws InterruptedException {
		new Thread(task).start();
		return listener.await();
	}

	/** UpdateGame's version check: the local versions to Config.CheckVersionUrl. */
	public static VersionChecker checkVersion() throws InterruptedException {
		Step s = new Step();
		VersionChecker checker = new VersionChecker(s);
		checker.setLocalVersions(Config.MainVersion, Config.SDCardSrcVersion);
		assertEquals("end", step(checker, s));
		return checker;
	}

	/** UpdateGame's download then unzip of each listed resource; the first step that fails, or "end". */
	public static String downloadAndUnzip(VersionChecker c) throws InterruptedException {
		for (int i = 0; i < c.getResourceCount(); i++) {
			Step s = new Step();
			Downloader d = new Downloader(s);
			d.setUrl(Config.DownUrlPrefix + c.getResourceUrl(i));
			d.setChecksum(c.getResourceChecksum(i));
			d.setSize(c.getResourceSize(i));
			if (!"end".equals(step(d, s)))
				return "download " + c.getResourceName(i);
		}
		for (int i = 0; i < c.getResourceCount(); i++) {
			Step s = new Step();
			ZipExtractor z = new ZipExtractor(s);
			z.setPaths(BinResource.binDirectory + "download/" + c.getResourceName(i), BinResource.binDirectory);
			if (!"end".equals(step(z, s)))
				return "unzip " + c.getResourceName(i);
		}
		Config.SDCardSrcVersion = c.getSrcVersion();
		return "end";
	}

	/** Checks and updates until the server has nothing newer; "end" or the step that failed. */
	public static String update() throws InterruptedException {
		for (VersionChecker c = checkVersion(); c.getUpdateState() != UpdateState.UpdateNo; c = checkVersion()) {
			String r = c.getUpdateState() == UpdateState.UpdateSrc ? downloadAndUnzip(c) : "" + c.getUpdateState();
			if (!"end".equals(r))
				return r;
		}
		return "end";
	}

	/** A zip of name, text pairs. */
	public static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** The listener that an update step reports to (UpdateGame in the game): its first answer. */
	public static class Step implements ProgressListener {
		private final CountDownLatch done = new CountDownLatch(1);
		private volatile String result;

		public void end() {
			finish("end");
		}

		public void failed() {
			finish("failed");
		}

		public void setProgress(int p) {
		}

		private synchronized void finish(String r) {
			if (result == null)
				result = r;
			done.countDown();
		}

		public String await() throws InterruptedException {
			assertTrue("the step never ended", done.await(10, TimeUnit.SECONDS));
			return result;
		}
	}
}
