/*
 * Plays one pre-computed battle between two formations as a frame-driven animation. A prepare
 * method builds the formations and background, startBattle turns them into fight units and asks
 * BattleSimulator for the full list of steps, and then update() and render() are called each
 * frame. An integer phase drives both: update advances timers and applies the current step's
 * effects, while render picks the matching drawing routine. Each phase handler therefore has to
 * return the phase to 0 or move it to the ending phases 5 and 6. Transient visuals such as damage
 * numbers, HP bars and particles live in a shared effects list that is updated, drawn and pruned
 * every frame.
 */
package com.dralatec.battle2;

import com.badlogic.gdx.Gdx;
import com.dralatec.anim.FrameAnimator;
import com.dralatec.battle.AttackResult;
import com.dralatec.battle.BattleAction;
import com.dralatec.battle.BattleSimulator;
import com.dralatec.battle.Formation;
import com.dralatec.battle.General;
import com.dralatec.battle.General2;
import com.dralatec.battle.SeededRandom;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;
import com.dralatec.pub.AlignedImage;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;

import java.util.ArrayList;
import java.util.Iterator;

import st.Sound;
import st.Tools;

public class Battle {
	/**
	 * Layout is authored for an 800 by 480 design; every scale factor below is screenWidth/800 and
	 * screenHeight/480, so with these defaults both scales are 1.
	 */
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	// 屏幕震动偏移
	private static final int[] shakeOffsetX = { -6, -6, -6, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final int[] shakeOffsetY = { 8, 8, 8, -3, -3, -3, 6, 6, 6, 0, 0, 0 };
	/**
	 * Static and loaded lazily by the first constructor, so sequence, bgImage and bannerImage are
	 * shared by every Battle and are not released by dispose.
	 */
	private static FrameAnimator sequence = null;
	private static CachedImage bgImage = null;
	private static CachedImage bannerImage = null;

	private CachedImage uiFrame = null;
	private CachedImage backImage = null;
	private CachedImage frontImage = null;
	private Formation leftFormation = null;
	private Formation rightFormation = null;
	/**
	 * Current state: 0 waits for the next queued step, 1 plays the opening particle, 2 animates a
	 * basic attack, 3 a skill, 4 drains both team HP totals, 5 shows the result banner, 6 is idle
	 * after the battle.
	 */
	private int phase = 0;
	/**
	 * Counts update ticks in phase 0; a new step is taken only every 20 ticks.
	 */
	private int stepTimer = 0;
	/**
	 * Index of the next BattleAction in steps to play.
	 */
	private int queueIndex = 0;
	private BattleAction currentStep = null;
	private ArrayList steps = null;
	/**
	 * Set while the screen is pressed; render then draws bgImage over the field and units show
	 * their HP bars.
	 */
	private boolean dimmed = false;
	/**
	 * True from startBattle until the first 20-tick wait passes, so the opening phase 1 runs
	 * before any step.
	 */
	private boolean pendingStart = false;
	/**
	 * Set once the ending starts; stopBattle checks it so the ending is not started twice.
	 */
	private boolean finished = false;
	/**
	 * Index into the four result particle names, so it must be 0 to 3; 0 selects the first of the
	 * two result sounds, any other value the second.
	 */
	private int result = 0;
	/**
	 * Tick counter for phase 5; drawIntro also reads it to size the banner band.
	 */
	private int phaseTimer = 0;
	/**
	 * -1 when no shake is running; a critical hit sets it to 0.
	 */
	private int shakeIndex = 0;
	private ArrayList leftUnits = null;
	private ArrayList rightUnits = null;
	private ArrayList effects = null;
	/**
	 * Per-attack animation for phase 2, while skillEffect drives phase 3.
	 */
	private AnimEffect specialEffect = null;
	private FabaoView skillEffect = null;
	/**
	 * Team HP totals: cached by getTeamHp outside phases 4 to 6 and drained by updateBattleEnd
	 * inside them.
	 */
	private int leftHp = 0;
	private int rightHp = 0;
	private int introTimer = 0;
	/**
	 * Multiplier passed to the simulator; calcLevelFactor sets it for area battles and PvP fixes
	 * it at 1.0.
	 */
	private float levelFactor = 0.0f;

	/**
	 * Starts with no shake and loads the per-battle UI frame; the three shared resources are
	 * loaded only if no earlier instance has already done so.
	 */
	public Battle() {
		finished = false;
		shakeIndex = -1;
		uiFrame = Tools.loadImage("ui_fight", 7);

		if (sequence == null) {
			sequence = Tools.getSeq(7);
			sequence.setSpeed(4);
		}
		if (bgImage == null) {
			bgImage = Tools.loadImage("ui_bg", 8);
		}
		if (bannerImage == null) {
			bannerImage = Tools.loadImage("ui_fight", 13);
		}
	}

	/**
	 * Orders units ascending by getLevel (their seat) with an exchange sort: pass j swaps in any
	 * later unit with a lower seat, so slot j ends up with the smallest remaining seat. Units with
	 * equal seats are never swapped. Example: seats [4,1,2] become [1,4,2] after pass 0 and
	 * [1,2,4] after pass 1.
	 */
	public static void sortUnitsBySpeed(ArrayList arrayList) {
		int i, j;
		for (j = 0; j < arrayList.size() - 1; j++) {
			for (i = j + 1; i < arrayList.size(); i++) {
				FightUnit unit1 = ((FightUnit) arrayList.get(j));
				FightUnit unit2 = ((FightUnit) arrayList.get(i));
				if (unit1.getLevel() > unit2.getLevel()) {
					arrayList.set(j, unit2);
					arrayList.set(i, unit1);
				}
			}
		}
	}

	/**
	 * Despite the name, this draws every unit at the given offset; it is the per-frame unit
	 * renderer for the phases that show the plain field.
	 */
	private static void setUnitsPosition(ArrayList units, int x, int y) {
		Iterator iterator = units.iterator();
		while (iterator.hasNext()) {
			FightUnit unit = (FightUnit) iterator.next();
			unit.draw(x, y);
		}
	}

	/**
	 * Shows or hides the HP bars of every unit on both sides; used for the press-to-inspect
	 * overlay and cleared whenever a step changes the view.
	 */
	private void setUnitsHighlight(boolean highlight) {
		int i;
		for (i = 0; i < this.leftUnits.size(); i++) {
			FightUnit unit = (FightUnit) this.leftUnits.get(i);
			unit.setHpVisible(highlight);
		}
		for (i = 0; i < this.rightUnits.size(); i++) {
			FightUnit unit2 = (FightUnit) this.rightUnits.get(i);
			unit2.setHpVisible(highlight);
		}
	}

	/**
	 * Compares the team's average attack with the stage's lv value and returns a multiplier. Below
	 * the stage, each missing point costs 0.1, up to 5 points; above it, each extra point adds
	 * 0.02, up to 5 points. Examples: average 30 against lv 33 gives 1 - 0.3 = 0.7; average 40
	 * against lv 33 gives 1 + 5 * 0.02 = 1.1; no matching row gives 1.0. The list must not be
	 * empty, since the average divides by its size.
	 */
	private static float calcLevelFactor(ArrayList arrayList, int lvline)
	{
		int i = 0;
		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			General general = (General) iterator.next();
			i += general.getAttack();
		}
		// Integer division, so the average is truncated.
		int j = i / arrayList.size();
		int k;
		float f1;
		DatabaseHelper dbHelper = new DatabaseHelper();
		String querySql = (new StringBuilder()).append("SELECT lv FROM areapoint WHERE codes = ")
				.append(lvline).toString();
		dbHelper.open(0);
		CursorReader cursorReader = dbHelper.query(querySql);
		if (cursorReader.moveNext()) {
			k = cursorReader.getIntByName("lv");
			// Handles the below-stage case and sets 1.0 for equal or higher; the next check then
			// overrides the higher case.
			f1 = j >= k ? 1.0F : (1.0F - (float) Math.min(5, k - j) * 0.1F);
			if (j > k) {
				f1 = 1.0F + (float) Math.min(5, j - k) * 0.02F;
			}

		} else {
			f1 = 1.0F;
		}
		cursorReader.close();
		dbHelper.close();
		return f1;
	}

