/*
 * Static helpers that write a string or long to the libGDX log, tagged "Debug".
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;

public class DebugLog {

	public static void debugLong(long value) {
		Gdx.app.log("Debug", Long.toString(value));
	}

	public static void debug(String value) {
		Gdx.app.log("Debug", value);
	}
}
