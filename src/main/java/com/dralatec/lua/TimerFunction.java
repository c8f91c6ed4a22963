/*
 * Lets Lua create, query and delete CountdownTimer objects through the TIMER table. NewTimer
 * returns the timer as a Java object, which Lua passes back to GetLastSecond and DeleteTimer.
 * activeTimers holds every created timer until DeleteTimer removes it.
 */
package com.dralatec.lua;

import java.util.ArrayList;
import java.util.HashSet;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class TimerFunction extends JavaFunction {

	
	private int functionId = 0;

	public TimerFunction(LuaState L, int fid) {
		super(L);
		this.functionId = fid;
	}
	
	// 创建计时器
	private int createTimer() {
		// The argument is the duration in seconds; fractions are truncated, so 10.7 becomes 10.
		int lastSeconds = (int)L.toNumber(-1);
		Object obj = new CountdownTimer(this, lastSeconds);
		activeTimers.add(obj);
		L.pushJavaObject(obj);
		return 1;
	}
	
	public static ArrayList registry = new ArrayList();
	
	// 激活的计时器
	public static HashSet activeTimers = new HashSet();

	public static void register(LuaState L)
	{
		registry.add(new LuaBinding("NewTimer", new TimerFunction(L, 1)));
		registry.add(new LuaBinding("GetLastSecond", new TimerFunction(L, 2)));
		registry.add(new LuaBinding("DeleteTimer", new TimerFunction(L, 3)));
		LuaBinding.registerAll(L, registry, "TIMER");
	}
	

	// 获取剩余时间
	private int getRemainingSeconds() {
		CountdownTimer obj = null;
		try {
			obj = (CountdownTimer)L.toJavaObject(-1);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		// A failed conversion or nil leaves obj null, so Lua gets 0.
		int seconds = 0;
		if (obj != null)
			seconds = obj.getRemainingSeconds();
		L.pushNumber(seconds);
		return 1;
	}

	// 删除计时器
	private int deleteTimer() {
		CountdownTimer obj = (CountdownTimer)LuaHelper.toJavaObject(L, -1);
		// Removal only drops the set's reference; a timer Lua still holds keeps reporting its
		// remaining time.
		if (obj != null)
			activeTimers.remove(obj);
		return 0;
	}
	
	// 函数执行入口
	@Override
	public  int execute()
	{
		switch(functionId)
		{
		case 1: return createTimer();
		case 2: return getRemainingSeconds();
		case 3: return deleteTimer();
		}
		return 0;
	}

}
