/*
 * Exposes platform SDK hooks to Lua under SDK. ReLogin switches the game into C.MODE_SDKLogin; the
 * other calls hand the Lua state to Channel and return whatever result count Channel reports.
 */
package com.dralatec.lua;

import java.util.ArrayList;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

import st.C;
import st.GSPlay;
import st.channel.Channel;

public class SdkFunctions extends JavaFunction {
	public static ArrayList functions = new ArrayList();
	
	private int functionType = 0;
	
	public SdkFunctions(LuaState L, int t) {
		super(L);
		
		functionType = t;
	}
	
	private int reLogin() {
		GSPlay.setMode(C.MODE_SDKLogin);
		
		return 0;
	}
	
	public int execute() {
		int r = 0;
		
		// No binding uses type 2; any type without a case does nothing and returns 0 results.
		switch (functionType) {
		case 1:
			r = reLogin();
			break;
		case 3:
			r = wantRecharge();
			break;
		case 4:
			r = sdkFunEx1();
			break;
		case 5:
			r = sdkFunEx2();
			break;
		case 6:
			r = sdkFunEx3();
			break;
		}
		
		return r;
	}
	
	private int wantRecharge() {
		// Channel receives the Lua state directly; its return value becomes the number of Lua
		// results.
		return Channel.wantCharge(L);
	}
	
	private int sdkFunEx1() {
		return Channel.sdkFunEx1(L);
	}
	
	private int sdkFunEx2() {
		return Channel.sdkFunEx2(L);
	}
	
	private int sdkFunEx3() {
		return Channel.sdkFunEx3(L);
	}
	
	public static void registerSdk(LuaState L) {
		functions.add(new LuaBinding("ReLogin", new SdkFunctions(L, 1)));
		functions.add(new LuaBinding("WantRecharge", new SdkFunctions(L, 3)));
		functions.add(new LuaBinding("SDKFunEx1", new SdkFunctions(L, 4)));
		functions.add(new LuaBinding("SDKFunEx2", new SdkFunctions(L, 5)));
		functions.add(new LuaBinding("SDKFunEx3", new SdkFunctions(L, 6)));
		
		LuaBinding.registerAll(L, functions, "SDK");
	}
}