	/**
	 * Releases any previous scene images, then reads the stage's back and front image ids from
	 * database 1. A missing row leaves back id 0 and front id -1, and -1 means no foreground layer
	 * is loaded.
	 */
	private void loadBackground(int level) {
		if (backImage != null) {
			backImage.release();
			backImage = null;
		}
		if (frontImage != null) {
			frontImage.release();
			frontImage = null;
		}
		// 找到背景图片
		int i = 0;
		int j = -1;
		DatabaseHelper dbhelper = new DatabaseHelper();
		String sql = "SELECT codes,back,front FROM areapoint WHERE codes = " + level;
		dbhelper.open(1);
		CursorReader cursor = dbhelper.query(sql);
		if (cursor.moveNext()) {
			i = cursor.getIntByName("back");
			j = cursor.getIntByName("front");
		}
		cursor.close();
		dbhelper.close();
		// Logs the back and front ids that were read.
		Gdx.app.log("Battle", "\u6218\u6597\u573a\u666f \u80cc\u666f:" + i + " \u524d\u666f:" + j);
		backImage = Tools.loadImage("fightback", i);
		if (j != -1) {
			frontImage = Tools.loadImageEx("fightback", j);
		}
	}

	/**
	 * Disposes each unit and empties the list; null is accepted, so startBattle can call it before
	 * the first battle.
	 */
	private static void disposeUnits(ArrayList arrayList) {
		if (arrayList == null) {
			return;
		}
		int i;
		for (i = 0; i < arrayList.size(); i++) {
			FightUnit unit = (FightUnit) arrayList.get(i);

			unit.dispose();
		}
		arrayList.clear();
	}

	/**
	 * Converts each General2 record to a FightUnit, then regroups the units by seat in the order
	 * 1, 4, 2, 5, 3, 6. Units at the same seat keep their input order, and a unit whose seat is
	 * not one of those six is left out. startBattle re-sorts the result by seat afterwards.
	 */
	private static ArrayList orderUnitsByType(ArrayList units) {
		ArrayList stack1 = new ArrayList();
		for (int i = 0; i < units.size(); i++) {
			FightUnit fightUnit = FightUnit.fromRecord((General2) units.get(i));
			stack1.add(fightUnit);
		}
		ArrayList stack2 = new ArrayList();
		int seq[] = { 1, 4, 2, 5, 3, 6 };
		for (int j = 0; j < seq.length; j++)
			for (Iterator ite = stack1.iterator(); ite.hasNext();) {
				FightUnit unit2 = (FightUnit) ite.next();
				if (unit2.getLevel() == seq[j]) {
					stack2.add(unit2);
				}
			}

		return stack2;
	}

