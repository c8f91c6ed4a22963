/*
 * Plain data holder for a unit's level, combat stats, HP, rage, camp and skill list, with a getter
 * and setter for each. No setter checks ranges, and nothing keeps curHp within maxHp.
 * BattleSimulator reads General2, not this class.
 */
package com.dralatec.battle;

import java.util.ArrayList;

public class General {
private int level=0;
private int attack=0;
private int defense=0;
private int hit=0;
private int dodge=0;
private int crit=0;
private int critResist=0;
private int intellect=0;
private int strength=0;
private int maxHp=0;
/**
 * curHp is stored apart from maxHp; any int, including a negative one or one above maxHp, is
 * accepted.
 */
private int curHp=0;
private int rage=0;
private int camp=0;
/**
 * Starts as an empty list, but setSkills can replace it with any list, including null, which
 * getSkills then returns.
 */
private ArrayList skills=new ArrayList();

public int getLevel() {
	return level;
}
public void setLevel(int level) {
	this.level = level;
}
public void setSkills(ArrayList skills) {
	this.skills = skills;
}
public int getAttack() {
	return attack;
}
public void setAttack(int attack) {
	this.attack = attack;
}
public int getDefense() {
	return defense;
}
public void setDefense(int defense) {
	this.defense = defense;
}
public ArrayList getSkills() {
	return skills;
}
public void setHit(int hit) {
	this.hit = hit;
}
public int getHit() {
	return hit;
}
public void setCrit(int crit) {
	this.crit = crit;
}
public int getCrit() {
	return crit;
}
public void setCritResist(int critResist) {
	this.critResist = critResist;
}
public int getCritResist() {
	return critResist;
}
public void setIntellect(int intellect) {
	this.intellect = intellect;
}
public int getIntellect() {
	return intellect;
}
public void setStrength(int strength) {
	this.strength = strength;
}
public int getStrength() {
	return strength;
}
public void setDodge(int dodge) {
	this.dodge = dodge;
}
public int getDodge() {
	return dodge;
}
public void setMaxHp(int maxHp) {
	this.maxHp = maxHp;
}
public int getMaxHp() {
	return maxHp;
}
public void setCurHp(int curHp) {
	this.curHp = curHp;
}
public int getCurHp() {
	return curHp;
}
public void setRage(int rage) {
	this.rage = rage;
}
public int getRage() {
	return rage;
}
public void setCamp(int camp) {
	this.camp = camp;
}
public int getCamp() {
	return camp;
}
}
