/*
 * Acts as the libGDX application listener and forwards the frame loop, lifecycle, keys, touches
 * and gestures to a single GameMode, a GSPlay created in create. State is held in statics, so
 * create only builds objects that are still null and dispose nulls them so a later create rebuilds
 * them. render skips work while paused, fires the mode's timer every 100 ms of accumulated delta,
 * lets the mode switch state, then paints and sleeps to hold roughly 40 frames per second.
 * updateScreenScale feeds ScreenMetrics, which other drawing code reads for the screen size and
 * scale.
 */
package com.dralatec.pub;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Filter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.globals.Globals;
import com.dralatec.pub.os.AndroidPlatform;

import st.C;
import st.GSPlay;
import st.Graphics;

public class GameApp implements ApplicationListener, InputProcessor, GestureListener {
	public static AndroidPlatform platform = null;
	public static Graphics graphics = null;

	public static int width = 800, height = 480;
	public static float scaleX = 1, scaleY = 1;
	public static OrthographicCamera camera;
	public static Stage stage = null;
	public static int skipFrames;
	public static Globals dialogs;
	/**
	 * Milliseconds gathered toward the next 100 ms timer tick; resetTimer restarts the count.
	 */
	private static float timerMs = 0;
	/**
	 * The single mode that receives every forwarded event; it is null before create and after
	 * dispose.
	 */
	private static GameMode gameMode;

	public static void resetTimer() {
		timerMs = 0;
	}

