/*
 * Holds one skill's data, loaded from the skills table for the code in a SkillSlot, together with
 * that slot. The slot's quality chooses which of the three attack rates getCurrentAttackLv
 * returns, so changing the slot's quality changes that result.
 */
package com.dralatec.battle;

import com.badlogic.gdx.Gdx;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;

public class Skill
{
	private String name="";
	private int triggerRate=0; 	//触发几率
	private int attackStyle=0; 	//攻击方式
	private int attackGrowth=0;  	//攻击成长率
	private int attackLv1=0;      	//攻击倍率1
	private int attackLv2=0;      	//攻击倍率2
	private int attackLv3=0;      	//攻击倍率3
	private int elementAttr=0;   	//属性
	private int types=0; 			//类型
	
	private SkillSlot slot=null;
	
	/**
	 * A new Skill gets a default slot with quality 1, so getCurrentAttackLv returns attackLv1
	 * until setSlot replaces the slot.
	 */
	public Skill()
	{
		slot=new SkillSlot();
	}
	
	/**
	 * Stores the given slot itself rather than a copy. Each call opens and closes its own
	 * connection. With no matching row, every field keeps its default, so the name is empty and
	 * all rates are 0.
	 */
	public static Skill loadSkill(SkillSlot skillSlot)
	{
		Skill s=new Skill();
		s.setSlot(skillSlot);
		
		String sql="SELECT types_,names,skillTriggerLv,attackStyle,attackgrowlv,attacklv1,attacklv2,attacklv3,elementAttr FROM skillsres WHERE code = "+skillSlot.getSkillCode();
		DatabaseHelper db=new DatabaseHelper();
		db.open(0);
		CursorReader cr=db.query(sql);
		if(cr.moveNext())	
		{
			s.setName(cr.getStringByName("names"));
			s.setTriggerRate(cr.getIntByName("skillTriggerLv"));
			s.setAttackStyle(cr.getIntByName("attackStyle"));
			s.setAttackGrowth(cr.getIntByName("attackgrowlv"));
			s.setAttackLv1(cr.getIntByName("attacklv1"));
			s.setAttackLv2(cr.getIntByName("attacklv2"));
			s.setAttackLv3(cr.getIntByName("attacklv3"));
			s.setElementAttr(cr.getIntByName("elementAttr"));
			s.setTypes(cr.getIntByName("types_"));
		}
		cr.close();
		db.close();
		
		return s;
	}

	public String getName()
	{
		return name;
	}

	public void setTriggerRate(int triggerRate)
	{
		this.triggerRate=triggerRate;
	}

	public void setName(String name)
	{
		this.name=name;
	}

	public int getTriggerRate()
	{
		return triggerRate;
	}

	public void setSlot(SkillSlot slot)
	{
		this.slot=slot;
	}

	public void setAttackStyle(int attackStyle)
	{
		this.attackStyle=attackStyle;
	}

	public int getAttackStyle()
	{
		return attackStyle;
	}

	public void setAttackGrowth(int attackGrowth)
	{
		this.attackGrowth=attackGrowth;
	}

	public SkillSlot getSlot()
	{
		return slot;
	}

	public void setAttackLv1(int attackLv1)
	{
		this.attackLv1=attackLv1;
	}

	public int getAttackGrowth()
	{
		return attackGrowth;
	}

	public void setAttackLv2(int attackLv2)
	{
		this.attackLv2=attackLv2;
	}
	
	public int getElementAttr()
	{
		return elementAttr;
	}

	public void setAttackLv3(int attackLv3)
	{
		this.attackLv3=attackLv3;
	}

	public int getTypes()
	{
		return types;
	}

	public void setElementAttr(int elementAttr)
	{
		this.elementAttr=elementAttr;
	}
	
	/**
	 * Quality 1, 2 or 3 selects attackLv1, attackLv2 or attackLv3, and any other quality returns
	 * 0. For example, quality 2 with an attacklv2 of 150 returns 150.
	 */
	public int getCurrentAttackLv()
	{
		int v=0;
		switch(slot.getQuality())
		{
			case 1:
				v=attackLv1;
				break;
			case 2:
				v=attackLv2;
				break;
			case 3:
				v=attackLv3;
				break;
		}
		
		return v;
	}

	public void setTypes(int types)
	{
		this.types = types;
	}
	
	/**
	 * Logs the slot's code, quality and level first, then the loaded skill values.
	 */
	public void dump()
	{
		Gdx.app.log("Battle", "法宝 编号:"+slot.getSkillCode()+" 品质:"+slot.getQuality()+" 等级:"+slot.getLevel());
		Gdx.app.log("Battle", "  -->名称:"+name+" 属性:"+elementAttr+" 触发几率:"+triggerRate+" 攻击方式:"+attackStyle+" 攻击成长率:"+attackGrowth+" 攻击倍率1:"+attackLv1+" 攻击倍率2:"+attackLv2+" 攻击倍率3:"+attackLv3);
	}
}