	/**
	 * PvP counterpart of loadBackground: releases both layers and loads only the given back image,
	 * so a PvP battle has no foreground.
	 */
	private void loadBackgroundImage(int imageid) {
		if (backImage != null) {
			backImage.release();
			backImage = null;
		}
		if (frontImage != null) {
			frontImage.release();
			frontImage = null;
		}
		backImage = Tools.loadImage("fightback", imageid);
	}

	/**
	 * Removes units that report dead; the index advances only when nothing was removed, so the
	 * shifted next element is not skipped. Living units get onRecycle on every call, which happens
	 * once per update.
	 */
	private static void removeDeadUnits(ArrayList units) {
		int i;
		FightUnit unit;
		for (i = 0; i < units.size();) {
			unit = (FightUnit) units.get(i);
			if (unit.isDead()) {
				units.remove(i);
				Gdx.app.log("Battle", "\u79fb\u9664\u795e\u5c06");
			} else {
				unit.onRecycle();
				i += 1;
			}
		}
	}

	/**
	 * Same removal pattern for effects: finished effects are dropped before any update, and the
	 * rest advance one tick.
	 */
	private void updateEffects() {
		int i;
		FightEffect effect;
		for (i = 0; i < this.effects.size();) {
			effect = (FightEffect) this.effects.get(i);
			if (effect.isFinished()) {
				this.effects.remove(i);
			} else {
				effect.update();
				i += 1;
			}
		}
	}

	/**
	 * Phase 1 lasts 40 ticks: the opening particle is queued on the first tick, and the phase
	 * returns to 0 on the 40th with the timer reset.
	 */
	private void updateIntro() {
		this.introTimer += 1;
		if (this.introTimer == 1) {
			this.effects.add(new ParticleFx("kaizhan", screenWidth / 2, screenHeight / 2));
		} else if (this.introTimer == 40) {
			this.phase = 0;
			this.introTimer = 0;
		}
	}

