/*
 * Runs a seeded, turn-based battle between two formations and grades the outcome. fight seeds the
 * random source and then calls runRound until one side is wiped out or five rounds have passed.
 * Each round merges both sides' units, orders them by speed and lets each living one attack the
 * opposing formation. performAttack picks a treasure or a normal attack, gathers targets, rolls
 * hit and critical, and writes the HP loss into currentAction. runRound then appends currentAction
 * to the shared results list. Every roll draws from the one random source in a fixed call order.
 */
package com.dralatec.battle;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Iterator;

public class BattleSimulator {
	private SeededRandom random=null;
	/**
	 * Points at the caller's list only while fight runs; runRound appends to it, so runRound must
	 * only be reached through fight.
	 */
	private ArrayList results=null;
	/**
	 * The record being built for the current attacker; performAttack writes into it, so runRound
	 * must create it before each attack.
	 */
	private BattleAction currentAction=null;
	public BattleSimulator()
	{
		random=new SeededRandom();
	}
	/**
	 * Magic attack is used only when a treasure fires and its type is 1; normal attacks, and
	 * treasures of any other type, use normal attack.
	 */
	private double pickAttackPower(General2 g,boolean useTreasure,int skillCategory)
	{
		if (useTreasure && skillCategory==1) {
			return g.getMagicAttack();
		}
		else {
			return g.getNormalAttack();
		}
	}
	/**
	 * Returns the treasure to fire this turn, or null for a normal attack. A treasure counts only
	 * if it has a slot with a skill code above 0 and its type is not 2. A first roll is checked
	 * against the sum of the trigger rates to decide whether any treasure fires. A second roll,
	 * scaled to that sum, picks one by walking the cumulative rates. Example: rates 20 and 30 sum
	 * to 50; a pick roll of 0.6 gives 30, which passes 20 but is under 50, so the second treasure
	 * fires.
	 */
	private Skill chooseTreasure(General2 g)
	{
		boolean hasActionTreasure=false;
		ArrayList treasures=g.getTreasures();
		if (treasures!=null && treasures.size()>0)
		{
			Iterator it = treasures.iterator();
			while (it.hasNext()) {
				Skill s=(Skill)it.next();
				if (s!=null && s.getSlot()!=null && s.getSlot().getSkillCode()>0 && s.getTypes()!=2) {
					//存在动作法宝
					hasActionTreasure=true;
					break;
				}			
			}
			if (hasActionTreasure)
			{
				int totalRate=0;
				// The roll is a whole percent from 0.00 to 0.99; with a total rate of 30 the
				// treasure fires when the roll is under 0.30, so 30 of 100 rolls.
				double nTreasureFactor=(double)random.nextInt(100)/(double)100;
				for (int i=0;i<treasures.size();i++)
				{
					Skill s=(Skill)treasures.get(i);
					if (s!=null && s.getSlot()!=null && s.getSlot().getSkillCode()>0 && s.getTypes()!=2)
					{
						//可以累加的法宝
						totalRate+=s.getTriggerRate();
					}
				}
				// A total of 100 or more passes every roll, since the roll is at most 0.99.
				if ((double)totalRate/100.0>nTreasureFactor)
				{
					//发动法宝
					double nChooseFactor=(double)random.nextInt(100)/(double)100*(double)totalRate;
					int nTempRate=0;
					for(int i=0;i<treasures.size();i++)
					{
						Skill s=(Skill)treasures.get(i);
						if (s!=null && s.getSlot()!=null && s.getSlot().getSkillCode()>0 && s.getTypes()!=2) {
							nTempRate+=s.getTriggerRate();
							if (nChooseFactor<nTempRate)
							{
								return s;
							}
						}						
					}
				}
			}
		}
		return null;
	}
	/**
	 * Resolves one unit's attack and returns its targets, so the caller can remove those left at 0
	 * HP or below. camp is the side being hit, 1 for the enemy and 0 for the own side. coeff
	 * scales damage only when camp is 1, so only damage dealt by own units is scaled.
	 */
	private ArrayList performAttack(General2 a,General2 d,Formation aform,Formation dform,int camp,float coeff)
	{
		ArrayList targets=new ArrayList();
		Skill s=chooseTreasure(a);
		boolean useTreasure=(s!=null);
		if (useTreasure)
		{
			//使用法宝
			currentAction.setActionType(1);
			currentAction.setAttackType(s.getAttackStyle());
			currentAction.setSkill(s.getSlot().getSkillCode());
			currentAction.setQuality(s.getSlot().getQuality());
			// A style outside 0 to 3 yields an empty target list, so the action records no
			// results.
			targets=collectTargets(s,a,d,aform,dform,camp);
			Gdx.app.log("Battle", "使用法宝:"+s.getName());
		}
		else {
			currentAction.setActionType(0);
			currentAction.setAttackType(0);
			currentAction.setSkill(0);
			targets.add(d);
			Gdx.app.log("Battle", "普通攻击");
		}
		for (int i=0;i<targets.size();i++)
		{
			General2 tg=(General2)targets.get(i);
			AttackResult res=new AttackResult();
			res.setPosition(tg.getPosition());
			//计算命中
			boolean isHit=rollHit(a,tg,useTreasure);
			//计算暴击
			boolean isCritical=false;
			if (isHit)
			{
				//命中成功才暴击，否则不暴击
				isCritical=rollCritical(a,tg);
				if (isCritical)
				{
					res.setResult(3);
					Gdx.app.log("Battle", "攻击"+tg.getName()+"出现暴击。");
				}
				else {
					res.setResult(0);
					Gdx.app.log("Battle", "攻击"+tg.getName()+"普通命中。");
				}
			}
			else {
				res.setResult(1);
				Gdx.app.log("Battle", "攻击"+tg.getName()+"没有命中。");
			}
			//计算损害
			double nDamage=0;
			if (isHit)
			{
				// On a normal attack s is null, and calcDamage then uses category 0 and a 100
				// percent rate.
				nDamage=calcDamage(a,tg,s,useTreasure);
			}
			if (isCritical)
			{
				//暴击1.5倍伤害
				nDamage*=1.5;
			}				
			double dbefore=tg.getLiftTop();
			// Example: 200 damage with coeff 1.2 against an enemy target becomes 240; damage to
			// own units stays 200.
			double nFinalDamage=(camp==1?coeff:1)*nDamage;
			Gdx.app.log("Battle", "伤害值：("+nDamage+"x"+(camp==1?coeff:1)+")="+nFinalDamage);
			// HP is truncated to int and may go below zero; death is judged by 0 or less, here and
			// in runRound.
			tg.setLiftTop((int)(dbefore-nFinalDamage));
			res.setHp((int)nFinalDamage);
			res.setDead(tg.getLiftTop()<=0);
			currentAction.addResult(res);
			Gdx.app.log("Battle", "被攻击者"+tg.getName()+"的生命值变化："+dbefore+"-->"+tg.getLiftTop());
		}
		return targets;
	}

