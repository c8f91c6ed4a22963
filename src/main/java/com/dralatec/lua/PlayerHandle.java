/*
 * Wraps a Battle for Lua; clear nulls it, so later calls through the handle do nothing.
 */
package com.dralatec.lua;

import com.dralatec.battle2.Battle;

class PlayerHandle{
	private Battle player = null;
	final BattlePlayerFunction owner;
	
	public PlayerHandle(BattlePlayerFunction function, Battle p){
		owner = function;
		
		player = p;
	}

	public Battle getPlayer() {
		return player;
	}
	
	public void clear(Battle p){
		player = null;
	}
}