	/**
	 * Phase 0 driver. Every 20 ticks it either starts the opening (the first time after
	 * startBattle), takes the next step and switches to its phase, or starts the ending once the
	 * queue is exhausted. Action types 0, 1 and 2 map to phases 2, 3 and 4; any other type leaves
	 * the phase at 0, so the next step comes 20 ticks later.
	 */
	private void updateStepQueue() {
		this.stepTimer += 1;
		if (this.stepTimer >= 20) {
			this.stepTimer = 0;
			if (this.pendingStart) {
				this.phase = 1;
				this.pendingStart = false;
			} else if (this.queueIndex < this.steps.size()) {
				this.currentStep = (BattleAction) this.steps.get(this.queueIndex++);
				int actionType = this.currentStep.getActionType();
				if (actionType == 0)
					this.phase = 2;
				else if (actionType == 1)
					this.phase = 3;
				else if (actionType == 2)
					this.phase = 4;

				// Phase 2 setup: the attacker is given the seat of the first result's target on
				// the opposite side, and its attack sound plays.
				if (this.phase == 2) {
					FightUnit unit = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
					AttackResult outcome = (AttackResult) this.currentStep.getActions().get(0);
					FightUnit target = findUnit((this.currentStep.getSide() != 0) ? 0 : 1, outcome.getPosition());
					unit.reset(target.getLevel());
					Sound.playSound(Sound.getSoundIDByName(unit.getAttackSound()));
				} else if (this.phase == 3) {
					FightUnit unit = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
					// Phase 3 loads the skill view for the step's skill and quality; the skill
					// sound plays for every rank except 1.
					this.skillEffect = FabaoView.load(this.currentStep.getSkill(), this.currentStep.getQuality());
					this.skillEffect.start(this.currentStep, unit);
					if (unit.getRank() != 1) {
						Sound.playSound(Sound.getSoundIDByName(unit.getFabaoSound()));
					}
				} else if (this.phase == 4) {
					// Phase 4 hides the HP overlay and copies the step's final team HP into leftHp
					// and rightHp for draining.
					setUnitsHighlight(false);
					this.dimmed = false;
					this.leftHp = this.currentStep.getSelfHp();
					this.rightHp = this.currentStep.getEnemyHp();
				}
			} else {
				// Ending when no steps remain: stops the music, plays the result sound, queues the
				// result particle and lets phase 5 count its delay.
				String[] resultNames = { "fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng" };
				this.phaseTimer = 0;
				this.phase = 5;
				Sound.stopMusic();
				Sound.playSound(Sound.getSoundIDByName(this.result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
				setUnitsHighlight(false);
				this.dimmed = false;
				this.finished = true;
				this.effects.add(new ParticleFx(resultNames[this.result], screenWidth / 2, screenHeight / 2));
			}
		}
	}

	/**
	 * Returns the first unit on side 0 (left) or any other side (right) whose seat equals
	 * seatIndex, or null if none matches. Callers here use the result directly, so each step must
	 * name a seat that still holds a unit.
	 */
	private FightUnit findUnit(int side, int seatIndex) {
		ArrayList units = (side == 0) ? this.leftUnits : this.rightUnits;
		for (int i = 0; i < units.size(); i++) {
			if (((FightUnit) units.get(i)).getLevel() == seatIndex) {
				return (FightUnit) units.get(i);
			}
		}
		return null;
	}

	/**
	 * Applies the first result of a basic attack to its target on the opposite side. Result 0 is a
	 * normal hit, 1 a dodge with no HP change, and 3 a critical hit that also starts the screen
	 * shake; any other value changes nothing here.
	 */
	private void performAttack() {
		FightUnit attacker = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
		AttackResult outcome = (AttackResult) this.currentStep.getActions().get(0);
		FightUnit victim = findUnit((this.currentStep.getSide() == 0) ? 1 : 0, outcome.getPosition());
		int oldHp = victim.getHp();
		// Indexed by the victim's type, so any type that passes the beats check must be 0, 1 or 2.
		String[] statusEffects = { "beikezhi-shui", "beikezhi-huo", "beikezhi-mu" };

		switch (outcome.getResult()) {
		case 0:
			victim.startShake();
			victim.setHp(oldHp - outcome.getHp());
			// The HP bar gets both the new and the old HP so it can show the change.
			this.effects.add(new HpBar(victim.getX(), victim.getDisplayY(), victim.getHp(), oldHp, victim.getMaxHp()));
			this.effects.add(new DamageNumber(victim.getX(), victim.getY(), outcome.getHp()));
			if (attacker.beats(victim.getType())) {
				this.effects.add(new ParticleFx(statusEffects[victim.getType()], victim.getX(), victim.getY()));
			}
			Sound.playSound(Sound.getSoundIDByName("1.06putongdanji.ogg"));
			break;
		case 1:
			// Dodge: a UI frame image starts 100 px above the victim's base point, rises another
			// 100 px over 1 s and fades out during the second half, then is removed from the
			// stage. Example: a base y of 300 starts the image at 200 and ends it at 100.
			float scaleX = screenWidth * 1.0f / 800.0f;
			float scaleY = screenHeight * 1.0f / 480.0f;
			int baseX = victim.computeBaseX();
			int baseY = victim.computeBaseY() - 100;

			com.badlogic.gdx.scenes.scene2d.actions.DelayAction fadeAction = com.badlogic.gdx.scenes.scene2d.actions.Actions
					.delay(0.5f, com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f, 0.5f));
			com.badlogic.gdx.scenes.scene2d.actions.ParallelAction parallelAction = com.badlogic.gdx.scenes.scene2d.actions.Actions
					.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(baseX, baseY - 100, 1.0f),
							fadeAction);
			com.badlogic.gdx.scenes.scene2d.actions.SequenceAction seqAction = com.badlogic.gdx.scenes.scene2d.actions.Actions
					.sequence(parallelAction,
							com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f,
									com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()));
			GameApp.stage.addActor(AlignedImage.placeImage(this.uiFrame.regionHolder, baseX, baseY,
					33, scaleX, scaleY, seqAction));
			victim.knockBack();
			Sound.playSound(Sound.getSoundIDByName("1.08shanbi.ogg"));
			break;
		case 3:
			victim.startShake();
			victim.setHp(oldHp - outcome.getHp());
			this.effects
					.add(new DamageNumber(victim.getX(), victim.getY(), outcome.getHp(), 2.0f));
			this.effects.add(
					new HpBar(victim.getX(), victim.getDisplayY(), victim.getHp(), oldHp, victim.getMaxHp()));
			this.shakeIndex = 0;
			if (attacker.beats(victim.getType())) {
				this.effects.add(new ParticleFx(statusEffects[victim.getType()], victim.getX(), victim.getY()));
			}
			Sound.playSound(Sound.getSoundIDByName("1.07baoji.ogg"));
			break;
		}
	}

	/**
	 * Runs once both units are idle after a basic attack: the attacker returns to its place, a
	 * dodging victim returns too, and a victim whose result is marked dead starts fading.
	 */
	private void applyStatusStep() {
		FightUnit attacker = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
		attacker.resetPosition();
		AttackResult outcome = (AttackResult) this.currentStep.getActions().get(0);
		FightUnit victim = findUnit((this.currentStep.getSide() == 0) ? 1 : 0, outcome.getPosition());
		switch (outcome.getResult()) {
		case 1:
			victim.resetPosition();
			break;
		}
		if (outcome.isDead()) {
			victim.startFade();
		}
	}

	/**
	 * Despite the name, this draws every effect at the given offset; render passes the unshaken
	 * offset, so effects do not shake with the field.
	 */
	private void moveEffects(int xOffset, int yOffset) {
		for (int i = 0; i < this.effects.size(); i++) {
			((FightEffect) this.effects.get(i)).draw(xOffset, yOffset);
		}
	}

	/**
	 * Phase 2 handler, run every tick. Any running AnimEffect is stopped first, and while the
	 * attacker is attacking the effect is recreated, aimed at the victim's side and seat. When the
	 * effect reports stopped, the hit is applied; when it is finished, it is released. Once no
	 * effect remains and both units are idle, the step ends and the phase returns to 0.
	 */
	private void updateSkillPhase() {
		FightUnit attacker = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
		AttackResult outcome = (AttackResult) this.currentStep.getActions().get(0);
		FightUnit victim = findUnit((this.currentStep.getSide() == 0) ? 1 : 0, outcome.getPosition());
		if (this.specialEffect != null) {
			this.specialEffect.stop();
		}
		if (attacker.isAttacking()) {
			if (this.specialEffect != null) {
				this.specialEffect.dispose();
			}
			this.specialEffect = new AnimEffect(attacker.getAttack(), victim.getSide(), victim.getLevel());
		}
		if (this.specialEffect != null && this.specialEffect.isStopped()) {
			performAttack();
		}
		if (this.specialEffect != null && this.specialEffect.isFinished()) {
			this.specialEffect.dispose();
			this.specialEffect = null;
		}
		if (this.specialEffect == null && attacker.isIdle() && victim.isIdle()) {
			applyStatusStep();
			this.phase = 0;
		}
	}

	/**
	 * Draws uninvolved units normally, darkens the whole screen with alpha 180, then redraws the
	 * units that have a result in this step plus the attacker above the shade; the skill view is
	 * drawn last.
	 */
	private void drawSkillPhase(int x, int y) {
		FightUnit attacker = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
		// 绘制所有图片
		ArrayList survivors = new ArrayList();
		Iterator iterator = this.leftUnits.iterator();

		while (iterator.hasNext()) {
			FightUnit unit = (FightUnit) iterator.next();
			if (this.currentStep.hasResultAt(unit.getSide(), unit.getLevel())) {
				survivors.add(unit);
			} else if (unit != attacker) {
				unit.draw(x, y);
			}
		}

		iterator = this.rightUnits.iterator();

		while (iterator.hasNext()) {
			FightUnit unit = (FightUnit) iterator.next();
			if (this.currentStep.hasResultAt(unit.getSide(), unit.getLevel())) {
				survivors.add(unit);
			} else if (unit != attacker) {
				unit.draw(x, y);
			}
		}

		survivors.add(attacker);
		GameApp.graphics.setColor(0, 0, 0, 180);//透明度
		GameApp.graphics.fillRect(0, 0, screenWidth, screenHeight);
		iterator = survivors.iterator();
		while (iterator.hasNext()) {
			FightUnit unit = (FightUnit) iterator.next();
			unit.draw(x, y);
		}
		if (this.skillEffect != null) {
			this.skillEffect.draw(x, y);
		}
	}

	/**
	 * Spawns the skill's particles when the skill view signals its start; a name of "#" means no
	 * particle. The single-target name goes 50 px above each target, the row name at the average x
	 * of the first target's side, the column name at that target's x and the default row y, and
	 * the all-area name at both averages.
	 */
	private void showSkillTexts() {
		ArrayList actions = this.currentStep.getActions();
		AttackResult outcome = (AttackResult) actions.get(0);
		int cmp = (this.currentStep.getSide() == 0) ? 1 : 0;
		FightUnit attacker = findUnit(cmp, outcome.getPosition());
		System.out.println("battgod cmp:" + cmp + " stn:" + outcome.getPosition());

		String paname = this.skillEffect.getOnePar();
		if (!paname.equals("#")) {
			Iterator iterator = actions.iterator();
			while (iterator.hasNext()) {
				AttackResult damage = (AttackResult) iterator.next();
				FightUnit target = findUnit(cmp, damage.getPosition());
				this.effects.add(new ParticleFx(paname, target.getX(), target.getY() - 50));
			}
		}
		paname = this.skillEffect.getRowPar();
		if (!paname.equals("#")) {
			this.effects.add(new ParticleFx(paname, FightUnit.averageOffsetX(attacker.getSide()), attacker.getY() - 50));
		}
		paname = this.skillEffect.getColPar();
		if (!paname.equals("#")) {
			this.effects.add(new ParticleFx(paname, attacker.getX(), FightUnit.defaultOffsetY() - 50));
		}
		paname = this.skillEffect.getAllPar();
		if (!paname.equals("#")) {
			this.effects.add(
					new ParticleFx(paname, FightUnit.averageOffsetX(attacker.getSide()), FightUnit.defaultOffsetY() - 50));
		}
	}

	/**
	 * Applies every result of a skill to its targets on the opposing side, with the same hit and
	 * critical handling as performAttack. The counter check here uses the skill view instead of
	 * the attacker, and dodges (result 1) get no visual. One hit sound plays for the whole set.
	 */
	private void applyAreaSteps() {
		String[] statusEffects = { "beikezhi-shui", "beikezhi-huo", "beikezhi-mu" };
		int cmp = (this.currentStep.getSide() == 0) ? 1 : 0;
		Iterator iterator = this.currentStep.getActions().iterator();
		int oldHpxx;
		while (iterator.hasNext()) {
			AttackResult outcome = (AttackResult) iterator.next();
			FightUnit victim = findUnit(cmp, outcome.getPosition());
			oldHpxx = victim.getHp();
			switch (outcome.getResult()) {
			case 0:
				victim.startShake();
				victim.setHp(oldHpxx - outcome.getHp());
				this.effects.add(
						new HpBar(victim.getX(), victim.getDisplayY(), victim.getHp(), oldHpxx, victim.getMaxHp()));
				this.effects.add(new DamageNumber(victim.getX(), victim.getY(), outcome.getHp()));
				if (this.skillEffect.beats(victim.getType())) {
					this.effects.add(new ParticleFx(statusEffects[victim.getType()], victim.getX(), victim.getY()));
				}
				break;
			case 3:
				victim.startShake();
				victim.setHp(oldHpxx - outcome.getHp());
				this.effects.add(
						new DamageNumber(victim.getX(), victim.getY(), outcome.getHp(), 2.0f));
				this.effects.add(
						new HpBar(victim.getX(), victim.getDisplayY(), victim.getHp(), oldHpxx, victim.getMaxHp()));
				this.shakeIndex = 0;
				if (this.skillEffect.beats(victim.getType())) {
					this.effects.add(new ParticleFx(statusEffects[victim.getType()], victim.getX(), victim.getY()));
				}
				break;
			}

		}
		Sound.playSound(Sound.getSoundIDByName("1.06putongdanji.ogg"));
	}

	/**
	 * After a skill, starts the fade of each target whose result is marked dead.
	 */
	private void resetSkillUnits() {
		int cmp = (this.currentStep.getSide() == 0) ? 1 : 0;
		Iterator iterator = this.currentStep.getActions().iterator();
		while (iterator.hasNext()) {
			AttackResult outcome = (AttackResult) iterator.next();
			FightUnit victim = findUnit(cmp, outcome.getPosition());
			if (outcome.isDead()) {
				victim.startFade();
			}
		}
	}

	/**
	 * Phase 3 handler: advances the skill view and reacts to its one-shot signals in order (start,
	 * attack, end), releasing the view at its end. Once the view is gone and the attacker is idle,
	 * dead targets fade and the phase returns to 0.
	 */
	private void updateSkillEnd() {
		FightUnit attacker = findUnit(this.currentStep.getSide(), this.currentStep.getPosition());
		if (this.skillEffect != null) {
			this.skillEffect.update();
			if (this.skillEffect.consumeStart()) {
				showSkillTexts();
			}
			if (this.skillEffect.isAttackReady()) {
				applyAreaSteps();
			}
			if (this.skillEffect.isEndReady()) {
				this.skillEffect.dispose();
				this.skillEffect = null;
			}
		}
		if (this.skillEffect == null && attacker.isIdle()) {
			resetSkillUnits();
			this.phase = 0;
		}
	}

	/**
	 * Phase 4 handler: both totals drop by the same amount each tick, an 80th of the smaller total
	 * but at least 20. Example: totals of 16000 and 8000 drop 100 per tick, while 1200 gives 15,
	 * which is raised to 20. When either total reaches 0, the side with the lower total (the left
	 * on a tie) fades and the ending starts.
	 */
	private void updateBattleEnd() {
		int j = Math.min(this.leftHp, this.rightHp);
		int i = Math.max(j / 80, 20);

		this.leftHp -= i;
		this.rightHp -= i;
		if (this.leftHp <= 0 || this.rightHp <= 0) {
			ArrayList units = this.leftHp > this.rightHp ? this.rightUnits : this.leftUnits;
			for (int c = 0; c < units.size(); c++) {
				((FightUnit) units.get(c)).startFade();
			}
			// Cleared because no step is active in the ending phases.
			this.currentStep = null;
			String[] resultNames = { "fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng" };

			this.phaseTimer = 0;
			this.phase = 5;
			Sound.playSound(Sound.getSoundIDByName(this.result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
			this.finished = true;
			this.effects.add(new ParticleFx(resultNames[this.result], screenWidth / 2, screenHeight / 2));
		}
	}

	/**
	 * Phase 5 lasts 71 ticks: the phase moves to 6 once the timer passes 70.
	 */
	private void updateVictoryDelay() {
		this.phaseTimer += 1;
		if (this.phaseTimer > 70) {
			this.phaseTimer = 0;
			this.phase = 6;
		}
	}

	/**
	 * In phases 4 to 6 the drained totals are returned as they stand. Otherwise the sum of unit
	 * HP, each clamped at 0, is computed, cached in leftHp or rightHp and returned. Side 0 is
	 * left, any other value right.
	 */
	public int getTeamHp(int side) {
		ArrayList arrayList;
		int j;
		if (this.phase == 4 || this.phase == 5 || this.phase == 6) {
			return (side == 0) ? this.leftHp : this.rightHp;
		} else {

			if (side == 0)
				arrayList = this.leftUnits;
			else {
				arrayList = this.rightUnits;
			}
			j = 0;
			for (int k = 0; k < arrayList.size(); k++) {
				int hp = ((FightUnit) arrayList.get(k)).getHp();
				if (hp <= 0)
					hp = 0;
				j += hp;
			}
			if (side == 0)
				this.leftHp = j;
			else
				this.rightHp = j;
		}
		return j;
	}

	/**
	 * Must follow prepareAreaBattle or preparePvpBattle, which build the formations. It rebuilds
	 * both unit lists, runs the whole fight into steps up front, and resets playback so the next
	 * updates begin with the opening. With iFight -1, a fresh random seed is used and the
	 * simulator's winner becomes the result; otherwise iSeed is used and iFight forces the shown
	 * result, which must then be 0 to 3. The simulator's winner is returned in both cases.
	 */
	public int startBattle(int iSeed, int iFight) {
		disposeUnits(this.leftUnits);
		this.leftUnits = orderUnitsByType(this.leftFormation.getUnits());
		sortUnitsBySpeed(this.leftUnits);
		disposeUnits(this.rightUnits);
		this.rightUnits = orderUnitsByType(this.rightFormation.getUnits());
		sortUnitsBySpeed(this.rightUnits);
		BattleSimulator simulator = new BattleSimulator();
		this.steps = new ArrayList();
		int winner = simulator.fight(this.leftFormation, this.rightFormation,
				(iFight == -1) ? new SeededRandom().nextInt(100) : iSeed, this.levelFactor, this.steps);
		this.result = (iFight == -1) ? winner : iFight;
		this.phase = 0;
		this.queueIndex = 0;
		this.finished = false;
		this.effects = new ArrayList();
		this.pendingStart = true;
		return winner;
	}

	/**
	 * Releases the scene images, every unit and every effect; the unit and effect lists must
	 * already exist, so this belongs after startBattle.
	 */
	public void dispose() {
		if (this.backImage != null) {
			this.backImage.release();
			this.backImage = null;
		}
		if (this.frontImage != null) {
			this.frontImage.release();
			this.frontImage = null;
		}
		Iterator iterator = this.leftUnits.iterator();
		while (iterator.hasNext()) {
			((FightUnit) iterator.next()).dispose();
		}

		this.leftUnits.clear();
		iterator = this.rightUnits.iterator();
		while (iterator.hasNext()) {
			((FightUnit) iterator.next()).dispose();
		}

		this.rightUnits.clear();
		iterator = this.effects.iterator();
		while (iterator.hasNext()) {
			((FightEffect) iterator.next()).dispose();
		}
		this.effects.clear();
	}

	/**
	 * Area battle: loads the stage's background, copies the team into records on field 0, computes
	 * the level factor from the team and the stage, and loads the enemy formation for the stage.
	 */
	public void prepareAreaBattle(ArrayList teamGenerals, int lvline) {
		Gdx.app.log("Battle", (new StringBuilder()).append("\u51c6\u5907PVE\u6218\u6597\u6570\u636e\uff0c\u6211\u65b9")
				.append(teamGenerals.size()).append("\u4e2a\u795e\u5c06\u653b\u6253").append(lvline)
				.append("\u5173\u5361\u3002").toString());
		this.leftFormation = null;
		this.rightFormation = null;
		loadBackground(lvline); // 背景
		ArrayList arrayList = new ArrayList();
		General2 record;
		// The for header adds each record to the list after the body has set it up.
		for (Iterator iterator = teamGenerals.iterator(); iterator.hasNext(); arrayList.add(record)) {
			General general = (General) iterator.next();
			record = General2.loadGod(general);
			record.setOnField(0);
		}
		this.levelFactor = calcLevelFactor(teamGenerals, lvline);
		this.leftFormation = new Formation(arrayList, 0);
		this.rightFormation = Formation.loadFormation(lvline);
	}

	/**
	 * PvP battle: uses the given background image and a fixed factor of 1.0, and builds both
	 * formations from generals, the player's on field 0 and the enemy's on field 1.
	 */
	public void preparePvpBattle(ArrayList myGeneral, ArrayList enemyGeneral, int imageid) {
		Gdx.app.log("Battle", (new StringBuilder()).append("\u51c6\u5907PVP\u6218\u6597\u6570\u636e\uff0c\u6211\u65b9")
				.append(myGeneral.size()).append("\u4e2a\u795e\u5c06\u653b\u6253\u5bf9\u65b9").append(enemyGeneral.size())
				.append("\u4e2a\u795e\u5c06\u3002").toString());
		this.leftFormation = null;
		this.rightFormation = null;
		loadBackgroundImage(imageid);
		this.levelFactor = 1.0F;
		ArrayList arrayList = new ArrayList();
		General2 record;
		for (Iterator iterator = myGeneral.iterator(); iterator.hasNext(); arrayList.add(record)) {
			General general = (General) iterator.next();
			record = General2.loadGod(general);
			record.setOnField(0);
		}

		this.leftFormation = new Formation(arrayList, 0);
		arrayList = new ArrayList();
		for (Iterator iterator = enemyGeneral.iterator(); iterator.hasNext(); arrayList.add(record)) {
			General enemy = (General) iterator.next();
			record = General2.loadGod(enemy);
			record.setOnField(1);
		}

		this.rightFormation = new Formation(arrayList, 1);
	}

	/**
	 * Turns on the HP overlay only while the field is idle or animating a step; presses during the
	 * opening and ending phases are ignored.
	 */
	public void onPressed(int xs, int ys) {
		if (!this.pendingStart && this.phase != 1 && this.phase != 4 && this.phase != 5 && this.phase != 6) {
			setUnitsHighlight(true);
			this.dimmed = true;
		}
	}

	/**
	 * Finished only once phase 6 is reached and every remaining effect, including the result
	 * particle, has been removed.
	 */
	public boolean isFinished() {
		return this.phase == 6 && this.effects.size() == 0;
	}

	/**
	 * Jumps straight to the ending; does nothing if the ending has already started. Otherwise it
	 * starts the result phase, removes the skill view's stage actor if one is on screen, and fades
	 * the right side when result is above 0, else the left.
	 */
	public void stopBattle() {
		Gdx.app.log("Battle", "stopBattle");
		if (this.phase == 5 || this.finished) {
			return;
		}
		String[] resultNames = { "fubenshibai", "fubenxiansheng", "fubendasheng", "fubenwansheng" };
		this.phaseTimer = 0;
		this.phase = 5;
		Sound.stopMusic();
		Sound.playSound(Sound.getSoundIDByName(this.result == 0 ? "1.11zhandoushibai.ogg" : "1.10zhandoushengli.ogg"));
		this.finished = true;
		this.effects.add(new ParticleFx(resultNames[this.result], screenWidth / 2, screenHeight / 2));
		if (this.skillEffect != null && this.skillEffect.getActor() != null) {
			this.skillEffect.getActor().remove();
		}

		ArrayList units = this.result > 0 ? this.rightUnits : this.leftUnits;
		for (int i = 0; i < units.size(); i++) {
			((FightUnit) units.get(i)).startFade();
		}
	}

	/**
	 * Touch release always hides the HP overlay.
	 */
	public void onTouchUp(int i, int j) {
		setUnitsHighlight(false);
		this.dimmed = false;
	}

	/**
	 * Per-frame update: dead units and finished effects are pruned before the phase handler runs,
	 * so the handlers see only units that are not dead.
	 */
	public void update() {
		removeDeadUnits(this.leftUnits);
		removeDeadUnits(this.rightUnits);
		updateEffects();
		switch (this.phase) {
		case 0:
			updateStepQueue();
			break;
		case 1:
			updateIntro();
			break;
		case 2:
			updateSkillPhase();
			break;
		case 3:
			updateSkillEnd();
			break;
		case 4:
			updateBattleEnd();
			break;
		case 5:
			updateVictoryDelay();
			break;
		case 6:
			break;
		}
	}

	/**
	 * Phase 1 drawing: draws the units, then covers the whole screen with a black layer of alpha
	 * 180.
	 */
	public void draw(int i, int j) {
		setUnitsPosition(this.leftUnits, i, j);
		setUnitsPosition(this.rightUnits, i, j);
		GameApp.graphics.setColor(0, 0, 0, 180);//透明度
		GameApp.graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Phase 4 drawing: advances the shared animation one frame and draws it at design point (400,
	 * 300), scaled to the screen.
	 */
	public void drawSequence(int xOffset, int yOffset) {
		float scaleX = screenWidth * 1.0f / 800.0f;
		float scaleY = screenHeight * 1.0f / 480.0f;
		sequence.advance();
		sequence.draw((int) (xOffset + 400.0f * scaleX), (int) (yOffset + 300.0f * scaleY), 0, scaleX,
				scaleY, -1, 255);
	}

	/**
	 * Phase 5 drawing: a dark band centred on design row 240 whose half-height grows 5 per tick to
	 * 75 at tick 15, holds until tick 60, then grows 18 per tick until tick 70. bannerImage is
	 * drawn at its top and bottom edges. Example: at tick 10 with yOffset 0, the half-height is
	 * 50, so the band spans design rows 190 to 290.
	 */
	public void drawIntro(int xOffset, int yOffset) {
		int bandOffset = yOffset;
		if (this.phaseTimer <= 15) {
			bandOffset += this.phaseTimer * 5;
		} else if (this.phaseTimer <= 60) {
			bandOffset += 75;
		} else if (this.phaseTimer <= 70) {
			bandOffset += 75 + (this.phaseTimer - 60) * 18;
		} else {
			bandOffset += 0;
		}
		float scaleX = screenWidth * 1.0f / 800.0f;
		float scaleY = screenHeight * 1.0f / 480.0f;
		GameApp.graphics.setColor(0, 0, 0, 100);
		// 绘制带状
		GameApp.graphics.fillRect(0, (int) ((240 - bandOffset) * scaleY), screenWidth, (int) (bandOffset * 2 * scaleY));
		GameApp.graphics.drawImage(bannerImage, screenWidth / 2 + xOffset, (int) ((240 - bandOffset) * scaleY),
				(int) (bannerImage.width * scaleX), (int) (bannerImage.height * scaleY), 3, 0);
		GameApp.graphics.drawImage(bannerImage, screenWidth / 2 + xOffset, (int) ((bandOffset + 240) * scaleY),
				(int) (bannerImage.width * scaleX), (int) (bannerImage.height * scaleY), 3, 1);
	}

	/**
	 * Draws one frame: the shaken background, then the phase's units and overlays, then effects,
	 * then the press overlay and foreground. The shake advances one entry per call and stops after
	 * the last entry.
	 */
	public void render(int xOffset, int yOffset) {

		float scaleX = screenWidth * 1.0f / 800.0f;
		float scaleY = screenHeight * 1.0f / 480.0f;

		int currentX = xOffset;
		int currentY = yOffset;
		if (this.shakeIndex != -1) {
			float v = FightUnit.scale();
			currentX = (int) (xOffset + shakeOffsetX[shakeIndex] * v);
			currentY = (int) (v * shakeOffsetY[shakeIndex] + yOffset);
			shakeIndex++;
			if (shakeIndex >= shakeOffsetX.length) {
				shakeIndex = -1;
			}
		}

		// Only the background and phase content use the shaken offset.
		GameApp.graphics.drawImage(backImage, currentX, currentY, screenWidth, screenHeight, 20, 0);

		switch (this.phase) {
		case 0:
			setUnitsPosition(this.leftUnits, currentX, currentY);
			setUnitsPosition(this.rightUnits, currentX, currentY);
			break;
		case 1:
			this.draw(currentX, currentY);
			break;
		case 2:
			setUnitsPosition(this.leftUnits, currentX, currentY);
			setUnitsPosition(this.rightUnits, currentX, currentY);
			if (this.specialEffect != null) {
				this.specialEffect.draw(currentX, currentY);
			}
			break;
		case 3:
			this.drawSkillPhase(currentX, currentY);
			break;
		case 4:
			this.drawSequence(currentX, currentY);
			break;
		case 5:
			this.drawIntro(currentX, currentY);
			break;
		case 6:
			setUnitsPosition(this.leftUnits, currentX, currentY);
			setUnitsPosition(this.rightUnits, currentX, currentY);
			break;
		}
		this.moveEffects(xOffset, yOffset);
		// The overlay is scaled by the smaller of the two scales, so its proportions stay fixed.
		if (this.dimmed) {
			float s = Math.min(scaleX, scaleY);
			GameApp.graphics.drawImage(bgImage, screenWidth / 2, screenHeight / 2,
					(int) (bgImage.width * s), (int) (bgImage.height * s), 3, 0);
		}
		// The foreground is drawn last, at the bottom centre point of the screen, above units and
		// effects.
		if (frontImage != null) {
			GameApp.graphics.drawImage(frontImage, screenWidth / 2, screenHeight, (int) (frontImage.width * scaleX),
					(int) (frontImage.height * scaleY), 33, 0);
		}

	}
}
