/*
 * Exposes Battle objects to Lua as opaque handles through thirteen functions installed in the
 * global BATTLE table, each instance carrying an id that execute dispatches on. A handle is
 * created, prepared with a PVE or PVP team read from Lua tables, started, then driven by update,
 * draw and touch calls until IsBattleEnd reports true, and finally deleted. Created handles are
 * tracked in activePlayers. Any exception during a call prints its stack trace and exits the app.
 */
package com.dralatec.lua;

import com.dralatec.pub.GameApp;

import java.util.ArrayList;
import java.util.HashSet;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

import com.dralatec.battle.General;
import com.dralatec.battle.SkillSlot;
import com.dralatec.battle2.Battle;
import com.dralatec.update.ErrorReporter;

/*
 * 战斗PVE PVP相关类
 */

public class BattlePlayerFunction extends JavaFunction {
	/**
	 * Every LuaBinding built by register; LuaManager.dispose clears it together with
	 * activePlayers.
	 */
	public static ArrayList registry = new ArrayList();
	/**
	 * Handles created by createPlayer, removed again by destroyPlayer.
	 */
	public static HashSet activePlayers = new HashSet();
	
	private int functionId = 0;
	
	/**
	 * fid picks the branch execute runs; register assigns ids 1 through 13.
	 */
	public BattlePlayerFunction(LuaState L, int fid) {
		super(L);
		functionId = fid;
	}
	
	private int createPlayer(){
		//创建一个Player
		Battle player = new Battle();
		
		// Lua sees the handle, not the Battle, so destroyPlayer can null the Battle and later
		// calls on the same handle turn into no-ops.
		PlayerHandle handle = new PlayerHandle(this, player);
		
		activePlayers.add(handle);
		
		L.pushJavaObject(handle);
		
		return 1;
	}
	
	private int destroyPlayer(){
		PlayerHandle handle = (PlayerHandle)LuaHelper.toJavaObject(L, -1);
		// A handle that was already destroyed has a null player, so a second DeleteBattlePlayer
		// does nothing.
		if(handle != null && handle.getPlayer() != null){
			activePlayers.remove(handle);
			
			handle.getPlayer().dispose();
			
			handle.clear(null);
		}
		
		return 0;
	}
	
	/**
	 * Reads the Lua array at pos into General objects in order 1..n, each element a table of
	 * numeric fields plus an "sks" array of skill tables; the stack ends at the depth it started.
	 */
	public static ArrayList readPlayers(LuaState L, int pos){
		ArrayList list = new ArrayList();
		
		int l = LuaHelper.tableLength(L, pos);
		
		for(int i=1;i<=l;i++){
			L.pushNumber(i);
			// The pushed key sits on top, so a negative index shifts down one to reach the same
			// table: pos -2 becomes -3.
			L.getTable(pos > 0 ? pos : pos - 1);
			
			//解析玩家
			General g = new General();
			
			// Each setter takes the field key written beside it; a missing key reads as 0 through
			// toNumber.
			g.setLevel((int)LuaHelper.getNumberField(L, -1, "cd"));
			g.setAttack((int)LuaHelper.getNumberField(L, -1, "lv"));
			
			g.setDefense((int)LuaHelper.getNumberField(L, -1, "stn"));
			g.setHit((int)LuaHelper.getNumberField(L, -1, "life"));
			g.setDodge((int)LuaHelper.getNumberField(L, -1, "speed"));
			g.setCrit((int)LuaHelper.getNumberField(L, -1, "wg"));
			g.setCritResist((int)LuaHelper.getNumberField(L, -1, "wf"));
			
			g.setIntellect((int)LuaHelper.getNumberField(L, -1, "fg"));
			g.setStrength((int)LuaHelper.getNumberField(L, -1, "ff"));
			
			g.setMaxHp((int)LuaHelper.getNumberField(L, -1, "mz"));
			g.setCurHp((int)LuaHelper.getNumberField(L, -1, "sb"));
			g.setRage((int)LuaHelper.getNumberField(L, -1, "bj"));
			g.setCamp((int)LuaHelper.getNumberField(L, -1, "rs"));
			
			//读取技能
			L.pushString("sks");
			// Replaces the "sks" key with the element's skill array, leaving the element table at
			// -2.
			L.getTable(-2);
			
			ArrayList slots = new ArrayList();
			
			int sl = LuaHelper.tableLength(L, -1);
			
			for(int j=1;j<=sl;j++){
				L.pushNumber(j);
				// With j pushed, the skill array is at -2; the slot table replaces j on top.
				L.getTable(-2);
				
				//读取一个slot
				SkillSlot slot = new SkillSlot();
				
				slot.setSkillCode((int)LuaHelper.getNumberField(L, -1, "cd"));
				slot.setQuality((int)LuaHelper.getNumberField(L, -1, "qua"));
				slot.setLevel((int)LuaHelper.getNumberField(L, -1, "lv"));
				
				slots.add(slot);
				
				// Pops the slot table so the skill array is back on top for the next j.
				L.pop(1);
			}
			
			g.setSkills(slots);
			
			// Pops the skill array; the pop after list.add removes the element table, so the next
			// i sees the original stack.
			L.pop(1);
			
			list.add(g);
			
			L.pop(1);
		}
		
		return list;
	}
	
