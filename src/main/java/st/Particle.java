/*
 * Extends libGDX ParticleEffect in three ways. Zoom factors come from ScreenMetrics.scale at
 * construction. A managed flag makes dispose do nothing while a resource pool owns the effect. A
 * cached position means setPosition is forwarded only when the coordinates change. The translation
 * flag is only stored and toggled here.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.dralatec.pub.ScreenMetrics;

import java.util.ArrayList;
import java.util.HashMap;

public class Particle extends ParticleEffect {

    public static HashMap ps = new HashMap();
    // 用于控制缩放
    private ArrayList scales = new ArrayList();

    public float zoomH = 1, zoomV = 1;
    // 当前坐标
    private float X = -1000, Y = -1000;
    // 是否被资源池管理
    private boolean bManaged = false;
    // x和y能否平移
    public boolean translation = true;

    public Particle() {
        super();
        setZoom();
    }

    /**
     * Zoom is reset from the screen scale rather than taken from the copied effect.
     */
    public Particle(Particle particle) {
        super(particle);
        setZoom();
    }

    public void anti() {
        for (int i = 0, n = getEmitters().size; i < n; i++) {
            ParticleEmitter emitter = getEmitters().get(i);

            emitter.getSprite().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        // A raw GL call, so it sets the T wrap mode on whichever 2D texture is bound at that
        // moment.
        Gdx.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_REPEAT);

    }

    public void disableTranslation() {
        translation = false;
    }

    @Override
    public void dispose() {
        if (!this.bManaged) {
            super.dispose();
        }
    }

    public void enableTranslation() {
        translation = true;
    }

    public boolean getIsManaged() {
        return bManaged;
    }

    @Override
    public void load(FileHandle effectFile, FileHandle imagesDir) {
        super.load(effectFile, imagesDir);
    }

    public void resetScale() {

    }

    public void scale(float i) {
    }

    public void setIsManaged(boolean v) {
        this.bManaged = v;
    }

    @Override
    public void setPosition(float x, float y) {
        // X and Y start at -1000, so a first call with (-1000, -1000) never reaches the parent.
        if (x != X || y != Y) {

            X = x;
            Y = y;
            super.setPosition(X, Y);
        }

    }

    public void setZoom() {
        zoomH = ScreenMetrics.scale;
        zoomV = ScreenMetrics.scale;
    }

    public void setZoom(float h, float v) {
        zoomH = h;
        zoomV = v;
    }

}
