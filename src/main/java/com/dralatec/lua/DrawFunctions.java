/*
 * Exposes three Lua drawing calls under DRAW, each a DrawFunctions instance whose type number
 * picks text, rectangle outline or filled rectangle. Every call reads its arguments from the Lua
 * stack, sets the colour on GameApp.graphics, then draws, and returns no Lua results.
 */
package com.dralatec.lua;

import com.dralatec.pub.GameApp;

import java.util.ArrayList;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public class DrawFunctions extends JavaFunction {
	public static ArrayList functions = new ArrayList();
	
	private int functionType = 0;
	
	public DrawFunctions(LuaState L, int t) {
		super(L);
		
		functionType = t;
	}
	
	private int drawText() {
		// Lua call is DrawText(s, option, align, r, g, b, alpha, x); the last argument is read
		// first at -1.
		int x = (int)L.toNumber(-1);
		int alpha = (int)L.toNumber(-2);
		int b = (int)L.toNumber(-3);
		int g = (int)L.toNumber(-4);
		int r = (int)L.toNumber(-5);
		int align = (int)L.toNumber(-6);
		int option = (int)L.toNumber(-7);
		String s = L.toString(-8);
		
		GameApp.graphics.setColor(r, g, b, alpha);
		GameApp.graphics.drawString(s, option, align, x);
		
		return 0;
	}
	
	private int drawRect() {
		// Lua call is DrawRect(x, y, w, h, r, g, b, alpha), read from the top of the stack down.
		int alpha = (int)L.toNumber(-1);
		int b = (int)L.toNumber(-2);
		int g = (int)L.toNumber(-3);
		int r = (int)L.toNumber(-4);
		int h = (int)L.toNumber(-5);
		int w = (int)L.toNumber(-6);
		int y = (int)L.toNumber(-7);
		int x = (int)L.toNumber(-8);
		
		GameApp.graphics.setColor(r, g, b, alpha);
		GameApp.graphics.drawRect(x, y, w, h);		
		
		return 0;
	}
	
	private int fillRect() {
		// Same argument order as DrawRect.
		int alpha = (int)L.toNumber(-1);
		int b = (int)L.toNumber(-2);
		int g = (int)L.toNumber(-3);
		int r = (int)L.toNumber(-4);
		int h = (int)L.toNumber(-5);
		int w = (int)L.toNumber(-6);
		int y = (int)L.toNumber(-7);
		int x = (int)L.toNumber(-8);
		
		GameApp.graphics.setColor(r, g, b, alpha);
		GameApp.graphics.fillRect(x, y, w, h);	
		
		return 0;
	}
	
	/**
	 * Dispatches on the type fixed at registration; any other type does nothing and returns 0.
	 */
	public int execute() {
		int r = 0;
		
		switch (functionType) {
		
		case 1:
			r = drawText();
			break;
			
		case 2:
			r = drawRect();
			break;
			
		case 3:
			r = fillRect();
			break;
		}
		
		return r;
	}
	
	public static void registerDraw(org.keplerproject.luajava.LuaState L) {
		functions.add(new LuaBinding("DrawText", new DrawFunctions(L, 1)));
		functions.add(new LuaBinding("DrawRect", new DrawFunctions(L, 2)));
		functions.add(new LuaBinding("FillRect", new DrawFunctions(L, 3)));
		
		LuaBinding.registerAll(L, functions, "DRAW");
	}
}