	/**
	 * Maps the skill's attack style to targets: 0 is the chosen defender alone, 1 its row and 2
	 * its line. Both 1 and 2 are computed by the defending formation from that defender's position
	 * and camp. 3 takes every alive unit in the defending formation.
	 */
	private ArrayList collectTargets(Skill attackerSkill,General2 a,General2 selectDefender,Formation aform,Formation dform,int camp)
	{
		ArrayList ret=new ArrayList();
		switch(attackerSkill.getAttackStyle())
		{
		case 0:
			//单体攻击
			ret.add(selectDefender);
			break;
		case 1:
			//群攻一排
			ret=dform.collectRowTargets(selectDefender.getPosition(), camp);
			break;
		case 2:
			//直列攻击
			ret=dform.collectLineTargets(selectDefender.getPosition(), camp);
			break;
		case 3:
			//群攻全部
			ret=dform.getAliveUnits();
			break;
		}
		return ret;
	}
	/**
	 * Plays one round in which each unit on both sides acts once in speed order, unless it dies
	 * before its turn. Each attacker asks the opposing formation for a target using its own
	 * position. A null target ends the round at once. Targets that fall are removed from their
	 * formation, the grid is rebuilt, and they are dropped from the action list so they cannot act
	 * later in the round.
	 */
	private void runRound(Formation self,Formation enemy,float coeff)
	{
		ArrayList actionList=new ArrayList();
		//合并双方战斗人员
		actionList.addAll(self.getUnits());
		actionList.addAll(enemy.getUnits());
		//按速度对action列表进行排序
		sortBySpeed(actionList);
		//按照行动列表进行iteration
		while(actionList.size()>0)
		{
			//取出第一位武将
			General2 a=(General2)actionList.get(0);
			// A new record for each attacker; it reaches results only if a defender is found, so
			// an attacker with no target leaves no record.
			currentAction=new BattleAction();
			currentAction.setSide(a.getOnField());
			currentAction.setPosition(a.getPosition());
			actionList.remove(0);
			//发动攻击
			if (a.getOnField()==0)
			{
				//我方攻击
				General2 d=enemy.pickInRow(a.getPosition(),1);
				if (d!=null)
				{
					Gdx.app.log("Battle", "我方"+a.getPosition()+"号阵位神将"+a.getName()+"发动攻击。");
					Gdx.app.log("Battle", "对方"+d.getPosition()+"号阵位神将"+d.getName()+"接招。");
					//执行攻击行为
					ArrayList targets=performAttack(a,d,self,enemy,1,coeff);
					Iterator it=targets.iterator();
					while (it.hasNext()) {
						General2 dfind=(General2)it.next();
						if (dfind.getLiftTop()<=0)
						{
							//目标阵亡
							int nPosition=dfind.getPosition();
							// Removal must happen before the next attacker picks a target, or a
							// dead unit could be chosen again or still take its turn.
							enemy.getUnits().remove(dfind);
							enemy.rebuildGrid(1);
							actionList.remove(dfind);
							Gdx.app.log("Battle", "对方"+nPosition+"号阵位神将"+dfind.getName()+"死亡，从列表中移除。");
						}
					}
					results.add(currentAction);
					currentAction=null;
					Gdx.app.log("Battle", "我方神将"+a.getName()+"攻击结束"+"-------------------------------------------");
				}
				else {
					//敌方已经全部阵亡
					break;
				}
			}
			else {
				//敌方攻击
				General2 d=self.pickInRow(a.getPosition(),0);
				if (d!=null)
				{
					Gdx.app.log("Battle", "对方"+a.getPosition()+"号阵位神将"+a.getName()+"发动攻击。");
					Gdx.app.log("Battle", "我方"+d.getPosition()+"号阵位神将"+d.getName()+"接招。");
					//执行攻击行为
					ArrayList targets=performAttack(a,d,enemy,self,0,coeff);
					Iterator it=targets.iterator();
					while (it.hasNext()) {
						General2 dfind=(General2)it.next();
						if (dfind.getLiftTop()<=0)
						{
							//目标阵亡
							int nPosition=dfind.getPosition();
							self.getUnits().remove(dfind);
							self.rebuildGrid(0);
							actionList.remove(dfind);
							Gdx.app.log("Battle", "我方"+nPosition+"号阵位神将"+dfind.getName()+"死亡，从列表中移除。");
						}
					}
					results.add(currentAction);
					currentAction=null;
					Gdx.app.log("Battle", "对方神将"+a.getName()+"攻击结束"+"-------------------------------------------");					
				}
				else {
					//己方已经全部阵亡
					break;
				}
			}
		}
	}	
	/**
	 * Ranks higher speed first, then the lower position number. At equal speed and position an
	 * own-side unit (onField 0) goes first. Two units equal in speed, position and side return
	 * false.
	 */
	private static boolean isFaster(General2 a,General2 b)
	{
		if (a.getSpeed()!=b.getSpeed())
			return a.getSpeed()>b.getSpeed();
		if (a.getPosition()!=b.getPosition())
			return a.getPosition()<b.getPosition();
		if (a.getOnField()==0)
			return true;
		return false;
	}
	/**
	 * In-place swap sort that leaves the fastest unit at index 0, where runRound takes its next
	 * attacker. Example: speeds 5, 9, 7 become 9, 5, 7 after the first pass and 9, 7, 5 after the
	 * second.
	 */
	private static void sortBySpeed(ArrayList units)
	{
		for (int i=0;i<units.size()-1;i++)
		{
			for (int j=i+1;j<units.size();j++)
			{
				General2 a=(General2)units.get(i);
				General2 b=(General2)units.get(j);
				if (!isFaster(a,b)) {
					units.set(i, b);
					units.set(j, a);
				}
			}
		}
	}
	/**
	 * Damage is genVar times (attack minus defense, floored at 1), times skillRate/100, times
	 * (counter bonus + 100)/100, then times 0.7 for treasures or 0.75 for normal attacks. Example:
	 * attack 300 against defense 100, with genVar 1.0, rate 100 and no counter bonus, gives 200,
	 * and 150 after the 0.75 factor.
	 */
	private double calcDamage(General2 a,General2 d,Skill useSkill,boolean useTreasure)
	{
		//浮动系数0.9~1.09
		double genVar= 0.9+(double)random.nextInt(20)/100.0;
		//基本伤害攻防差*浮动系数
		int skillCategory=0;
		if (useSkill!=null)
		{
			// Only a treasure supplies a category; normal attacks keep 0 and so use normal attack
			// against normal defense.
			skillCategory=useSkill.getTypes();
		}
		float minusValue=(float)(pickAttackPower(a,useTreasure,skillCategory)-
				pickDefensePower(d,useTreasure,skillCategory));
		// An attack minus defense of 0 or less becomes 1, so a hit always deals some damage.
		if (minusValue<=0)minusValue=1;
		
		//计算技能/法宝攻击系数
		float skillRate=(float)calcSkillRate(a,useSkill,useTreasure);
		//计算克制系数
		int crack=calcCounterBonus(a,d,useSkill,useTreasure);
		double damage=1.0f*(genVar*(minusValue*skillRate/100.0f*(crack+100)))/100.0;
		if (useTreasure)
		{
			//使用法宝，损害*0.7
			damage*=0.7;
		}
		else {
			//普通攻击,损害*0.75
			damage*=0.75;
		}
		return damage;
	}
	/**
	 * Mirrors pickAttackPower, so a type 1 treasure meets magic defense and every other attack
	 * meets normal defense.
	 */
	private double pickDefensePower(General2 g,boolean useTreasure,int skillCategory)
	{
		if (useTreasure && skillCategory==1) return g.getMagicDefense();
		else return g.getNormalDefense();
	}
	/**
	 * Crit chance in percent is (crit value minus toughness) / 10. Example: 600 against 200 gives
	 * 40, so rolls 0 to 39 crit. A difference of 0 or less never crits, since the roll is never
	 * negative.
	 */
	private boolean rollCritical(General2 a,General2 d)
	{
		boolean ret=(random.nextInt(100)<(a.getCritValue()-d.getToughness())/10);
		Gdx.app.log("Battle", "暴击判断结果："+ret);
		return ret;
	}
	/**
	 * Returns the damage percentage: 100 for a normal attack. For a treasure it is the current
	 * attack level plus (slot level - 1) × growth / 100, where s must be non-null. Example: base
	 * 120, slot level 3, growth 500 gives 120 + 2 × 500 / 100 = 130.
	 */
	public double calcSkillRate(General2 g,Skill s,boolean useTreasure)
	{
		double ret=100.0;
		if (!useTreasure)
		{
			//普通攻击100%
			return ret;
		}
		else {
			double base=(double)s.getCurrentAttackLv();
			// Level 1 adds no growth, and so does level 0.
			int lv=((s.getSlot().getLevel()==0)?1:s.getSlot().getLevel());
			lv--;
			ret=base+lv*s.getAttackGrowth()/100.0;
		}
		return ret;
	}
	/**
	 * Returns 50 when the attacking element is one below the defender's or two above it, and 0
	 * otherwise. The attacking element is the treasure's element on treasure attacks. Example: 1
	 * against 2 or 2 against 0 gives 50, while 2 against 1 gives 0.
	 */
	public int calcCounterBonus(General2 a,General2 d,Skill s,boolean useTreasure)
	{
		int ret=0;
		int ea=a.getAttribute();
		if (useTreasure)
			ea=s.getElementAttr();
		if ((ea-d.getAttribute()==-1)||(ea-d.getAttribute()==2)) ret=50;
		return ret;
	}	
	/**
	 * The roll is drawn even for treasures, which skip the check, so it still advances the random
	 * sequence. A normal hit lands when roll ≤ (hit - dodge) / 10. Example: 500 against 100 gives
	 * 40, so 41 of the 100 rolls (0 to 40) hit.
	 */
	public boolean rollHit(General2 a,General2 d,boolean useTreasure)
	{
		boolean ret=true;
		int randomValue=random.nextInt(100);
		double hitv=a.getHitValue();
		double dodgev=d.getDodgeValue();
		Gdx.app.log("Battle", "随机:"+randomValue+" hitv:"+hitv+" dodgev:"+dodgev);
		if (useTreasure)
		{
			Gdx.app.log("Battle", "使用法宝百分之百命中。");
		}
		else {
			ret=(randomValue<=((hitv-dodgev)/10));
			Gdx.app.log("Battle", "命中判断结果："+ret);
		}
		return ret;
	}
	//self是原始兵力
	//返回 0：失败  1~3：按我方剩余血量比例评级
	public int fight(Formation self,Formation enemy,int randomSeed,float coeff,ArrayList results)
	{
		// Seeding comes first so every roll below follows from randomSeed. results is cleared,
		// then filled with one record for each attack and, if the round limit is reached, a final
		// HP comparison record.
		int ret=0;
		random.setSeed(randomSeed);
		this.results=results;
		this.results.clear();
		// originalHp is summed from own units before any damage and is the base for every grade
		// below.
		int originalHp=0;		
		Gdx.app.log("Battle", "我方战斗神将数据:");
		for (int i=0;i<self.getUnits().size();i++)
		{
			General2 g=(General2)self.getUnits().get(i);
			originalHp+=g.getLiftTop();
			g.dump();
		}
		Gdx.app.log("Battle", "对方战斗神将数据:");
		for (int i=0;i<enemy.getUnits().size();i++)
		{
			General2 g=(General2)enemy.getUnits().get(i);
			g.dump();
		}
		Gdx.app.log("Battle", "开始战斗，随机种子："+randomSeed);
		Gdx.app.log("Battle", "我方神将总血量 ========================== "+originalHp);
		// halfCount counts full rounds; after the fifth, if both sides still stand, the fight is
		// settled by comparing HP.
		int halfCount=1;
		while(true)
		{
			runRound(self,enemy,coeff);
			Gdx.app.log("Battle", "回合"+halfCount+"结束"+"----------------------------------------------");
			if (self.getUnits().size()<=0)
			{
				ret=0;
				Gdx.app.log("Battle", "我方神将全部阵亡==========================");
				break;
			}
			if (enemy.getUnits().size()<=0)
			{
				int liftHp=0;
				for (int i=0;i<self.getUnits().size();i++)
				{
					General2 g=(General2)self.getUnits().get(i);
					liftHp+=g.getLiftTop();
				}
				Gdx.app.log("Battle", "对方神将全部阵亡==========================");
				Gdx.app.log("Battle", "我方神将剩余总血量 ========================== "+liftHp);
				// Example: with originalHp 1000, 600 left grades 2 (under 750 but not under 500)
				// and 800 left grades 3.
				if (liftHp<originalHp*0.5)
				{
					ret=1;
				}
				else
					if (liftHp<originalHp*0.75)
					{
						ret=2;
					}
					else {
						ret=3;
					}
				break;
			}
			else 
			{
				//满5回合后拼血量
				if (halfCount>=5)
				{
					int selfHp=0;
					int enemyHp=0;
					for (int i=0;i<self.getUnits().size();i++)
					{
						General2 g=(General2)self.getUnits().get(i);
						selfHp+=g.getLiftTop();
					}
					for (int i=0;i<enemy.getUnits().size();i++)
					{
						General2 g=(General2)enemy.getUnits().get(i);
						enemyHp+=g.getLiftTop();
					}
					Gdx.app.log("Battle", "普通打斗回合结束，开始拼血量 self:"+selfHp+" <==================> "+"enemy:"+enemyHp);
					// The margin of own HP over enemy HP is graded against originalHp. Example:
					// winning by 300 when originalHp is 1000 grades 1.
					int liftHp=selfHp-enemyHp;
					Gdx.app.log("Battle", "我方神将剩余总血量 ========================== "+liftHp);
					if (liftHp<0)
					{
						ret=0;
					}
					else {
						if (liftHp<originalHp*0.5)
						{
							ret=1;
						}
						else
							if (liftHp<originalHp*0.75)
							{
								ret=2;
							}
							else {
								ret=3;
							}						
					}
					//添加一个拼血量的战斗记录
					currentAction=new BattleAction();
					currentAction.setActionType(2);
					currentAction.setSelfHp(selfHp);
					currentAction.setEnemyHp(enemyHp);
					this.results.add(currentAction);
					currentAction=null;
					break;
				}
			}
			halfCount++;
		}
		Gdx.app.log("Battle", "战斗动作数量："+this.results.size());
		for (int i=0;i<this.results.size();i++)
		{
			BattleAction a=(BattleAction)this.results.get(i);
			a.logAction();
			Gdx.app.log("Battle", "Action----------"+(i+1)+"----------end");
		}
		// After fight returns the field is null, and the caller's list keeps the records.
		this.results=null;
		return ret;
	}
}
