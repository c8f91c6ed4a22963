/*
 * Holds the outcome of one attack on one target: the target's formation position, a result code,
 * the HP lost and whether it died. BattleSimulator fills one for each target of an attack, and
 * describe logs it.
 */
package com.dralatec.battle;

import com.badlogic.gdx.Gdx;

public class AttackResult {
	private int position=0;//被攻击阵位
	private int result=0;//命中结果 0 普通命中 1 没有命中 3 暴击
	private int hp=0;//损血量
	private boolean dead=false;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setDead(boolean dead) {
		this.dead = dead;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getHp() {
		return hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public boolean isDead() {
		return dead;
	}
	public void describe()
	{
		Gdx.app.log("Battle", "被攻击者 阵位："+position+" 结果："+result+" 生命:"+hp+" 死亡："+dead);
	}
}
