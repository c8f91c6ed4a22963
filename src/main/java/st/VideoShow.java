/*
 * A game mode whose only work is in painting: while the global mode is the video mode it clears
 * the screen each frame, counts frames, and on the third such frame starts the SurfaceVideo
 * activity once, with no transition animation. Every input handler returns false, so no event is
 * consumed, and the lifecycle hooks do nothing.
 */
package st;

import android.annotation.TargetApi;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.os.SurfaceVideo;

public class VideoShow implements GameMode {

	public static SurfaceVideo va = null;
	private CachedImage img = null;


	@Override
	public void _init() {

	}

	@Override
	public void _dispose() {

	}

	@Override
	public void _leaveMode() {
	}

	@Override
	public void _changeMode() {

	}

	@Override
	public void _sizeChanged(int w, int h) {

	}

	@Override
	public void _paint(Graphics g) {

		if (GSPlay.mode == C.MODE_VIDEO) {
			// opaque black
			g.clearScreen(-16777216);
			// No hook of this class resets count or havePlayed, so the video starts at most once
			// per instance unless havePlayed is cleared from outside.
			count++;

			// start the video only after a few frames have been drawn
			if( count>2 && !havePlayed ){
				havePlayed = true;
				showVideo();
			}
		}
			

	}

	@Override
	public void _timerTicker() {

	}

	@Override
	public boolean _touchDown(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean _touchDragged(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean _touchUp(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean _longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean _pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean _fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean _tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean _zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean _pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		return false;
	}

	@Override
	public boolean _keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean _keyUp(int keycode) {
		return false;
	}

	@Override
	public void _pause() {
		
	}

	private int count = 0 ;

	public boolean havePlayed = false ;
	@Override
	public void _resume() {
		
	}

	@TargetApi(5)
	public void showVideo() {

		Intent intent = new Intent(STA.active, SurfaceVideo.class);
		STA.active.startActivity(intent);
		STA.active.overridePendingTransition(0, 0);
		
	}
}
