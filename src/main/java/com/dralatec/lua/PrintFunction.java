/*
 * Replaces Lua's print: logs only the top argument under the "Lua" tag and returns nothing.
 */
package com.dralatec.lua;

import com.badlogic.gdx.Gdx;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

class PrintFunction extends JavaFunction {
	public PrintFunction(LuaState l){
		super(l);
	}
	
	@Override
	public int execute(){
		String str = L.toString(-1);
		Gdx.app.log("Lua", str);
		return 0;
	}	
}
