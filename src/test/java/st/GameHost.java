package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dralatec.cache.BinResource;
import com.dralatec.lua.LuaManager;

import device.StandInGL;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import st.channel.Channel;
import st.config.Config;

/**
 * The host of the game in Robolectric, doing what Android and the GL thread do: launch() starts st.STA and, as the
 * surface arrives, hands the renderer the GPU stand-in (stubs/device) and calls onSurfaceChanged (GameApp.create),
 * frame() one frame of the GL thread (onDrawFrame: GameApp.render, the modes' paint) with the main looper's clock
 * moving on; startGame() the game main's start with the scripts a test writes.
 */
public class GameHost {
	/** The time between two frames. */
	private static final Duration FRAME = Duration.ofMillis(40);
	/**
	 * These are kept across launches, so the next launch can dispose of the game this one starts.
	 */
	private static ActivityController<STA> controller;
	private static STA app;
	private static AndroidGraphics graphics;
	private static int frames;

	/** Launches st.STA as a new process would (libGDX natives off, SD card in) and gives it its surface. */
	public static STA launch() {
		if (app != null) {// the last game ends, as the GL thread ends it with its activity
			Gdx.graphics = app.getGraphics();
			// dispose runs with Gdx.graphics pointing at the old game's graphics, since the
			// statics may point at another game by now.
			app.getApplicationListener().dispose();
		}
		Channel.LogoIndex = 0;// static state that a new process starts with
		UpdateGame.haveUpdated = false;
		// Tools keeps its bins in static fields. They are emptied so a new game never draws what
		// the last one loaded.
		Tools.dispose();
		Arrays.fill(Tools.UIBins, null);
		// libGDX's Android native libraries cannot be loaded on the test JVM.
		GdxNativesLoader.disableNativesLoading = true;
		// Without mounted storage, Gdx.files.external, and with it BinResource.binDirectory, has
		// nowhere to read or write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(STA.class).setup();
		app = controller.get();
		graphics = (AndroidGraphics) app.getGraphics();
		// AndroidGraphics fills these private fields from a real GL context, and none exists here.
		// Setting them before onSurfaceChanged makes every later GL call go to StandInGL.
		for (String field : new String[] { "gl", "gl20" }) {
			try {
				Field f = AndroidGraphics.class.getDeclaredField(field);
				f.setAccessible(true);
				f.set(graphics, StandInGL.GL);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Game code reads the Gdx statics directly, so they must name the same GL as the graphics
		// fields.
		Gdx.gl = Gdx.gl20 = (GL20) StandInGL.GL;
		frames = 0;
		// Touch positions in the tests, such as the error box's button at 400, 340, are in this
		// 800 by 480 space.
		graphics.onSurfaceChanged((GL10) StandInGL.GL, 800, 480);// GameApp.create, then resize
		return app;
	}

	/** One frame of the GL thread, a frame's time after the last; returns the mode and prints a change of it. */
	public static int frame() {
		int before = GSPlay.mode;
		// The looper's clock moves 40 ms per frame, 25 frames a second, so delays the game posts
		// fall due frame by frame.
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		graphics.onDrawFrame((GL10) StandInGL.GL);
		frames++;
		if (GSPlay.mode != before)
			System.out.println("frame " + frames + ": mode " + before + " -> " + GSPlay.mode);
		return GSPlay.mode;
	}

	/**
	 * The game goes to the background: STA pauses, as Android pauses it, while the GL thread draws the frame that takes
	 * the pause (GameApp.pause); returns the activity's controller for the calls that follow. The next frame() resumes.
	 */
	public static ActivityController<STA> pause() throws Exception {
		Field pause = AndroidGraphics.class.getDeclaredField("pause");
		pause.setAccessible(true);
		// controller.pause() blocks the main thread until a frame takes the pause, so that frame
		// must be drawn from another thread. The thread polls the private flag so it draws only
		// after the pause has been asked for.
		Thread glThread = new Thread(() -> {
			try {
				while (!pause.getBoolean(graphics))// AndroidGraphics.pause() waits for this frame
					Thread.sleep(1);
			} catch (ReflectiveOperationException | InterruptedException e) {
				throw new IllegalStateException(e);
			}
			graphics.onDrawFrame((GL10) StandInGL.GL);
		});
		glThread.start();
		controller.pause();
		// After the join, GameApp.pause has run and the controller is free for the next calls.
		glThread.join();
		return controller;
	}

	/** Frames until cond holds (other threads, such as the update's steps, take their time). */
	public static void framesUntil(BooleanSupplier cond) {
		// The limit is 60 s of wall time; simulated time moves 40 ms per frame. If cond still
		// fails at the limit, the assert below reports it rather than looping forever.
		for (long end = System.currentTimeMillis() + 60000; !cond.getAsBoolean() && System.currentTimeMillis() < end;)
			frame();
		assertTrue(cond.getAsBoolean());
	}

	/** A key pressed and let go on the game's view; the next frame hands it to the game. */
	public static void key(int keyCode) {
		// A press is both a down and an up; a down alone would leave the key held.
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A touch on the game's view (MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_UP); the next frame hands it to the game. */
	public static void touch(int action, int x, int y) {
		// Down time, event time and meta state are all 0; only the action and position matter to
		// the game.
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Other threads post their results to the main looper: run it until cond holds. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// The sleep gives the other threads time to post, and idle() runs what they posted. The
		// limit is 60 s, as in framesUntil.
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
		// One above the version a first start leaves, so what is written here counts as downloaded
		// data.
		Config.SDCardSrcVersion = Config.SrcVerionNecessary + 1;
		// false overwrites the file rather than appending to it.
		Gdx.files.external(BinResource.binDirectory + name).writeBytes(bytes, false);
	}

	/** The update's end with the tests' API and these lua/Config and lua/Game: GameMain starts, LuaManager.init runs them. */
	public static GameMain startGame(String config, String game) {
		script("lua/API.o", API);
		script("lua/Config.o", config);
		script("lua/Game.o", game);
		Gdx.app.setLogLevel(Application.LOG_INFO);// as a debug build: Lua's print reaches the log
		// The log is cleared so printed() holds only what this game start produced.
		ShadowLog.clear();
		Sound.initSound();// as UpdateGame.success does before: sounds, the resource lists (ui/uilist), the bins' ids
		Res.loadResList();
		Tools.Init();
		GSPlay.onUpdateEnd();
		// onUpdateEnd takes effect within a single frame.
		assertEquals(C.MODE_GAMEMAIN, frame());
		return LuaManager.instance.getGameMain();
	}

	/** What Lua printed since startGame and the errors of the calls into it, in order. */
	public static List<String> printed() {
		List<String> lines = new ArrayList<String>();
		// Only entries with the tag "Lua" are collected; other log lines are left out.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua"))
			lines.add(item.msg);
		return lines;
	}

	/** Frames until Lua prints line. */
	public static void framesUntilPrinted(String line) {
		framesUntil(() -> printed().contains(line));
	}

	/** A bin of the downloaded data as BinResource reads it (type 6): its frames are images of these widths and heights. */
	public static void bin(String name, int... sizes) throws IOException {
		// The header is type 6, a 0, and the frame count cast to a byte. For example, bin("x", 8,
		// 8, 16, 16) writes {6, 0, 2} plus frames x.f/000 and x.f/001.
		data("bin/" + name, new byte[] { 6, 0, (byte) (sizes.length / 2) });
		// Sizes come in width, height pairs; an odd count throws on the last width.
		for (int i = 0; i < sizes.length; i += 2)
			data(String.format("bin/%s.f/%03d", name, i / 2), png(sizes[i], sizes[i + 1]));
	}

	/** A PNG image of one colour. */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A new ARGB image is all zero, which makes every pixel transparent black.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", bytes);
		return bytes.toByteArray();
	}

	/** A zip of name, text pairs. */
	public static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Entries come in name, text pairs; an odd count throws on the last name.
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		// close() writes the zip's central directory; without it the bytes do not read as a zip.
		zip.close();
		return bytes.toByteArray();
	}
}
