/*
 * Carries one skill's code, level and quality from the parsed string to Skill.loadSkill. A new
 * slot starts with code 0, level 1 and quality 1, and quality 1 means attackLv1 in Skill.
 */
package com.dralatec.battle;

public class SkillSlot
{
	private int skillCode=0;
	private int quality=0;
	private int level=0;
	
	public SkillSlot()
	{
		quality=1;
		level=1;
	}
	
	public int getSkillCode()
	{
		return skillCode;
	}
	
	public void setSkillCode(int skillCode)
	{
		this.skillCode=skillCode;
	}

	public int getQuality()
	{
		return quality;
	}

	public void setQuality(int quality)
	{
		this.quality=quality;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int level)
	{
		this.level=level;
	}
}
