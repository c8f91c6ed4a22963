/*
 * Declares the callbacks through which GameApp drives the current game state. Lifecycle, frame,
 * timer, key, touch and gesture events each map to one underscore-prefixed method. The boolean
 * returns tell the InputMultiplexer whether an input or gesture was consumed.
 */
package com.dralatec.pub;

import com.badlogic.gdx.math.Vector2;

import st.Graphics;

/*GameMode defines the game behavior and rendering for the current game state. 
*/
public interface GameMode {

	/**
	 * GameApp calls this each frame, just before _paint.
	 */
	void _changeMode();

	void _dispose();

	boolean _pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);

	boolean _zoom(float initialDistance, float distance);

	boolean _pan(float x, float y, float deltaX, float deltaY);

	boolean _fling(float velocityX, float velocityY, int button);

	boolean _longPress(float x, float y);

	boolean _tap(float x, float y, int count, int button);

	void _sizeChanged(int width, int height);

	void _paint(Graphics g);

	void _timerTicker();

	boolean _touchDragged(int screenX, int screenY);

	boolean _touchUp(int screenX, int screenY);

	boolean _touchDown(int screenX, int screenY);

	boolean _keyUp(int keycode);

	boolean _keyDown(int keycode);

	void _resume();

	void _pause();

	/**
	 * GameApp.create calls this right after constructing the mode, before TouchRegistry.init.
	 */
	void _init();

	void _leaveMode();
}