	/**
	 * Arguments arrive as (handle, team1, team2, fighter): fighter at -1, team2 at -2, team1 at
	 * -3, handle at -4.
	 */
	private int initPvpPlayer(){
		//PVP初始化
		int fighter = (int)L.toNumber(-1);
		
		// readPlayers restores the stack depth, so -3 still points at team1 after reading team2.
		ArrayList team2 = readPlayers(L, -2);
		ArrayList team1 = readPlayers(L, -3);
		
		PlayerHandle handle = (PlayerHandle)LuaHelper.toJavaObject(L, -4);
		
		if(handle != null && handle.getPlayer() != null){
			handle.getPlayer().preparePvpBattle(team1, team2, fighter);
		}
		
		return 0;
	}
	
	/**
	 * Arguments are (handle, team, area).
	 */
	private int initPvePlayer(){
		int area = (int)L.toNumber(-1);

		ArrayList team = readPlayers(L, -2);
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -3);
		
		if(h != null && h.getPlayer() != null){
			h.getPlayer().prepareAreaBattle(team, area);
		}
		
		return 0;
	}
	
	private int startPlayer(){
		// Arguments are (handle, rd, ret); for a dead handle the incoming ret is pushed back
		// unchanged.
		int ret = (int)L.toNumber(-1);
		int rd = (int)L.toNumber(-2);
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -3);
		if(h != null && h.getPlayer() != null){
			ret = h.getPlayer().startBattle(rd, ret);
		}
		
		L.pushNumber(ret);
		return 1;
	}
	
	private int updatePlayer(){
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -1);
		if(h != null && h.getPlayer() != null){
			h.getPlayer().update();
		}
		return 0;
	}
	
	private int drawPlayer(){
		int y = (int)L.toNumber(-1);
		int x = (int)L.toNumber(-2);
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -3);
		if(h != null && h.getPlayer() != null){
			h.getPlayer().render(x, y);
		}
		return 0;
	}
	
	private int stopPlayer(){
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -1);
		if(h != null && h.getPlayer() != null){
			h.getPlayer().stopBattle();
		}
		
		return 0;
	}
	
	private int isBattleEnd(){
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -1);

		boolean b = false;
		
		if(h != null && h.getPlayer() != null){
			b = h.getPlayer().isFinished();
		}
		
		// A dead handle reports false, not finished.
		L.pushBoolean(b);
		
		return 1;
	}
	
	private int touchDownPlayer(){
		int y = (int)L.toNumber(-1);
		int x = (int)L.toNumber(-2);
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -3);
		if(h != null && h.getPlayer() != null){
			h.getPlayer().onPressed(x, y);
		}
		return 0;
	}
	
	private int touchUpPlayer(){
		int y = (int)L.toNumber(-1);
		int x = (int)L.toNumber(-2);
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -3);
		if(h != null && h.getPlayer() != null){
			h.getPlayer().onTouchUp(x, y);
		}
		return 0;
	}
	
	/**
	 * Returns two values, team 0 HP then team 1 HP, both 0 for a dead handle.
	 */
	private int getTotalLife(){
		int r = 0;
		int l = 0;
		
		PlayerHandle h = (PlayerHandle)LuaHelper.toJavaObject(L, -1);
		if(h != null && h.getPlayer() != null){
			Battle player = h.getPlayer();
			r = player.getTeamHp(0);
			l = player.getTeamHp(1);
		}
		
		L.pushNumber(r);
		L.pushNumber(l);
		
		return 2;
	}
	
	private int sendFight(){
		// Arguments are (type, string), passed to ErrorReporter's async report and echoed to
		// stdout.
		int t = (int)L.toNumber(-2);
		String str = L.toString(-1);
		
		ErrorReporter.reportErrorAsync(t, str);
		
		System.out.println("sendFightToServer type:" + t + " str:" + str);
		
		return 0;
	}
	
	/**
	 * Lua calls these by the exact names given here; calling register again appends more bindings
	 * to registry.
	 */
	public static void register(LuaState L){
		registry.add(new LuaBinding("NewBattlePlayer", new BattlePlayerFunction(L, 1)));
		registry.add(new LuaBinding("DeleteBattlePlayer", new BattlePlayerFunction(L, 2)));
		registry.add(new LuaBinding("InitBattlePlayerPVP", new BattlePlayerFunction(L, 3)));
		registry.add(new LuaBinding("InitBattlePlayerPVE", new BattlePlayerFunction(L, 4)));
		registry.add(new LuaBinding("StartBattlePlayer", new BattlePlayerFunction(L, 5)));
		registry.add(new LuaBinding("UpdateBattlePlayer", new BattlePlayerFunction(L, 6)));
		registry.add(new LuaBinding("DrawBattlePlayer", new BattlePlayerFunction(L, 7)));
		registry.add(new LuaBinding("StopBalltePlayer", new BattlePlayerFunction(L, 8)));
		registry.add(new LuaBinding("IsBattleEnd", new BattlePlayerFunction(L, 9)));
		registry.add(new LuaBinding("TouchDownPlayer", new BattlePlayerFunction(L, 10)));
		registry.add(new LuaBinding("TouchUpPlayer", new BattlePlayerFunction(L, 11)));
		registry.add(new LuaBinding("GetTotalLife", new BattlePlayerFunction(L, 12)));
		registry.add(new LuaBinding("SendFightToServer", new BattlePlayerFunction(L, 13)));
		
		LuaBinding.registerAll(L, registry, "BATTLE");
	}
	
	@Override
	public int execute(){
		int ret = 0;
		
		// Any exception, including a ClassCastException when the argument is not a PlayerHandle,
		// exits the app and leaves ret at 0.
		try{
		switch(functionId){
		case 1:
			ret = createPlayer();
			break;
		case 2:
			ret = destroyPlayer();
			break;
		case 3:
			ret = initPvpPlayer();
			break;
		case 4:
			ret = initPvePlayer();
			break;
		case 5:
			ret = startPlayer();
			break;
		case 6:
			ret = updatePlayer();
			break;
		case 7:
			ret = drawPlayer();
			break;
		case 8:
			ret = stopPlayer();
			break;
		case 9:
			ret = isBattleEnd();
			break;
		case 10:
			ret = touchDownPlayer();
			break;
		case 11:
			ret = touchUpPlayer();
			break;
		case 12:
			ret = getTotalLife();
			break;
		case 13:
			ret = sendFight();
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
			
			//退出程序
			GameApp.platform.Exit();
		}
		
		return ret;
	}
}
