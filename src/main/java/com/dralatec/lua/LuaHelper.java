/*
 * Static helpers for a LuaJava state: reading fields from tables on the stack, loading and running
 * script files from the bin resources, fetching Java userdata, and building new states with print
 * and string.len replaced by Java functions. getNumberField, getStringAt and tableLength leave the
 * stack at its starting depth.
 */
package com.dralatec.lua;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashSet;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import com.dralatec.cache.BinResource;

public final class LuaHelper {
	public static HashSet functions = new HashSet();
	
	//获得table的属性
	//从tp位置的table中以name为key取出数值
	public static double getNumberField(LuaState L, int tp, String name){
		// A negative index skips the pushed key: -1 becomes -2.
		if(tp <= 0) tp = tp - 1;
		
		L.pushString(name);
		L.getTable(tp);
		
		double value = L.toNumber(-1);
		L.pop(1);
		
		return value;
	}
	
	public static String getStringAt(LuaState L, int tp, int idx){
		if(tp < 0) tp = tp - 1;
		
		L.pushNumber(idx);
		L.getTable(tp);
		
		String value = L.toString(-1);
		L.pop(1);
		
		return value;
	}
	
	public static void runFile(LuaState L, String fileName){
		FileHandle handle = BinResource.resolveFile(fileName, true);
		byte[] data = handle.readBytes();
		
		if(L.LloadBuffer(data, fileName) != 0){
			Gdx.app.log("Lua", "Load file error!\n" + L.toString(-1));
			return;
		}
		
		// On success the chunk's return values stay on the stack; on failure the error message is
		// logged and left there.
		if(L.pcall(0, LuaState.LUA_MULTRET, 0) != 0){
			Gdx.app.log("Lua", "Run file error!\n" + L.toString(-1));
		}
	}
	
	public static Object toJavaObject(LuaState L, int n){
		Object o = null;
		
		try {
			o = L.toJavaObject(n);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		return o;
	}
	
	//取table长度
	public static int tableLength(LuaState L, int tPos){
		L.getGlobal("table");
		L.pushString("getn");
		L.getTable(-2);
		
		// The table library and getn sit above the target, so a negative index shifts by two: -1
		// becomes -3.
		L.pushValue(tPos > 0 ? tPos : tPos - 2);
		L.pcall(1, 1, 0);
		
		int l = (int)L.toNumber(-1);
		
		L.pop(2);
		
		return l;
	}

	public static LuaState newState(){
		//创建一个lua解释器
		LuaState l = LuaStateFactory.newLuaState();
		l.openLibs();
		
		//注册一些方法
		try {
			PrintFunction printFunc = new PrintFunction(l);
			l.pushJavaFunction(printFunc);
			l.setGlobal("print");
			// The set holds these Java objects until LuaManager.dispose clears it.
			functions.add(printFunc);
			
			StringLengthFunction lenFunc = new StringLengthFunction(l);
			l.getGlobal("string");
			l.pushString("len");
			l.pushJavaFunction(lenFunc);
			l.setTable(-3);
			l.pop(1);
			functions.add(lenFunc);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		return l;
	}
}
