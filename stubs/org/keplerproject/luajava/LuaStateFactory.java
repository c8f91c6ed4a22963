/*
 * Stand-in for LuaJava's LuaStateFactory (LuaJava is not served by any registry): makes a new Lua state
 * with no libraries opened, as luaL_newstate does.
 */
package org.keplerproject.luajava;

public final class LuaStateFactory {
	public static LuaState newLuaState() {
		return new LuaState();
	}
}
