/*
 * Forwards Lua analytics calls made through the table TD to the AnalyticsClient from
 * GameApp.platform, logging each call under tag "TD" first. register maps each Lua name to a
 * TalkingDataFunction carrying its own id, and execute dispatches on that id. Each handler reads
 * its arguments from the Lua stack, calls the client, and returns 0, so Lua receives no results.
 * The client is fetched into a static field during class initialisation, so GameApp.platform has
 * to be available before this class is first used.
 */
package com.dralatec.lua;

import com.badlogic.gdx.Gdx;
import com.dralatec.analytics.AnalyticsClient;
import com.dralatec.pub.GameApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public class TalkingDataFunction extends JavaFunction {

	private int functionId = 0;

	/**
	 * Shared by all instances; every handler reports through this single client.
	 */
	public static AnalyticsClient talkingData = GameApp.platform
			.getTalkingData();

	// 设置帐号
	private int setAccount() {
		String account = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置帐号:" + account);
		talkingData.setAccount(account);
		return 0;
	}

	// 设置帐号类型
	private int setAccountType() {
		String type = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置帐号类型:" + type);
		talkingData.setAccountType(type);
		return 0;
	}

	// 设置帐号名称
	private int setAccountName() {
		String name = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置帐号名称:" + name);
		talkingData.setAccountName(name);
		return 0;
	}

	// 设置等级
	private int setLevel() {
		// Lua numbers arrive as doubles; the cast truncates toward zero, so 12.9 becomes level 12.
		int level = (int) L.toNumber(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置等级:" + level);
		talkingData.setLevel(level);
		return 0;
	}

	// 设置性别
	private int setGender() {
		String gender = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置性别:" + gender);
		talkingData.setGender(gender);
		return 0;
	}

	// 设置年龄
	private int setAge() {
		int age = (int) L.toNumber(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置年龄:" + age);
		talkingData.setAge(age);
		return 0;
	}

	// 设置服务器名称
	private int setGameServer() {
		String server = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 设置服务器名称:" + server);
		talkingData.setGameServer(server);
		return 0;
	}

	// 准备付费
	private int onChargeRequest() {
		// Six arguments in call order: the first (orderID) is deepest at -6, and the last
		// (paymentType) is on top at -1.
		String orderID = L.toString(-6);
		String iapID = L.toString(-5);
		double currencyAmount = L.toNumber(-4);
		String currencyType = L.toString(-3);
		double virtualCurrencyAmount = L.toNumber(-2);
		String paymentType = L.toString(-1);

		Gdx.app.log(
				"TD",
				"TalkingData ---------- 准备付费 订单:" + orderID + " 礼包:" + iapID
						+ " 金额:" + currencyAmount + " 类型:" + currencyType
						+ " 元宝:" + virtualCurrencyAmount + " 支付:"
						+ paymentType);

		talkingData.onChargeRequest(orderID, iapID, currencyAmount,
				currencyType, virtualCurrencyAmount, paymentType);
		return 0;
	}

	// 付费成功
	private int onChargeSuccess() {
		String orderID = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 付费成功 订单:" + orderID);
		talkingData.onChargeSuccess(orderID);
		return 0;
	}

	// 获赠虚拟币
	private int onReward() {
		// Arguments are (amount, reason), read from -2 and -1.
		double virtualCurrencyAmount = L.toNumber(-2);
		String reason = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 获赠虚拟币 金额:"
				+ virtualCurrencyAmount + " 原因:" + reason);
		talkingData.onReward(virtualCurrencyAmount, reason);
		return 0;
	}

	// 消费虚拟币
	private int onPurchase() {
		// Arguments are (item, number, price). number is truncated to an int and price stays a
		// double; for example, ("potion", 3, 9.5) is reported as 3 at 9.5.
		String item = L.toString(-3);
		int number = (int) L.toNumber(-2);
		double price = L.toNumber(-1);
		Gdx.app.log("TD", "TalkingData ---------- 消费虚拟币 道具:" + item + " 数量:"
				+ number + " 单价:" + price);
		talkingData.onPurchase(item, number, price);
		return 0;
	}

	// 使用物品
	private int onUse() {
		String item = L.toString(-2);
		int number = (int) L.toNumber(-1);
		Gdx.app.log("TD", "TalkingData ---------- 使用物品 道具:" + item + " 数量:"
				+ number);
		talkingData.onUse(item, number);
		return 0;
	}

	// 任务开始
	private int onBegin() {
		String missionID = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 任务开始:" + missionID);
		talkingData.onBegin(missionID);
		return 0;
	}

	// 任务完成
	private int onCompleted() {
		String missionID = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 任务完成:" + missionID);
		talkingData.onCompleted(missionID);
		return 0;
	}

	// 任务失败
	private int onFailed() {
		String missionID = L.toString(-2);
		String cause = L.toString(-1);
		Gdx.app.log("TD", "TalkingData ---------- 任务失败:" + missionID + " 原因:"
				+ cause);
		talkingData.onFailed(missionID, cause);
		return 0;
	}

	// 自定义事件
	private int onEvent() {
		// Expects (eventName, params), where params is an array-like table of {key=..., value=...}
		// entries on top of the stack.
		String eventName = L.toString(-2);
		Gdx.app.log("TD", "TalkingData ---------- 自定义事件:" + eventName);
		Map params = readEventParams(L, -1);
		talkingData.onEvent(eventName, params);
		return 0;
	}

	// 读取事件参数
	private static Map readEventParams(LuaState L, int idx) {
		HashMap map = new HashMap();
		int paramCount = LuaHelper.tableLength(L, idx);
		// Copies the table to the top, so it sits at -2 whenever an entry is pushed above it,
		// whatever idx was.
		L.pushValue(idx);
		for (int i = 1; i <= paramCount; i++) {
			L.pushNumber(i);
			// Replaces the pushed index i with table[i]; the entry is now at -1 and the table at
			// -2.
			L.getTable(-2);
			// Here -2 is the entry, so these lookups read entry.key and then entry.value.
			L.pushString("key");
			L.getTable(-2);
			String key = L.toString(-1);
			L.pop(1);

			L.pushString("value");
			L.getTable(-2);
			Object value;
			// Numbers are checked first so they keep a numeric type; only non-numbers become text.
			if (L.isNumber(-1))
				value = L.toNumber(-1);
			else if (L.isBoolean(-1))
				value = String.valueOf(L.toBoolean(-1));
			else
				value = String.valueOf(L.toString(-1));
			L.pop(1);

			map.put(key, value);
			// Pops the entry, leaving the copied table on top for the next index.
			L.pop(1);

			// A missing value is stored as the text "null", so value is never null here.
			Gdx.app.log("TD", "    -->Key:" + key + " value:"
					+ value.toString());
		}
		// Pops the copy pushed before the loop, returning the stack to its height on entry.
		L.pop(1);
		return map;
	}

	public TalkingDataFunction(LuaState L, int fid) {
		super(L);
		this.functionId = fid;
	}

	public static ArrayList registry = new ArrayList();

	/**
	 * Each id here must match a case in execute.
	 */
	public static void register(LuaState L) {
		registry.add(new LuaBinding("SetAccount", new TalkingDataFunction(L, 1)));
		registry.add(new LuaBinding("SetAccountType", new TalkingDataFunction(
				L, 2)));
		registry.add(new LuaBinding("SetAccountName", new TalkingDataFunction(
				L, 3)));
		registry.add(new LuaBinding("SetLevel", new TalkingDataFunction(L, 4)));
		registry.add(new LuaBinding("SetGender", new TalkingDataFunction(L, 5)));
		registry.add(new LuaBinding("SetAge", new TalkingDataFunction(L, 6)));
		registry.add(new LuaBinding("SetGameServer", new TalkingDataFunction(L,
				7)));
		registry.add(new LuaBinding("OnChargeRequest", new TalkingDataFunction(
				L, 8)));
		registry.add(new LuaBinding("OnChargeSuccess", new TalkingDataFunction(
				L, 9)));
		registry.add(new LuaBinding("OnReward", new TalkingDataFunction(L, 10)));
		registry.add(new LuaBinding("OnPurchase", new TalkingDataFunction(L, 11)));
		registry.add(new LuaBinding("OnUse", new TalkingDataFunction(L, 12)));
		registry.add(new LuaBinding("OnBegin", new TalkingDataFunction(L, 13)));
		registry.add(new LuaBinding("OnCompleted", new TalkingDataFunction(L,
				14)));
		registry.add(new LuaBinding("OnFailed", new TalkingDataFunction(L, 15)));
		registry.add(new LuaBinding("OnEvent", new TalkingDataFunction(L, 16)));

		LuaBinding.registerAll(L, registry, "TD");
	}

	// 函数执行入口
	@Override
	public int execute() {
		// Ids 1-16 map one-to-one to the names in register; any other id does nothing.
		switch (functionId) {
		case 1:
			return setAccount();
		case 2:
			return setAccountType();
		case 3:
			return setAccountName();
		case 4:
			return setLevel();
		case 5:
			return setGender();
		case 6:
			return setAge();
		case 7:
			return setGameServer();
		case 8:
			return onChargeRequest();
		case 9:
			return onChargeSuccess();
		case 10:
			return onReward();
		case 11:
			return onPurchase();
		case 12:
			return onUse();
		case 13:
			return onBegin();
		case 14:
			return onCompleted();
		case 15:
			return onFailed();
		case 16:
			return onEvent();
		}
		return 0;
	}
}