	/**
	 * Graphics must exist before the stage, because the stage shares graphics.batch.
	 */
	@Override
	public void create() {
		Pixmap.setBlending(Blending.None);

		Pixmap.setFilter(Filter.BiLinear);
		updateScreenScale();
		if (graphics == null)
			graphics = new Graphics();
		if (camera == null) {
			camera = new OrthographicCamera(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			camera.position.set(ScreenMetrics.screenWidth >> 1, ScreenMetrics.screenHeight >> 1, 0);
		}
		// GameApp registers itself first, so the InputMultiplexer offers it each event before the
		// stage or gesture detector that addStage and addGestureDetector append later.
		if (inputMultiplexer == null) {
			inputMultiplexer = new InputMultiplexer();
			gestureDetector = new GestureDetector(this);
			Gdx.input.setInputProcessor(inputMultiplexer);
			addInputProcessor(this);
		}

		if (stage == null) {
			stage = new Stage(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, false, graphics.batch);
		}
		// Creates and initialises the mode once, then sets up TouchRegistry.
		if (gameMode == null) {
			gameMode = new GSPlay();
			gameMode._init();
			TouchRegistry.init();
		}
	}

	/**
	 * Releases graphics, mode and stage and resets counters and flags, so the next create starts
	 * from a blank state.
	 */
	@Override
	public void dispose() {
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		gameMode._dispose();
		gameMode = null;
		if (platform != null)
			platform = null;
		camera = null;
		scaleX = scaleY = 1;
		timerMs = 0;
		stage.clear();

		stage.dispose();
		stage = null;
		tickAccumulator = 1;
		pointerCount = 0;
		pointerIndex = 0;
		inputMultiplexer.clear();
		inputMultiplexer = null;
		stageAdded = false;
		gestureAdded = false;
		paused = false;
	}

	private long lastFrameNanos = 0;
	static public boolean paused;
	public static boolean touching;

	/**
	 * Per frame: timer tick, mode change, touch release, paint, frame count, then a throttle
	 * sleep; the mode switches before painting so the frame shows the new state.
	 */
	@Override
	public void render() {
		if (paused)
			return;
		if (skipFrames > 0) {
			skipFrames--;
		}
		long time = System.nanoTime();
		long diff = time - lastFrameNanos;
		updateCamera();
		// use delta time
		float deltaTimeMs = Gdx.graphics.getDeltaTime() * 1000;
		timerMs += deltaTimeMs;
		// Excess time is dropped on each tick: frames of 40 ms reach 40, 80, then 120, which fires
		// one tick and resets the total to 0.
		if (timerMs >= 100) {
			timerMs = 0;
			gameMode._timerTicker();
		}
		gameMode._changeMode();
		TouchRegistry.releaseTouch();

		// draw
		gameMode._paint(graphics);
		TouchRegistry.countFrame();
		// diff spans from the previous frame's start, including its sleep; the first frame sees a
		// huge diff since lastFrameNanos starts at 0, so it does not sleep.
		if (diff < frameBudgetNanos) {
			// Sleeps twice the unused budget: with the 25 ms budget and a 15 ms gap, it sleeps (10
			// ms × 2) = 20 ms.
			long sleepMs = (frameBudgetNanos - diff) * 2 / 1000000;
			try {
				Thread.sleep(sleepMs);
			} catch (Exception e) {
			}
		}

		lastFrameNanos = time;
	}

	@Override
	public void resize(int width, int height) {
		// Size changes are applied only while GSPlay is in the logo mode; later resizes are
		// ignored.
		if (GSPlay.mode == C.MODE_LOGO) {
			updateScreenScale();
			Gdx.gl.glViewport(0, 0, width, height);
			updateSize(width, height);
		}
	}

	@Override
	public void pause() {
		paused = true;
		gameMode._pause();
	}

	@Override
	public void resume() {
		// The mode resumes before the flag clears, so render stays idle until the mode is ready.
		gameMode._resume();
		paused = false;
	}

	private void updateSize(int screenWidth, int screenHeight) {
		width = screenWidth;
		height = screenHeight;

		graphics.updateSize(screenWidth, screenHeight);

		gameMode._sizeChanged(screenWidth, screenHeight);
	}

	public static void addGestureDetector() {
		if (gestureDetector != null && !gestureAdded) {
			GameApp.addInputProcessor(gestureDetector);
			gestureAdded = true;
		}
	}

	public static void addInputProcessor(InputProcessor processor) {
		inputMultiplexer.addProcessor(processor);
	}

	public static void removeInputProcessor(InputProcessor processor) {
		inputMultiplexer.removeProcessor(processor);
	}

	public static void addStage() {
		if (stage != null && !stageAdded) {
			GameApp.addInputProcessor(stage);
			stageAdded = true;
		}
	}

	/**
	 * Scales to the tighter axis against an 800x480 design: at 1280x720 the ratios are 1.6 and
	 * 1.5, so scale becomes 1.5 with FitMode.H; at exactly 800x480 scale is 1 and fitMode keeps
	 * its old value.
	 */
	private void updateScreenScale() {
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		ScreenMetrics.screenWidth = width;
		ScreenMetrics.screenHeight = height;
		ScreenMetrics.widthRatio = ScreenMetrics.screenWidth / 800f;
		ScreenMetrics.heightRatio = ScreenMetrics.screenHeight / 480f;
		if (ScreenMetrics.heightRatio == 1 && ScreenMetrics.widthRatio == 1) {
			ScreenMetrics.scale = 1;
		} else if (ScreenMetrics.heightRatio > ScreenMetrics.widthRatio) {
			ScreenMetrics.scale = ScreenMetrics.widthRatio;
			ScreenMetrics.fitMode = FitMode.W;
			Gdx.app.error("Zoom", "CW");
		} else {
			ScreenMetrics.scale = ScreenMetrics.heightRatio;
			ScreenMetrics.fitMode = FitMode.H;
			Gdx.app.error("Zoom", "CH");
		}
	}

	private void updateCamera() {
		GL10 gl = Gdx.gl10;
		camera.update();
		if (gl != null)
			camera.apply(gl);
		graphics.batch.setProjectionMatrix(camera.combined);
	}

	static private int pointerCount = 0;
	static private int pointerIndex = 0;
	/**
	 * Reset to 1 by dispose.
	 */
	static private float tickAccumulator = 1;

	private static InputMultiplexer inputMultiplexer = null;
	private static boolean gestureAdded = false;
	private static GestureDetector gestureDetector = null;
	private static boolean stageAdded = false;

	/**
	 * The D-pad up/down keys act as volume keys and count as handled; every other key goes to the
	 * mode.
	 */
	@Override
	public boolean keyDown(int keycode) {
		boolean handled = true;
		switch (keycode) {
		case Keys.DPAD_UP:
		case Keys.VOLUME_UP:
			platform.volumeUp();
			break;
		case Keys.DPAD_DOWN:
		case Keys.VOLUME_DOWN:
			platform.volumeDown();
			break;
		default:
			handled = (gameMode._keyDown(keycode));
			break;
		}
		return handled;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return gameMode._keyUp(keycode);
	}

	/**
	 * Only the first pointer is forwarded; extra fingers return false so later processors may take
	 * them.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
		if (pointer > 0)
			return handled;
		touching = true;
		handled = gameMode._touchDown(screenX, screenY);
		return handled;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
		if (pointer > 0)
			return handled;
		touching = false;
		handled = gameMode._touchUp(screenX, screenY);
		return handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean handled = false;
		if (pointer > 0)
			return handled;
		handled = gameMode._touchDragged(screenX, screenY);
		return handled;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return gameMode._tap(x, y, count, button);
	}

	@Override
	public boolean longPress(float x, float y) {
		return gameMode._longPress(x, y);
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return gameMode._fling(velocityX, velocityY, button);
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return gameMode._pan(x, y, deltaX, deltaY);
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return gameMode._zoom(initialDistance, distance);
	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
		return gameMode._pinch(initialFirstPointer, initialSecondPointer, firstPointer, secondPointer);
	}

	/**
	 * One frame at 40 frames per second: 25,000,000 ns.
	 */
	private static long frameBudgetNanos = (1000000000L / 40L) * 1;

	/**
	 * Only the first platform passed in is kept, until dispose clears it.
	 */
	public GameApp(AndroidPlatform platform) {
		super();
		if (GameApp.platform == null)
			GameApp.platform = platform;
	}
}
