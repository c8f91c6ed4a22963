/*
 * Pairs a Lua-visible name with a JavaFunction; registerAll installs a list of such pairs as
 * fields of an existing global table named by category.
 */
package com.dralatec.lua;

import java.util.ArrayList;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class LuaBinding {
	private String name = "";
	private JavaFunction function = null;
	
	public LuaBinding(String name, JavaFunction func){
		this.name = name;
		this.function = func;
	}
	
	public static void registerAll(LuaState L, ArrayList bindings, String category){
		// The category table stays at -3 while each name and function are pushed above it; the
		// final pop removes it.
		L.getGlobal(category);
		for(Object o:bindings){
			LuaBinding b = (LuaBinding)o;
			try {
				L.pushString(b.getName());
				L.pushJavaFunction(b.getFunction());
				L.setTable(-3);
			} catch (LuaException e) {
				e.printStackTrace();
			}
		}
		L.pop(1);
	}
	
	public String getName() {
		return name;
	}

	public JavaFunction getFunction() {
		return function;
	}
	
	
}
