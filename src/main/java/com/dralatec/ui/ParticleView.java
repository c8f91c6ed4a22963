/*
 * Plays a particle effect, named by text, at the centre of the widget's box. draw obtains the
 * particle from ParticlePool whenever none is loaded and playing is set. setText, beforeLayout and
 * detach dispose it, so it is reloaded lazily on the next draw. draw also requires restartPending,
 * which beforeLayout sets for a looping effect with non-blank text and which restart sets on
 * demand. layout and afterLayout size and place the widget against its parent, and moveBy keeps
 * the particle position in step.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.cache.ParticlePool;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Particle;
import st.Tools;

public class ParticleView extends Widget {


	/////////////////////////////////////////////////////////////////////////
	// 属性
	/////////////////////////////////////////////////////////////////////////
    protected String text = "";
    protected boolean loop = false; 
    /**
     * Zoom factors from Tools.readZoom, applied to each particle that draw loads.
     */
    private float zoomH=1, zoomV=1;

    private boolean playing = false;
    protected Particle particle = null;
    protected int particleX = 0;
    protected int particleY = 0;
	/**
	 * Counts the non-looping playbacks left. draw decrements it on each completion and resets the
	 * effect while it stays above zero.
	 */
	private int remainingLoops = 0;
    /**
     * Set by beforeLayout and restart and not cleared anywhere in this class. draw plays the
     * particle only while it is true.
     */
    private boolean restartPending=false;

    
    
    protected ParticleView(UiManager container, Widget parent) {
        super(container, parent);
    }

    private void copyTo(ParticleView c) {
    	super.copyPropertiesTo(c);
    	
        c.text = this.text;
        c.loop = this.loop;

        // playing and remainingLoops are copied, but the loaded particle is not; the copy loads
        // its own in draw.
        c.playing = this.playing;
        c.remainingLoops = this.remainingLoops;

        c.particleX = this.particleX;
        c.particleY = this.particleY;
        
        c.zoomH=this.zoomH;
        c.zoomV=this.zoomV;

    }
    
    
    @Override
    protected Widget createCopy() {
        ParticleView c = new ParticleView(this.container, this.parent);
        this.copyTo(c);
        return c;
    }     
    
    @Override
    protected void onScale(float x, float y) {
        // An unchanged scale returns early, so no relayout or change notice happens.
        if(this.scaleX == x && this.scaleY == y){
            return;
        }
        
        this.scaleX = x;
        this.scaleY = y;
        
        this.layout();
        this.afterLayout();
        this.notifyChanged();
    }
    
    
	@Override
	protected void readFrom(DataInputStream d) throws IOException{
		super.readFrom(d);

        // Passes the two stream floats, together with the design and screen sizes, to
        // Tools.readZoom. Its first two results become zoomH and zoomV.
        float[] sizes = Tools.readZoom(d.readFloat(),d.readFloat(), this.container.designWidth, this.container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        this.zoomH = sizes[0];
        this.zoomV = sizes[1];
        
        boolean iScaled=UiManager.isScaled;
            
        this.loop = d.readUnsignedByte()==1;
		
		this.text = Tools.readString(d);
		
		boolean bPlay = (d.readByte()==1);
		Tools.PrintObjectValue("bPlay", bPlay);
		this.playing = bPlay;
	}
	
    public void setText(String value) {
        // Only a different name disposes the current particle. The new one is loaded lazily by the
        // next draw.
        if (!this.text.equals(value)) {
            {
                if (this.particle != null) {
                	this.particle.dispose();
                	this.particle = null;
                }
            }

            this.text = value;
            this.beforeLayout();
        }
    }	
    
	
    @Override
    protected void draw(Graphics g){
        if (!visible) {
            return;
        }

        g.save();

        // The clip covers the whole screen, so particles are not cut off at the widget's box.
        g.setClipWithoutTranslate(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        
    	// Reloads a particle that setText, beforeLayout or detach disposed. It applies the zoom
    	// and, when a restart is pending, resets the particle.
    	if(this.particle==null&&this.playing){
    		//补上被销毁的粒子
                this.particle = ParticlePool.loadParticle(this.text);
                this.particle.setZoom(zoomH, zoomV);
    	    if(this.restartPending){
    	        this.particle.reset();
    	    }
    	}

        // A looping effect resets as soon as it completes. A non-looping effect counts down
        // remainingLoops: starting from 2, the first completion leaves 1 and resets, and the
        // second leaves 0 and the effect stays finished.
        if (this.particle != null&&this.playing&&this.restartPending) {
            g.drawParticle(this.particle, this.particleX, this.particleY);
            if (this.loop) {
            	if(this.particle.isComplete()==true){
            		particle.reset();
            	}
            }

            if (this.loop == false) {
                if (this.particle.isComplete() == true) {
                    if (this.remainingLoops > 0) {
                        this.remainingLoops--;
                        if (this.remainingLoops > 0) {
                        	//还有loops,则循环
                            particle.reset();
                        }
                    }
                }
            }
        }
        
        this.drawBackground(g);

        g.restore();
	}

    @Override
    protected boolean onTouchDown(int x, int y) {
        return false;
    }

    
    @Override
    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
        // afterLayout stores the centre in posX/posY, so copying the moved position keeps the
        // particle at the centre.
        this.particleX = this.posX;
        this.particleY = this.posY;
    }
    
    @Override
    protected void release() {
    	
    }

    @Override
    protected void detach() {
        // The particle is disposed before the parent detaches.
        if (this.particle != null) {
            this.particle.dispose();
            this.particle = null;
        }

        super.detach();
    }

    @Override
    protected void refresh() {
    	
    }
    
    @Override
    protected boolean onTouchUp(int x, int y) {
        return false;
    }

    
	@Override
    protected void beforeLayout() {
                {
                    if (this.particle != null) {
                        this.particle.dispose();
                        this.particle = null;
                    }
                }
		
		// trim() makes whitespace-only text count as empty. A non-looping effect gets no pending
		// restart here and depends on restart().
		if (this.text.trim().length() > 0 && this.loop == true) {
			this.restartPending=true;
		}    	
	}

    @Override
    protected boolean onTouchDragged(int x, int y) {
        return false;
    }
	
    @Override
    protected void afterLayout() {
        // Needs a non-null parent, as does layout. The anchor shift moves the point to the box's
        // centre: Left adds half the width, and Right subtracts it. Example: parent at x 0,
        // location 40, width 100, Left anchor gives posX 90.
        int thisX = 0;
        int thisY = 0;
        thisX = this.parent.posX;
        thisY = this.parent.posY;
        this.posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, this.extraE);
        this.posX = thisX + this.posX;
        this.posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, this.extraF);
        this.posY = thisY + this.posY;

        // 然后进行基点修正
        // 水平位置
        switch (this.anchorH) {
            case Left:
                this.posX += this.width / 2;
                break;
            case Middle:
                break;
            case Right:
                this.posX -= this.width / 2;
                break;
        }

        // 垂直位置
        switch (this.anchorV) {
            case Top:
                this.posY += this.height / 2;
                break;
            case Middle:
                break;
            case Bottom:
                this.posY -= this.height / 2;
                break;
        }

        this.particleX = this.posX;
        this.particleY = this.posY;
    }

    @Override
    protected void layout() {
        // 父控件大小
        this.extraE = this.parent.width;
        this.extraF = this.parent.height;
        // 计算本控件大小
        this.width = Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, this.extraE);
        this.height = Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, this.extraF);
    }

	
	public void restart(){
		this.restartPending=true;
		// If no particle is loaded yet, draw resets the one it loads, because restartPending is
		// now set.
		if(this.particle!=null){
			Gdx.app.error("DCParticle", "reset");
			this.particle.reset();			
		}
	}
}
