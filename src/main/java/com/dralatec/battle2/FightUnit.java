/*
 * Builds a battle unit from a General2 record plus database lookups, giving it a side, a slot
 * level, HP, an element type, images and sounds. The static layout helpers turn a side and slot
 * into screen positions as fractions of the Battle screen size, and the effect classes use them
 * too. Each draw runs at most one animation, in priority order hit jump, shake, then fade. It
 * advances that animation's counter as it draws, so the animation moves at the draw rate. A
 * finished fade marks the unit dead and stops all further drawing.
 */
package com.dralatec.battle2;

import com.badlogic.gdx.graphics.Color;
import com.dralatec.battle.Formation;
import com.dralatec.battle.General2;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.cache.ParticlePool;

import st.Particle;
import st.Tools;

public class FightUnit {

	/**
	 * Column fractions indexed by offsetX: side 0 uses entries 0 and 1, and other sides use
	 * entries 2 and 3.
	 */
	private static final double SLOT_X_FACTORS[] = { 1d / 6, 2d / 6, 4d / 6, 5d / 6 };
	/**
	 * Row fractions indexed by (level - 1) % 3.
	 */
	private static final double SLOT_Y_FACTORS[] = { 0.46, 0.68, 0.9 };

	/**
	 * Horizontal offset for each frame of the hit jump; the sign is set per side in draw.
	 */
	private static final int[] HIT_FRAME_OFFSETS = { 150, 150, 150, 150, 150, 150, 70, 70, 70, 150, 150, 150, 150, 150,
			150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150 };

	private int kind = 0;
	private int side = 0;

	private int level = 0;

	private int baseX = 0;
	private int baseY = 0;

	/**
	 * Shake offsets, one per frame across 12 frames.
	 */
	private static final int STEP_DELAYS[] = { 10, 10, 10, 10, 0, 0, 0, 0, 10, 10, 10, 10 };
	/**
	 * Each animation counter is -1 while inactive.
	 */
	private int jumpFrame = 0;
	private int shakeFrame = 0;
	private int fadeFrame = 0;
	private boolean finished = false;

	private int hp = 0;
	private int maxHp = 0;

	private boolean hpVisible = false;

	private int rank = 0;
	private int type = 0;
	private CachedImage shadowImage = null;
	private CachedImage bodyImage = null;
	private CachedImage iconImage = null;
	private int model = 0;
	private int attack = 0;
	private String attackSound = "";
	private String fabaoSound = "";
	private Particle particle = null;

	public FightUnit() {
		jumpFrame = -1;
		shakeFrame = -1;
		fadeFrame = -1;
	}

	/**
	 * Slot 2 falls in row 1, at 0.68 of the screen height.
	 */
	public static int defaultOffsetY() {
		return offsetY(2);
	}

