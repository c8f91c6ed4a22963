/*
 * Records one turn of a simulated battle. Each record holds which side and position acted, whether
 * it was a normal attack, a treasure skill or the final HP comparison, and an AttackResult for
 * each target. BattleSimulator creates one for each acting unit and fills it while that attack
 * resolves. It then appends the record to the caller's results list, and logAction prints them all
 * after the fight.
 */
package com.dralatec.battle;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Iterator;

public class BattleAction {
	private int side=0;
	private int position=0;
	private int actionType=0;//0:普攻 1:法宝 2:拼血量
	private int skill=0;
	private int quality=0;
	private int attackType=0;//攻击类型 0,单体 1,一排 2,直线 3,全体
	private ArrayList actions=null;
	/**
	 * selfHp and enemyHp are set only on type 2 records, which BattleSimulator writes once the
	 * round limit is reached.
	 */
	private int selfHp=0;
	private int enemyHp=0;
	
	public int getSelfHp() {
		return selfHp;
	}
	public void setSelfHp(int selfHp) {
		this.selfHp = selfHp;
	}
	public BattleAction()
	{
		actions=new ArrayList();
	}
	public void addResult(AttackResult res)
	{
		actions.add(res);
	}
	/**
	 * Returns true only when the given side differs from the acting side and one of the results
	 * names the given position, so a unit on the acting side never matches; it scans the results
	 * in order.
	 */
	public boolean hasResultAt(int befSide,int position)
	{
		if (befSide!=side)
		{
			Iterator it = actions.iterator();
			while (it.hasNext()) {
				AttackResult res=(AttackResult)it.next();
				if (res.getPosition()==position) return true;
			}
		}
		return false;
	}
	public int getEnemyHp() {
		return enemyHp;
	}
	public void setEnemyHp(int enemyHp) {
		this.enemyHp = enemyHp;
	}
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public int getSide() {
		return side;
	}
	public void setSide(int side) {
		this.side = side;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getSkill() {
		return skill;
	}
	public void setSkill(int skill) {
		this.skill = skill;
	}
	public ArrayList getActions() {
		return actions;
	}
	public void setAttackType(int attackType) {
		this.attackType = attackType;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}	
	public void logAction()
	{
		// Type 2 records carry no attack results, so only the two HP totals are printed for them.
		if (actionType!=2)
		{
			Gdx.app.log("Battle", "阵营："+getSide()+" 阵位："+getPosition());
			Gdx.app.log("Battle", "动作类型:"+actionType+" 技能:"+skill+" 品质:"+quality);
			Gdx.app.log("Battle", "攻击类型:"+attackType+" 攻击数量："+actions.size());
			for (int i=0;i<actions.size();i++)
			{
				AttackResult res=(AttackResult)actions.get(i);
				res.describe();
			}
		}
		else 
		{
			Gdx.app.log("Battle", "拼血 self:"+selfHp+" <==================> "+"enemy:"+enemyHp);
		}
	}
}
