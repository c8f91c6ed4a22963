/*
 * Stand-in for LuaJava's JavaFunction (LuaJava is not served by any registry): a Java function that Lua
 * calls. Inside execute() index 1 of L's stack holds the function itself and the arguments follow it, so
 * the last argument is at -1; execute() pushes its results and returns how many of the top values Lua gets.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction {
	protected LuaState L;

	public JavaFunction(LuaState L) {
		this.L = L;
	}

	public abstract int execute() throws LuaException;
}
