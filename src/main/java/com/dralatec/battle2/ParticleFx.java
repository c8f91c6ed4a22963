/*
 * Wraps a particle from the fight folder that is started on construction and drawn at layer and
 * depth plus the offsets. It counts as finished once the particle completes; update does nothing,
 * and dispose releases the particle.
 */
package com.dralatec.battle2;

import com.dralatec.pub.GameApp;
import com.dralatec.pub.cache.ParticlePool;

import st.Particle;

public class ParticleFx extends FightEffect {

	public ParticleFx(String name, int layer, int top) {

		setLayer(layer);
		setDepth(top);
		particle = ParticlePool.loadParticleInFolder(name, "fight");
		particle.start();
	}

	@Override
	public void draw(int offsetX, int offsetY) {
		GameApp.graphics.drawParticle(particle, getLayer() + offsetX, getDepth() + offsetY);
	}

	@Override
	public void update() {
	}

	@Override
	public boolean isFinished() {

		return particle.isComplete();
	}

	@Override
	public void dispose() {
		particle.dispose();
		// With the particle null, the effect cannot be drawn or tested again.
		particle = null;
	}

	private Particle particle = null;
}
