package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.crypto.TextImageCallback;
import com.dralatec.crypto.TextRenderer;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mode controller that GameApp runs: it holds the current mode (ids in C) and hands every
 * frame, tick and input to the registered modes, each of which acts only while GSPlay.mode is its
 * own. Modes go video 9 -> logo 2 -> SDK login 10 -> update 8 -> game main 7.
 */
public class GSPlay implements GameMode, TextImageCallback {
	/**
	 * Each registered mode compares this with its own id before it acts.
	 */
	public static int mode = -1;
	public static int prevmode = -1;
	/** The mode asked for by setMode, applied by the next _changeMode; -1 when none is pending. */
	private static int nextmode = -1;

	/** Set by Channel.onCreate once the channel SDK is set up. */
	public static boolean InitSDK = false;
	/** Set by Globals.allowBegin. */
	public static boolean CanBeginGame = false;
	/** Reset by SDKLogin whenever the login screen starts over. */
	public static int beginGameCount = 0;
	/** Counts the text images rendered since UiPreviewer last reset it. */
	public static int createStringImageCount = 0;
	/** The root of external storage, to which BinResource.binDirectory is relative. */
	public static String ExternalStoragePath = "";

	/** Registered modes; iterated over a copy, so a mode may unregister itself while it is called. */
	private static final List<GameMode> players = new CopyOnWriteArrayList<GameMode>();
	private static GameMain gameMain = null;

	/** May be called from any thread; the change takes effect in the next frame's _changeMode. */
	public static synchronized void setMode(int newMode) {
		// Only the last call before the next _changeMode counts; it overwrites any earlier pending
		// mode.
		nextmode = newMode;
	}

	/**
	 * Reads and clears under the same lock as setMode, so a mode set at the same moment is not
	 * lost.
	 */
	private static synchronized int takeNextMode() {
		int next = nextmode;
		nextmode = -1;
		return next;
	}

	public static void unRegisterPlayer(GameMode player) {
		players.remove(player);
	}

	/** The video ended (SurfaceVideo tells this more than once): go on to the logo. */
	public static void onVideoEnd() {
		// Repeated calls before the switch only set the same pending mode again; calls after the
		// video has ended do nothing.
		if (mode == C.MODE_VIDEO)
			setMode(C.MODE_LOGO);
	}

	/** The logo or loading screen is done: log in first, or update first. */
	public static void onLoadEnd() {
		setMode(Config.SDKLOGIN_BEFORE_UPDATE ? C.MODE_SDKLogin : C.MODE_UPDATE);
	}

	/** The SDK login succeeded: update when that has not been done yet, else back to the game. */
	public static void startGame() {
		setMode(UpdateGame.haveUpdated ? C.MODE_GAMEMAIN : C.MODE_UPDATE);
	}

	/** The update is done (called on the GL thread): start the game main once, and enter it. */
	public static void onUpdateEnd() {
		// A second update end reuses the existing GameMain instead of registering another one.
		if (gameMain == null) {
			gameMain = new GameMain();
			players.add(gameMain);
			gameMain._init();
		}
		setMode(C.MODE_GAMEMAIN);
	}

	/** Loading steps of Load's worker thread (no GL there): step 0 reads the resource lists. */
	public void _loading(int step) {
		if (step == 0)
			Res.loadResList();
	}

	@Override
	public void createStringImage() {
		createStringImageCount++;
	}

	@Override
	public void _init() {
		ExternalStoragePath = Gdx.files.getExternalStoragePath();
		Res.init();
		// The update and login screens measure and draw text with the canvas font.
		GameApp.graphics.setFont(new Font(null, 0, 20, null));
		TextRenderer.setCallback(this);
		// Modes are called in the order they were registered, so in _paint a later mode draws over
		// an earlier one.
		players.add(new VideoShow());
		players.add(new Logo());
		players.add(new Load(this));
		players.add(new SDKLogin());
		players.add(new UpdateGame());
		players.add(new UiPreviewer());
		// The first mode; the video only when st.config.Config.showVideo is on, else the logo.
		setMode(Config.Start_Mode == C.MODE_VIDEO && !st.config.Config.showVideo ? C.MODE_LOGO : Config.Start_Mode);
	}

	/** Applies a pending mode once: every mode leaves the old one, then sees the new one. */
	@Override
	public void _changeMode() {
		// -1 means nothing is pending, which is the usual case on a frame.
		int next = takeNextMode();
		if (next < 0)
			return;
		// mode is set before the loops, so _leaveMode and _changeMode already see the new id; the
		// old id is in prevmode.
		prevmode = mode;
		mode = next;
		// Every mode's _leaveMode runs before the first _changeMode.
		for (GameMode p : players)
			p._leaveMode();
		for (GameMode p : players)
			p._changeMode();
	}

	@Override
	public void _dispose() {
		for (GameMode p : players)
			p._dispose();
		// Cleared only after every mode is disposed. Dropping gameMain means a later update end
		// builds a new one.
		players.clear();
		gameMain = null;
		Res.dispose();
		// Back to no mode and nothing pending, as before _init.
		mode = prevmode = nextmode = -1;
	}

	@Override
	public void _leaveMode() {
	}

	@Override
	public void _paint(Graphics g) {
		for (GameMode p : players)
			p._paint(g);
	}

	@Override
	public void _timerTicker() {
		for (GameMode p : players)
			p._timerTicker();
	}

	@Override
	public void _pause() {
		for (GameMode p : players)
			p._pause();
	}

	@Override
	public void _resume() {
		for (GameMode p : players)
			p._resume();
	}

	@Override
	public void _sizeChanged(int width, int height) {
		for (GameMode p : players)
			p._sizeChanged(width, height);
	}

	@Override
	public boolean _touchDown(int screenX, int screenY) {
		// Every mode gets the event even after another has handled it; the result is true when any
		// of them handled it.
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._touchDown(screenX, screenY);
		return handled;
	}

	@Override
	public boolean _touchDragged(int screenX, int screenY) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._touchDragged(screenX, screenY);
		return handled;
	}

	@Override
	public boolean _touchUp(int screenX, int screenY) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._touchUp(screenX, screenY);
		return handled;
	}

	@Override
	public boolean _keyDown(int keycode) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._keyDown(keycode);
		return handled;
	}

	@Override
	public boolean _keyUp(int keycode) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._keyUp(keycode);
		return handled;
	}

	@Override
	public boolean _tap(float x, float y, int count, int button) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._tap(x, y, count, button);
		return handled;
	}

	@Override
	public boolean _longPress(float x, float y) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._longPress(x, y);
		return handled;
	}

	@Override
	public boolean _fling(float velocityX, float velocityY, int button) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._fling(velocityX, velocityY, button);
		return handled;
	}

	@Override
	public boolean _pan(float x, float y, float deltaX, float deltaY) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._pan(x, y, deltaX, deltaY);
		return handled;
	}

	@Override
	public boolean _zoom(float initialDistance, float distance) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._zoom(initialDistance, distance);
		return handled;
	}

	@Override
	public boolean _pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
		boolean handled = false;
		for (GameMode p : players)
			handled |= p._pinch(initialFirstPointer, initialSecondPointer, firstPointer, secondPointer);
		return handled;
	}
}
