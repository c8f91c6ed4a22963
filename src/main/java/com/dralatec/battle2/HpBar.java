/*
 * Animates an HP bar over a black background: a yellow fill runs from endValue back toward
 * startValue as lifetime falls from 100 by 3 per update, while a red fill stays at startValue and
 * is drawn on top.
 */
package com.dralatec.battle2;

import com.dralatec.pub.GameApp;

public class HpBar extends FightEffect {
	public HpBar(int layer, int alignY, int hpCollapse, int hpReserve, int hpMax) {
		super();
		setLayer(layer);
		setDepth(((int) (-130 * FightUnit.scale())) + alignY);

		// Negative inputs are clamped to 0.
		startValue = hpCollapse <= 0 ? 0 : hpCollapse;
		endValue = hpReserve <= 0 ? 0 : hpReserve;
		maxValue = hpMax <= 0 ? 0 : hpMax;

		lifetime = 100;
	}

	@Override
	public void draw(final int offsetX, final int offsetY) {
		// With start 40, end 100 and lifetime 70, the yellow fill is 40 + 60 * 70 / 100 = 82.
		int hpCurrent = startValue + (endValue - startValue) * lifetime / 100;
		int width = (int) (100 * FightUnit.scale());
		int height = (int) (8 * FightUnit.scale());

		int x = getLayer() + offsetX;
		int y = getDepth() + offsetY;

		GameApp.graphics.setColor(0, 0, 0);
		GameApp.graphics.fillRect(x - width / 2, y - height / 2, width, height);

		GameApp.graphics.setColor(255, 255, 0);
		GameApp.graphics.fillRect(x - width / 2, y - height / 2, hpCurrent * width / maxValue, height);

		GameApp.graphics.setColor(255, 0, 0);
		GameApp.graphics.fillRect(x - width / 2, y - height / 2, startValue * width / maxValue, height);

		GameApp.graphics.setColor(255, 255, 255);
		GameApp.graphics.drawRect(x - width / 2, y - height / 2, width, height);
	}

	@Override
	public void update() {
		lifetime -= 3;
	}

	@Override
	public boolean isFinished() {
		// Finished after 34 updates, when lifetime has reached -2.
		return lifetime <= 0;
	}

	@Override
	public void dispose() {
	}

	private int startValue = 0;
	private int endValue = 0;
	private int maxValue = 0;
	private int lifetime = 0;
}
