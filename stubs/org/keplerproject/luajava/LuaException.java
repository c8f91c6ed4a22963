/*
 * Stand-in for LuaJava's LuaException (LuaJava is not served by any registry): the checked exception of
 * the LuaState calls that convert Java objects and functions.
 */
package org.keplerproject.luajava;

public class LuaException extends Exception {
	public LuaException(String message) {
		super(message);
	}
}
