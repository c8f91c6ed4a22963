/*
 * Describes one battle unit: its identity, element values, combat stats and a list of loaded Skill
 * objects. loadOgre fills it from an ogre row and that row's encoded skill string. loadGod copies
 * stats from a General and adds a name and element data from another table. In both cases skill
 * entries become SkillSlot objects first and are turned into Skill objects only after the unit's
 * cursor and connection are closed, with each Skill.loadSkill running its own query.
 */
package com.dralatec.battle;

import com.badlogic.gdx.Gdx;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class General2
{
	private int attribute=0;
	private int attributeParameter=0;
	private String name="";
	private int onField=0;
	private int code=0;
	private int position=0;
	/**
	 * loadOgre sets 1 and loadGod sets 0; 0 is also the default.
	 */
	private int kind=0;
	
	private int liftTop=0;
	private int normalAttack=0;
	private int normalDefense=0;
	private int magicAttack=0;
	private int magicDefense=0;
	private int speed=0;
	private int hitValue=0;
	private int dodgeValue=0;
	private int critValue=0;
	private int toughness=0;
	/**
	 * Holds Skill objects after a factory runs; dump casts every element to Skill.
	 */
	private ArrayList treasures=null;
	
	public General2()
	{
		treasures=new ArrayList();
	}
	
	/**
	 * With no matching row, the result keeps kind 1 and the requested code but has default stats,
	 * an empty name and no skills. Stat columns are read as doubles and cast to int, which
	 * truncates, so 12.9 becomes 12.
	 */
	public static General2 loadOgre(int gcode)
	{
		General2 g=new General2();
		
		g.setCode(gcode);
		g.setKind(1);
		
		ArrayList slots=new ArrayList();
		DatabaseHelper db=new DatabaseHelper();
		
		String sql="SELECT ogreName,elementAttr,attrGParameter,magicCodestr,liftTop,normalAttack,normalDefense,magicAttack,magicDefense,"+
					"speed,hitValue,dodgeValue,critvalue,toughnessValue FROM ogre WHERE codes = "+gcode;
		db.open(0);
		CursorReader cr=db.query(sql);
		if(cr.moveNext())	
		{
			slots=parseTreasures(cr.getStringByName("magicCodestr"));
			g.setName(cr.getStringByName("ogreName"));
			g.setAttribute(cr.getIntByName("elementAttr"));
			g.setAttributeParameter(cr.getIntByName("attrGParameter"));
			
			g.setLiftTop((int)cr.getDoubleByName("liftTop"));
			g.setNormalAttack((int)cr.getDoubleByName("normalAttack"));
			g.setNormalDefense((int)cr.getDoubleByName("normalDefense"));
			g.setMagicAttack((int)cr.getDoubleByName("magicAttack"));
			g.setMagicDefense((int)cr.getDoubleByName("magicDefense"));
			g.setSpeed((int)cr.getDoubleByName("speed"));
			g.setHitValue((int)cr.getDoubleByName("hitValue"));
			g.setDodgeValue((int)cr.getDoubleByName("dodgeValue"));
			g.setCritValue((int)cr.getDoubleByName("critvalue"));
			g.setToughness((int)cr.getDoubleByName("toughnessValue"));
		}
		cr.close();
		db.close();
		
		// Turns each parsed slot into a Skill in slot order, one query per slot.
		ArrayList treasures=new ArrayList();
		Iterator it=slots.iterator();
		while(it.hasNext())
		{
			SkillSlot slot=(SkillSlot)it.next();
			Skill skill=Skill.loadSkill(slot);
			treasures.add(skill);
		}
		
		g.setTreasures(treasures);
		
		return g;
	}
	
	//武神
	public static General2 loadGod(General src)
	{
		// Only name, attribute and attributeParameter come from the table keyed by src.getLevel().
		// If no row matches, they keep their defaults, and the stats below are still copied.
		General2 g=new General2();
		
		g.setKind(0);
		
		DatabaseHelper db=new DatabaseHelper();
		
		String sql="SELECT names,elementAttr,attrGParameter FROM godres WHERE code = "+src.getLevel();
		db.open(0);
		CursorReader cr=db.query(sql);
		if(cr.moveNext())	
		{
			
			g.setName(cr.getStringByName("names"));
			g.setAttribute(cr.getIntByName("elementAttr"));
			g.setAttributeParameter(cr.getIntByName("attrGParameter"));
		}
		cr.close();
		db.close();
		
		g.setCode(src.getLevel());
		// The copies do not match by name: position takes getDefense and liftTop takes getHit, so
		// Formation placement and the alive checks depend on those General values.
		g.setPosition(src.getDefense());
		g.setLiftTop(src.getHit());
		g.setSpeed(src.getDodge());
		
		g.setNormalAttack(src.getCrit());
		g.setNormalDefense(src.getCritResist());
		g.setMagicAttack(src.getIntellect());
		g.setMagicDefense(src.getStrength());
		g.setHitValue(src.getMaxHp());
		g.setDodgeValue(src.getCurHp());
		g.setCritValue(src.getRage());
		g.setToughness(src.getCamp());
		
		// Every element must be a SkillSlot, or the cast below throws.
		ArrayList slots=src.getSkills();
		
		ArrayList treasures=new ArrayList();
		Iterator it=slots.iterator();
		while(it.hasNext())
		{
			SkillSlot slot=(SkillSlot)it.next();
			Skill skill=Skill.loadSkill(slot);
			treasures.add(skill);
		}
		
		g.setTreasures(treasures);
		
		return g;
	}
	
	/**
	 * An empty string gives an empty list. Otherwise each '$'-separated segment must read
	 * 'skillCode#level#quality'; for example, '7#3#2' gives code 7, level 3 and quality 2. Empty
	 * segments are not skipped. Fewer than three fields throws ArrayIndexOutOfBoundsException, and
	 * a non-number throws NumberFormatException.
	 */
	private static ArrayList parseTreasures(String magicCodeStr)
	{
		ArrayList slots=new ArrayList();
		if(magicCodeStr.equals(""))
			return slots;
		
		String[] skills=magicCodeStr.split("\\$");
		for(String sr:skills)
		{
			String[] magicInfo=sr.split("#");
			SkillSlot slot=new SkillSlot();
			slot.setSkillCode(Integer.parseInt(magicInfo[0]));
			slot.setLevel(Integer.parseInt(magicInfo[1]));
			slot.setQuality(Integer.parseInt(magicInfo[2]));
			slots.add(slot);
		}
		
		return slots;
	}

	public int getKind()
	{
		return kind;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTreasures(ArrayList treasures)
	{
		this.treasures = treasures;
	}

	public int getOnField()
	{
		return onField;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public int getLiftTop()
	{
		return liftTop;
	}

	public void setOnField(int onField)
	{
		this.onField = onField;
	}

	public int getNormalAttack()
	{
		return normalAttack;
	}

	public void setLiftTop(int liftTop)
	{
		this.liftTop = liftTop;
	}

	public int getNormalDefense()
	{
		return normalDefense;
	}

	public void setNormalAttack(int normalAttack)
	{
		this.normalAttack = normalAttack;
	}

	public int getMagicAttack()
	{
		return magicAttack;
	}

	public void setNormalDefense(int normalDefense)
	{
		this.normalDefense = normalDefense;
	}

	public int getMagicDefense()
	{
		return magicDefense;
	}

	public void setMagicAttack(int magicAttack)
	{
		this.magicAttack = magicAttack;
	}

	public int getSpeed()
	{
		return speed;
	}

	public void setMagicDefense(int magicDefense)
	{
		this.magicDefense = magicDefense;
	}

	public int getHitValue()
	{
		return hitValue;
	}

	public void setSpeed(int speed)
	{
		this.speed = speed;
	}

	public int getDodgeValue()
	{
		return dodgeValue;
	}

	public void setHitValue(int hitValue)
	{
		this.hitValue = hitValue;
	}

	public int getCritValue()
	{
		return critValue;
	}

	public void setDodgeValue(int dodgeValue)
	{
		this.dodgeValue = dodgeValue;
	}

	public int getToughness()
	{
		return toughness;
	}

	public void setCritValue(int critValue)
	{
		this.critValue = critValue;
	}

	public ArrayList getTreasures()
	{
		return treasures;
	}

	public void setToughness(int toughness)
	{
		this.toughness = toughness;
	}

	public String getName()
	{
		return name;
	}

	public void setAttribute(int attribute)
	{
		this.attribute = attribute;
	}

	public int getAttribute()
	{
		return attribute;
	}

	public void setAttributeParameter(int attributeParameter)
	{
		this.attributeParameter = attributeParameter;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}
	
	/**
	 * Logs the header, stats and skill count, then calls each skill's own dump, and ends with a
	 * blank line.
	 */
	public void dump()
	{
		Gdx.app.log("Battle", "神将名称:"+name+" 阵位:"+position+" 属性:"+attribute+" 相克参数:"+attributeParameter);
		Gdx.app.log("Battle", "  -->生命:"+liftTop+" 物攻:"+normalAttack+" 物防:"+normalDefense+" 法攻:"+magicAttack+" 法防:"+magicDefense+" 速度:"+speed);
		Gdx.app.log("Battle", "  -->命中:"+hitValue+" 闪避:"+dodgeValue+" 暴击:"+critValue+" 韧性:"+toughness);
		Gdx.app.log("Battle", "法宝数量:"+treasures.size());
		
		Iterator it=treasures.iterator();
		while(it.hasNext())
			((Skill)it.next()).dump();
		
		Gdx.app.log("Battle", "");
	}
}