	public static FightUnit fromRecord(General2 general) {
		FightUnit unit = new FightUnit();

		unit.side = general.getOnField();
		unit.level = general.getPosition();

		unit.hp = general.getLiftTop();
		unit.maxHp = general.getLiftTop();

		unit.baseX = unit.computeBaseX();
		unit.baseY = unit.computeBaseY();

		unit.type = general.getAttribute();
		// Codes above 1,000,000 use code / 1000 as the lookup key. For non-kind-1 records the last
		// digit is the kind, so code 1234563 gives key 1234 and kind 3.
		int code = general.getCode() > 1000000 ? general.getCode() / 1000 : general.getCode();

		DatabaseHelper dh = new DatabaseHelper();
		dh.open(1);

		// Kind 1 records read their rank from the ogre table; other records take their kind from
		// the code, and kinds above 1 get a looping particle.
		if (general.getKind() == 1) {
			unit.kind = 1;
			String sqlText = "SELECT type FROM ogre WHERE code = " + code;
			CursorReader reader = dh.query(sqlText);
			if (reader.moveNext()) {
				unit.rank = reader.getIntByName("type");
			}
			reader.close();
		} else {
			unit.kind = general.getCode() > 1000000 ? general.getCode() % 10 : 1;
			if (unit.kind > 1) {
				String[] namesParticle = { "", "renwu-lv", "renwu-lan", "renwu-zi", "renwu-jin" };
				// Kind 2 loads entry 1 and kind 3 loads entry 2, so the empty first entry is never
				// used.
				unit.particle = ParticlePool.loadParticle(namesParticle[unit.kind - 1]);
				unit.particle.setPosition(0, 0);
				unit.particle.start();
			}
		}

		// The model code comes from the god table for kind 0 records and from the ogre table
		// otherwise.
		String sqlText = "SELECT model FROM " + (general.getKind() == 0 ? "god" : "ogre") + " WHERE code = " + code;
		CursorReader reader = dh.query(sqlText);
		if (reader.moveNext()) {
			int modelId = reader.getIntByName("model");
			// Closed before the variable is reused for the model query; the close after that block
			// closes the second reader.
			reader.close();

			sqlText = "SELECT image,shadow,type,att,attsound,fabaosound FROM model WHERE code = " + modelId;
			reader = dh.query(sqlText);
			if (reader.moveNext()) {
				int image = reader.getIntByName("image");
				int shadow = reader.getIntByName("shadow");
				int[] icons = { 9, 10, 11 };

				unit.model = reader.getIntByName("type");
				// A shadow value of 0 selects image 8, and any other value selects image 9.
				unit.shadowImage = Tools.loadImage("ui_fight", shadow == 0 ? 8 : 9);
				unit.shadowImage.setAlpha(100);
				unit.bodyImage = Tools.loadImage(unit.model == 0 ? "ui_godimage" : "ui_ogre", image);
				unit.attack = reader.getIntByName("att");
				unit.attackSound = reader.getStringByName("attsound");
				unit.fabaoSound = reader.getStringByName("fabaosound");

				// Element attribute 0 to 2 selects icon image 9 to 11.
				unit.iconImage = Tools.loadImage("ui_icon", icons[general.getAttribute()]);
			}
			reader.close();
		}

		dh.close();

		return unit;
	}

	private void drawParticle(final int px, final int py, final int trans) {
		if (particle != null) {
			GameApp.graphics.drawParticle(particle, px, py);
			// Restarting a completed particle keeps the effect looping.
			if (particle.isComplete()) {
				particle.start();
			}
		}
	}

	/**
	 * On an 800-wide screen, side 0 puts level 2 at 266 and level 5 at 133, while side 1 puts
	 * level 2 at 533 and level 5 at 666.
	 */
	public static int offsetX(int side, int level) {

		int index = 3;

		if (side == 0) {
			index = level <= 3 ? 1 : 0;
		} else {
			index = level <= 3 ? 2 : 3;
		}

		return (int) (Battle.screenWidth * SLOT_X_FACTORS[index]);
	}

	/**
	 * Levels 1 and 4 share row 0, and levels 3 and 6 share row 2; level 5 on a 480-high screen is
	 * at 326.
	 */
	public static int offsetY(int level) {
		int index = (level - 1) % 3;
		return (int) (Battle.screenHeight * SLOT_Y_FACTORS[index]);
	}

	public static int averageOffsetX(int side) {
		return (offsetX(side, 1) + offsetX(side, 4)) / 2;
	}

	/**
	 * For example, a 1280x720 screen gives min(1.6, 1.5) * 0.72 = 1.08.
	 */
	public static float scale() {
		return 0.72f * Math.min(Battle.screenWidth * 1.0f / 800, Battle.screenHeight * 1.0f / 480);
	}

	public void dispose() {
		shadowImage.release();
		shadowImage = null;
		bodyImage.release();
		bodyImage = null;
	}

