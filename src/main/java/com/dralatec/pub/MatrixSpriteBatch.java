/*
 * A SpriteBatch that also copies each projection and transform matrix it receives to the shape
 * renderer and sprite cache of GameApp.graphics and to every non-null entry of Tools.caches.
 * Setting the camera on this batch therefore keeps all those renderers in the same coordinate
 * space. Both overrides dereference GameApp.graphics without a check, so it must be set when they
 * run.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import st.Tools;

public class MatrixSpriteBatch extends SpriteBatch {
	@Override
	public void setProjectionMatrix(Matrix4 projection) {
		super.setProjectionMatrix(projection);
		GameApp.graphics.shape.setProjectionMatrix(projection);
		GameApp.graphics.cache.setProjectionMatrix(projection);
		if (Tools.caches != null) {
			for (int i = 0; i < Tools.caches.length; i++) {
				if (Tools.caches[i] != null) {
					Tools.caches[i].setProjectionMatrix(projection);
				}
			}
		}
	}

	@Override
	public void setTransformMatrix(Matrix4 transform) {
		super.setTransformMatrix(transform);
		GameApp.graphics.shape.setTransformMatrix(transform);
		GameApp.graphics.cache.setTransformMatrix(transform);
		if (Tools.caches != null) {
			for (int i = 0; i < Tools.caches.length; i++) {
				if (Tools.caches[i] != null) {
					Tools.caches[i].setTransformMatrix(transform);
				}
			}
		}
	}
}
