/*
 * Replaces string.len with the Java String length of the top argument, counting UTF-16 units.
 */
package com.dralatec.lua;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

class StringLengthFunction extends JavaFunction{
	public StringLengthFunction(LuaState l){
		super(l);
	}
	
	@Override
	public int execute(){
		String str = L.toString(-1);
		
		L.pushNumber(str.length());
		return 1;
	}
}