	public void draw(final int offsetX, final int offsetY) {

		if (finished) {
			// Draw this only when not finished.
			return;
		}

		// Location.
		int x = baseX + offsetX;
		int y = baseY + offsetY;

		// Side 0 is drawn mirrored, as in AnimEffect.
		final int trans = side == 0 ? 2 : 0;

		final float scaleFactor = scale();
		// Rank 2 multiplies the size by 1.5 and rank 1 by 1.2, for both the body and the shadow.
		float imageScaleFactor = model == 0 ? 0.7f : 0.9f;

		float shadowImageScaleFactor = 1f;
		if (rank == 2) {
			shadowImageScaleFactor = 1.5f;
		} else if (rank == 1) {
			shadowImageScaleFactor = 1.2f;
		}

		if (rank == 2) {
			imageScaleFactor *= 1.5f;
		} else if (rank == 1) {
			imageScaleFactor *= 1.2f;
		}

		int offsetFrame = 0;

		if (jumpFrame != -1) {
			// Side 0 moves left and other sides move right.
			offsetFrame = -HIT_FRAME_OFFSETS[jumpFrame];

			if (side != 0) {
				offsetFrame = HIT_FRAME_OFFSETS[jumpFrame];
			}

			// The counter advances after its offset is read. Past the table's end the jump stops
			// and resetPosition restores the home slot that reset moved away from.
			jumpFrame = jumpFrame + 1;
			if (jumpFrame >= HIT_FRAME_OFFSETS.length) {
				jumpFrame = -1;
				resetPosition();
			}

			x += offsetFrame;
			drawParticle(x, y, trans);

			// Only kind 1 units draw a shadow, and it ignores the screen scale.
			if (kind == 1) {
				GameApp.graphics.drawImage(shadowImage, x, y, (int) (shadowImage.width * shadowImageScaleFactor), (int) (shadowImageScaleFactor * shadowImage.height), 3,
						trans);
			}
			GameApp.graphics.drawImage(bodyImage, x, y, (int) (bodyImage.width * scaleFactor * imageScaleFactor), (int) (bodyImage.height * scaleFactor * imageScaleFactor), 33,
					trans);

		} else if (shakeFrame != -1) {

			int shakeOffset = side == 0 ? -STEP_DELAYS[shakeFrame] : STEP_DELAYS[shakeFrame];

			shakeFrame = shakeFrame + 1;
			if (shakeFrame >= STEP_DELAYS.length) {
				shakeFrame = -1;
			}

			x += shakeOffset;
			drawParticle(x, y, trans);

			if (kind == 1) {
				GameApp.graphics.drawImage(shadowImage, x, y, (int) (shadowImage.width * shadowImageScaleFactor), (int) (shadowImageScaleFactor * shadowImage.height), 3,
						trans);
			}

			// The red tint lasts for this draw only; it is reset to white right after.
			bodyImage.setRgba(255, 100, 100, 255);
			GameApp.graphics.drawImage(bodyImage, x, y, (int) (bodyImage.width * scaleFactor * imageScaleFactor), (int) (bodyImage.height * scaleFactor * imageScaleFactor), 33,
					trans);
			bodyImage.setColor(Color.WHITE);

		} else if (fadeFrame != -1) {

			// The counter steps by 4, so the fade takes 25 draws. The last draw, at 96, uses alpha
			// 10, and reaching 100 marks the unit finished.
			int alpha = (int) ((1.0f - fadeFrame * 1.0f / 100) * 255);
			fadeFrame = fadeFrame + 4;
			if (fadeFrame >= 100) {
				finished = true;
				fadeFrame = -1;
			}

			drawParticle(x, y, trans);

			if (kind == 1) {
				GameApp.graphics.drawImage(shadowImage, x, y, (int) (shadowImage.width * shadowImageScaleFactor), (int) (shadowImageScaleFactor * shadowImage.height), 3,
						trans);
			}

			bodyImage.setRgba(255, 255, 255, alpha);
			GameApp.graphics.drawImage(bodyImage, x, y, (int) (bodyImage.width * scaleFactor * imageScaleFactor), (int) (bodyImage.height * scaleFactor * imageScaleFactor), 33,
					trans);
			bodyImage.setColor(Color.WHITE);

		} else {

			// Restores full opacity in case an earlier fade left a lower alpha.
			bodyImage.setAlpha(255);
			drawParticle(x, y, trans);

			if (kind == 1) {
				GameApp.graphics.drawImage(shadowImage, x, y, (int) (shadowImage.width * shadowImageScaleFactor), (int) (shadowImageScaleFactor * shadowImage.height), 3,
						trans);
			}
			GameApp.graphics.drawImage(bodyImage, x, y, (int) (bodyImage.width * scaleFactor * imageScaleFactor), (int) (bodyImage.height * scaleFactor * imageScaleFactor), 33,
					trans);

		}

		if (hpVisible) {
			// HP bar above the unit, with the element icon to its left.
			x = baseX + offsetX + offsetFrame;
			y = (int) (baseY + offsetY + -130 * scaleFactor);
			// Raised for larger ranks by the same amounts as getDisplayY.
			y = y - (rank == 2 ? 60 : rank == 1 ? 25 : 0);

			final int width = (int) (100 * scaleFactor);
			final int height = (int) (8 * scaleFactor);

			final int reserveHp = hp > 0 ? hp : 0;

			float kk = Battle.screenWidth * 1.0f / 800;

			// The icon sits 50 design pixels left of the bar's centre.
			GameApp.graphics.drawImage(iconImage, (int) (x - kk * 50), y, (int) (iconImage.width * scaleFactor), (int) (iconImage.height * scaleFactor), 3, 0);

			GameApp.graphics.setColor(0, 0, 0);
			GameApp.graphics.fillRect(x - width / 2, y - height / 2, width, height);

			GameApp.graphics.setColor(255, 0, 0);
			// Integer fill width: a bar 72 wide with 30 of 120 HP fills 18 pixels.
			GameApp.graphics.fillRect(x - width / 2, y - height / 2, width * reserveHp / maxHp, height);

			GameApp.graphics.setColor(255, 255, 255);
			GameApp.graphics.drawRect(x - width / 2, y - height / 2, width, height);

		}

	}

	public void setHpVisible(final boolean visible) {
		this.hpVisible = visible;
	}

	public boolean beats(final int type) {
		return (this.type == 0 && type == 1) || (this.type == 1 && type == 2) || (this.type == 2 && type == 0);
	}

	public int getType() {
		return type;
	}

	public void setHp(int hp) {
		// Clamps HP to the range 0 to maxHp.
		this.hp = Math.max(Math.min(maxHp, hp), 0);
	}

	public String getAttackSound() {
		return attackSound;
	}

	/**
	 * Moves the unit to the same slot on the opposite side and starts the hit jump there; when the
	 * jump ends, its home slot is restored.
	 */
	public void reset(final int offset) {
		this.baseX = offsetX(Formation.flip(this.side), offset);
		this.baseY = offsetY(offset);
		this.jumpFrame = 0;
	}

	public String getFabaoSound() {
		return fabaoSound;
	}

	public CachedImage getBody() {
		return bodyImage;
	}

	public int getKind() {
		// Returns the model type read from the model table, not the kind field.
		return model;
	}

	public int getAttack() {
		return attack;
	}

	public int computeBaseX() {
		return offsetX(side, level);
	}

	public int computeBaseY() {
		return offsetY(level);
	}

	public int getSide() {
		return side;
	}

	public int getLevel() {
		return level;
	}

	public int getHp() {
		return hp;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public int getX() {
		return baseX;
	}

	public int getY() {
		return baseY;
	}

	public int getDisplayY() {
		return baseY - (rank == 2 ? 60 : rank == 1 ? 25 : 0);
	}

	public void resetPosition() {
		baseX = computeBaseX();
		baseY = computeBaseY();
	}

	public void startFade() {
		fadeFrame = 0;
	}

	public boolean isDead() {
		return finished;
	}

	public void onRecycle() {
	}

	public void startShake() {
		shakeFrame = 0;
	}

	/**
	 * Pushes the unit 50 design pixels away from centre, left for side 0. At scale 0.72 that is 36
	 * pixels, and it lasts until the next resetPosition.
	 */
	public void knockBack() {
		float scaleFactor = scale();
		int kbOffset = side == 0 ? -50 : 50;
		baseX = (int) (computeBaseX() + kbOffset * scaleFactor);
	}

	public boolean isIdle() {
		// A running fade does not count against idleness.
		return jumpFrame == -1 && shakeFrame == -1;
	}

	public boolean isAttacking() {
		// True while jumpFrame is 10, that is, on the draw after the one that used entry 9.
		return jumpFrame == 10;
	}

	public int getRank() {
		return rank;
	}

}
