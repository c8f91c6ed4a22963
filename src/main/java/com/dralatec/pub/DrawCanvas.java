package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Matrix4;

import st.Font;
import st.Particle;
import st.Tools;

public class DrawCanvas {
	private static int clipY;
	private static int clipX;
	private static float colorGreen;
	private static float colorRed;
	private static float colorBlue;
	private static float colorAlpha;
	
	private static int clipH;
	private static int clipW;
	
	private static int clipRX;
	private static int clipRY;
	private static int clipRW;
	private static int clipRH;
	private static int ContainerH=ScreenMetrics.screenHeight;//实际游戏画面高度
	
	public LayoutSpriteCache cache=null;
	private boolean bBuffer=false;
	private int CLIPINDEX=0;
	private Matrix4 matrix4=new Matrix4();
	private int translateX=0;
	private int translateY=0;
	
	public MatrixSpriteBatch batch=new MatrixSpriteBatch();
	public ShapeRenderer shape=new ShapeRenderer();
	public Font font;
	private int[] CLIPX;
	private int[] CLIPY;
	private int[] CLIPW;
	private int[] CLIPH;
	
	private void enableGLAlpha(){
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	//旋转值：4、6为90度，1、3为180度，5、7为270度；1、2、4、7带水平翻转
	public static int getDegreesByRF(int rFlag){
		int degree=0;
		switch (rFlag){
			case 4:
			case 6:
				degree=90;
				break;
			case 1:
			case 3:
				degree=180;
				break;
			case 5:
			case 7:
				degree=270;
				break;
		}
		return degree;
	}
	
	public static int getY(int y){
		// Converts a y that grows downward into the bottom-left-origin system used by the batch
		// and shape renderer. ContainerH is static, so every canvas shares it.
		return ContainerH-y;
	}
	
	public static void resetContainerH(){
		ContainerH=ScreenMetrics.screenHeight;
	}
	
	public static void setContainerH(float h){
		ContainerH=(int) h;
	}
	
	/**
	 * 非缓冲模式下开始batch
	 */
	public void batchBegin(){
		// In buffer mode the caller owns begin and end, so the individual draws must not open or
		// close the batch.
		if(!bBuffer) batch.begin();
	}
	/**
	 * 非缓冲模式下结束batch
	 */
	public void batchEnd(){
		if(!bBuffer) batch.end();
	}
	/**
	 * 清除canvas
	 * @param color
	 */
	public void clearScreen(int color){
		Gdx.gl.glClearColor(((color>>16)&0xFF)/255.0f,((color>>8)&0xFF)/255.0f, (color&0xFF)/255.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}
	/**
	 * 修剪区域
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void clipRect(int x,int y,int width,int height){
		x+=translateX;
		y+=translateY;
		//先缩小，向下取整
		int sx=(int)Math.floor(x*GameApp.scaleX);
		int sy=(int)Math.floor(y*GameApp.scaleY);
		//缩放后异常值的x、y加上宽度值，向上取整，得到缩放后的绝对宽度值再进行剪切处理
		int sw=(int)Math.ceil((x+width)*GameApp.scaleX)-sx;
		int sh=(int)Math.ceil((y+height)*GameApp.scaleY)-sy;
		// The new rectangle is intersected with the current one only once save() has been called.
		// At depth zero the new rectangle replaces the scissor outright and the clipR* fields keep
		// their old values.
		if(CLIPINDEX>0){
			// These are standard AABB separation tests. If the rectangles don't overlap, the clip
			// collapses to 0x0 and everything is hidden until restore().
			if(!(sx>=clipRX+clipRW || sy>=clipRY+clipRH ||
				clipRX>=sx+sw || clipRY>=sy+sh)){
				int og_x = clipRX;
				int og_y = clipRY;
				clipRX=(sx>clipRX)?sx:clipRX;
				clipRY=(sy>clipRY)?sy:clipRY;
				// The right edge is the smaller of the two right edges, taken before clipRX is
				// overwritten. That is why og_x keeps the old left. Example: old 10..110 and new
				// 50..200 gives x=50, w=60.
				clipRW=((sx+sw<(clipRW+og_x))?(sw+sx):(og_x+clipRW))-clipRX;
				clipRH=((sy+sh<(clipRH+og_y))?(sh+sy):(og_y+clipRH))-clipRY;
			}else{
				clipRX=0;
				clipRY=0;
				clipRW=0;
				clipRH=0;
			}
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(clipRX,GameApp.height-(clipRY+clipRH),clipRW,clipRH);
		}else{
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(sx,GameApp.height-(sy+sh),sw,sh);
		}
	}
	
	public void clipRect1(int x,int y,int width,int height){
		// Only x gets the translation and nothing is scaled here. The arguments are treated as
		// screen pixels on the y axis.
		x+=translateX;
		if(!(x>=clipRX+clipRW || y>=clipRY+clipRH ||
			clipRX>=x+width || clipRY>=y+height)){
			int og_x = clipRX;
			int og_y = clipRY;
			clipRX=(x>clipRX)?x:clipRX;
			clipRY=(y>clipRY)?y:clipRY;
			clipRW=((x+width<(clipRW+og_x))?(x+width):(og_x+clipRW))-clipRX;
			clipRH=((y+height<(clipRH+og_y))?(y+height):(og_y+clipRH))-clipRY;
		}else{
			clipRX=0;
			clipRY=0;
			clipRW=0;
			clipRH=0;
		}
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(clipRX,GameApp.height-(clipRY+clipRH),clipRW,clipRH);
	}
	
	/**
	 * 修剪区域（向上取整）
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void clipRect2(int x,int y,int width,int height){
		x+=translateX;
		y+=translateY;
		// Ceil on the start as well can shrink the clip by up to one pixel at the left and top,
		// compared with clipRect.
		int sx=(int)Math.ceil(x*GameApp.scaleX);
		int sy=(int)Math.ceil(y*GameApp.scaleY);
		int sw=(int)Math.ceil((x+width)*GameApp.scaleX)-sx;
		int sh=(int)Math.ceil((y+height)*GameApp.scaleY)-sy;
		if(CLIPINDEX>0){
			if(!(sx>=clipRX+clipRW || sy>=clipRY+clipRH ||
				clipRX>=sx+sw || clipRY>=sy+sh)){
				int og_x = clipRX;
				int og_y = clipRY;
				clipRX=(sx>clipRX)?sx:clipRX;
				clipRY=(sy>clipRY)?sy:clipRY;
				clipRW=((sx+sw<(clipRW+og_x))?(sw+sx):(og_x+clipRW))-clipRX;
				clipRH=((sy+sh<(clipRH+og_y))?(sh+sy):(og_y+clipRH))-clipRY;
			}else{
				clipRX=0;
				clipRY=0;
				clipRW=0;
				clipRH=0;
			}
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(clipRX,GameApp.height-(clipRY+clipRH),clipRW,clipRH);
		}else{
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(sx,GameApp.height-(sy+sh),sw,sh);
		}
	}
	
	/**
	 * 释放
	 */
	public void dispose() {
		if(batch!=null){
			batch.dispose();
			batch=null;
		}
		if(shape!=null){
			shape.dispose();
			shape=null;
		}
		if(cache!=null){
			cache.clear( );
			cache.dispose( );
			cache=null;
		}
		if (font!=null) {
			font.dispose();
			font=null;
		}
		
		colorRed = 0;
		colorGreen = 0;
		colorBlue = 0;
		colorAlpha = 0;
		
		CLIPX=null;
		CLIPY=null;
		CLIPW=null;
		CLIPH=null;
		
		clipX=0;
		clipY=0;
		clipW=0;
		clipH=0;
		
		clipRX=0;
		clipRY=0;
		clipRW=0;
		clipRH=0;
	}
	
	/**
	 * 画圆
	 * @param x
	 * @param y
	 * @param radius
	 */
	public void drawCircle(int x,int y,int radius){
		enableGLAlpha();
		shapeBegin(ShapeType.Line);
		shape.circle(x,getY(y),radius);
		shapeEnd();
	}
	/**
	 * 画bezier
	 * @param cx1
	 * @param cy1
	 * @param cx2
	 * @param cy2
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void drawCurve(int cx1,int cy1,int cx2,int cy2,int x1,int y1,int x2,int y2){
		enableGLAlpha();
		shapeBegin(ShapeType.Line);
		shape.curve(cx1,getY(cy1),cx2,getY(cy2),x1,getY(y1),x2,getY(y2),10);
		shapeEnd();
	}
	/**
	 * 画水平翻转
	 * @param img
	 * @param x
	 * @param y
	 * @param flag
	 */
	public void drawFlipHORIZONTAL(CachedImage img,int x,int y,int flag){
		drawImage(img,x,y,flag,2);
	}
	/**
	 * 画垂直翻转
	 * @param img
	 * @param x
	 * @param y
	 * @param flag
	 */
	public void drawFlipVERTICAL(CachedImage img,int x,int y,int flag){
		drawImage(img,x,y,flag,1);
	}
	/**
	 * 画图片
	 * @param img
	 * @param x
	 * @param y
	 * @param flag	对齐方式
	 */
	public void drawImage(CachedImage img,int x,int y,int flag){
		int IMGW=img.width;
		int IMGH=img.height;
		if ((flag&RIGHT)==RIGHT){
			x-=IMGW;
		}
		if ((flag&HCENTER)==HCENTER){
			x=x-(IMGW>>1);
		}
		if ((flag&TOP)==TOP){
			y+=IMGH;
		}
		if ((flag&VCENTER)==VCENTER){
			y+=(IMGH>>1);
		}
		y=getY(y);
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		batch.draw(img.region,x,y);
		batchEnd();
	}
	/**
	 * 画图片
	 * @param img
	 * @param x
	 * @param y
	 * @param flag	对齐方式
	 * @param rFlag 旋转值
	 */
	public void drawImage(CachedImage img,int x,int y,int flag,int rFlag){
		drawImage(img,x,y,img.width,img.height,flag,rFlag);
	}
	/**
	 * 画图片
	 * @param img
	 * @param x
	 * @param y
	 * @param srcWidth
	 * @param srcHeight
	 * @param flag	对齐方式
	 * @param rFlag 旋转值
	 */
	public void drawImage(CachedImage img,int x,int y,int srcWidth,int srcHeight,int flag,int rFlag){
		boolean flipX=false;
		int w,h;
		// For rFlag 0 to 3, w and h are swapped, so w takes the source height and h the source
		// width. The alignment below then uses h for x and w for y.
		switch (rFlag){
			case 4:
			case 5:
			case 6:
			case 7:
				w=srcWidth;
				h=srcHeight;
				break;
			default:
				w=srcHeight;
				h=srcWidth;
		}
		if ((flag&RIGHT)==RIGHT){
			x-=h;
		}
		if ((flag&HCENTER)==HCENTER){
			x-=(h>>1);
		}
		if ((flag&TOP)==TOP){
			y+=w;
		}
		if ((flag&VCENTER)==VCENTER){
			y+=(w>>1);
		}
		// Alignment is applied in top-down coordinates before flipping. TOP adds height because
		// the batch anchors at the bottom-left corner.
		y=getY(y);
		// After a rotation about the bottom-left origin, the sprite lies outside its box. These
		// offsets shift it back. Example: 180 degrees needs +w and +h, and 90 degrees needs +h on
		// x.
		switch (rFlag){
			case 1:
			case 3:
				y+=w;
				x+=h;
				break;
			case 4:
			case 6:
				x+=h;
				break;
			case 5:
			case 7:
				y+=w;
				break;
		}
		switch (rFlag){
			case 1:
			case 2:
			case 4:
			case 7:
				flipX=true;
				break;
		}
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		// SpriteBatch's TextureRegion overload has no flip parameters, so flipped draws fall back
		// to the texture overload with explicit region bounds.
		if(flipX)
		batch.draw(img.texture,x,y,0,0,srcWidth,srcHeight,1,1,DrawCanvas.getDegreesByRF(rFlag),img.region.getRegionX(),img.region.getRegionY(),img.region.getRegionWidth(),img.region.getRegionHeight(),flipX,false);
		else
		batch.draw(img.region,x,y,0,0,srcWidth,srcHeight,1,1,DrawCanvas.getDegreesByRF(rFlag));
		batchEnd();
	}
	/**
	 * 绘制图片旋转后的图片
	 * @param img	图片
	 * @param x		x
	 * @param y		y
	 * @param w		
	 * @param h
	 * @param angle 旋转角度(正方向为顺时针)
	 */
	public void drawImageRotation(CachedImage img,int x,int y,int w,int h,float angle){
		drawImageRotation(img, x, y, w, h, angle,false,false);
	}
	/**
	 * 绘制图片旋转后的图片
	 * @param img	图片
	 * @param x		x
	 * @param y		y
	 * @param w
	 * @param h
	 * @param angle 旋转角度
	 * @param flipX 水平翻转
	 * @param flipY 垂直翻转
	 */
	public void drawImageRotation(CachedImage img,int x,int y,int w,int h,float angle,boolean flipX,boolean flipY){
		drawImageRotation(img, x, y, w, h, w/2,h/2, angle,flipX,flipY);
	}
	/**
	 * 绘制图片旋转后的图片
	 * @param img	图片
	 * @param x		x
	 * @param y		y
	 * @param w
	 * @param h
	 * @param originX 原点X坐标
	 * @param originY 原点Y坐标
	 * @param angle 旋转角度(正方向为顺时针)
	 * @param flipX	水平翻转
	 * @param flipY 垂直翻转
	 */
	public void drawImageRotation(CachedImage img,int x,int y,int w,int h,int originX,int originY,float angle,boolean flipX,boolean flipY){
		// The top-left y is converted to the bottom-left corner. originY is mirrored as h-originY
		// because the y axis flips.
		y=getY(y+h);
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		// Clockwise input is turned into the counterclockwise angle that SpriteBatch expects. For
		// example, 90 becomes 270.
		batch.draw(img.texture,x,y,originX,h-originY,w,h,1.0f,1.0f,360-angle,img.region.getRegionX(),img.region.getRegionY(),img.region.getRegionWidth(),img.region.getRegionHeight(),flipX,flipY);
		batchEnd();
	}
	/**
	 * 画线
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void drawLine(int x1,int y1,int x2,int y2){
		enableGLAlpha();
		shapeBegin(ShapeType.Line);
		shape.line(x1,getY(y1),x2,getY(y2));
		shapeEnd();
	}
	
	/**
	 * 画图片部分区域
	 * @param img
	 * @param x			目的x
	 * @param y			目的y
	 * @param srcX		源图x
	 * @param srcY		源图y
	 * @param w
	 * @param h
	 */
	public void drawPartImage(CachedImage img,int x,int y,int srcX,int srcY,int w,int h){
		drawPartImage(img,x,y,srcX,srcY,w,h,LEFT|TOP);
	}
	/**
	 * 画图片部分区域
	 * @param img
	 * @param x			目的x
	 * @param y			目的y
	 * @param srcX		源图x
	 * @param srcY		源图y
	 * @param w
	 * @param h
	 * @param flag		对齐方式
	 */
	public void drawPartImage(CachedImage img,int x,int y,int srcX,int srcY,int w,int h,int flag){
		if ((flag&RIGHT)==RIGHT){
			x-=w;
		}
		if ((flag&HCENTER)==HCENTER){
			x-=(w>>1);
		}
		if ((flag&TOP)==TOP){
			y+=h;
		}
		if ((flag&VCENTER)==VCENTER){
			y+=(h>>1);
		}
		y=getY(y);
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		// Atlas regions share a page texture, so source coordinates must be offset by the region's
		// position within that page.
		if(img.getKind() == ResourceType.Atlas){
			batch.draw(img.texture,x,y,img.region.getRegionX()+srcX,img.region.getRegionY()+srcY,w,h);
		}else{
			batch.draw(img.texture,x,y,srcX,srcY,w,h);
		}
		batchEnd();
	}
	
	/**
	 * 画图片部分区域
	 * @param img
	 * @param x		目的x
	 * @param y		目的y
	 * @param srcX	源图x
	 * @param srcY	源图y
	 * @param srcWidth 从源图x开始裁剪宽度
	 * @param srcHeight 从源图y开始裁剪高度
	 * @param flag	对齐方式
	 * @param rFlag 旋转值
	 */
	public void drawPartImage(CachedImage img,int x,int y,int srcX,int srcY,int srcWidth,int srcHeight,int flag,int rFlag){
		drawPartImage(img, srcX, srcY, srcWidth, srcHeight, x, y,srcWidth,srcHeight, flag, rFlag);
	}
	/**
	 * 画图片部分区域
	 * @param img
	 * @param srcX	源图x
	 * @param srcY	源图y
	 * @param clipW 从源图x开始裁剪宽度
	 * @param clipH 从源图y开始裁剪高度
	 * @param x		目的x
	 * @param y		目的y
	 * @param w		目的宽度
	 * @param h		目的高度
	 * @param flag	对齐方式
	 * @param rFlag	旋转值
	 */
	public void drawPartImage(CachedImage img,int srcX,int srcY,int clipW,int clipH,int x,int y,int w,int h,int flag,int rFlag){
		boolean flipX=false;
		int IMGW2,IMGH2;
		// For 90 and 270 degree rotations the on-screen footprint is h by w, so alignment uses
		// swapped extents.
		switch (rFlag){
			case 4:
			case 5:
			case 6:
			case 7:
				IMGW2=h;
				IMGH2=w;
				break;
			default:
				IMGW2=w;
				IMGH2=h;
		}
		if ((flag&RIGHT)==RIGHT){
			x-=IMGW2;
		}
		if ((flag&HCENTER)==HCENTER){
			x-=(IMGW2>>1);
		}
		if ((flag&TOP)==TOP){
			y+=IMGH2;
		}
		if ((flag&VCENTER)==VCENTER){
			y+=(IMGH2>>1);
		}
		y=getY(y);
		switch (rFlag){
			case 1:
			case 3:
				y+=IMGH2;
				x+=IMGW2;
				break;
			case 4:
			case 6:
				x+=IMGW2;
				break;
			case 5:
			case 7:
				y+=IMGH2;
				break;
		}
		switch (rFlag){
			case 1:
			case 2:
			case 4:
			case 7:
				flipX=true;
				break;
		}
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		if(img.getKind() == ResourceType.Atlas){
			batch.draw(img.texture,x,y,0,0,w,h,1,1,DrawCanvas.getDegreesByRF(rFlag), img.region.getRegionX()+srcX,img.region.getRegionY()+srcY,clipW,clipH,flipX,false);
		}else{
			batch.draw(img.texture,x,y,0,0,w,h,1,1,DrawCanvas.getDegreesByRF(rFlag), srcX,srcY,clipW,clipH,flipX,false);
		}
		batchEnd();
	}
	
	/**
	 * 绘制图片部分区域旋转后的图片（按图片中心点）
	 * @param img		图片
	 * @param srcX		x
	 * @param srcY		y
	 * @param clipW		从源图x开始裁剪宽度
	 * @param clipH		从源图y开始裁剪高度
	 * @param x			目的x
	 * @param y			目的y
	 * @param w			目的绘制宽度
	 * @param h			目的绘制高度
	 * @param angle 	旋转角度(正方向为顺时针)
	 * @param flipX		水平翻转
	 * @param flipY		垂直翻转
	 */
	public void drawPartImageRotation(CachedImage img,int srcX,int srcY,int clipW,int clipH,int x,int y,int w,int h,float angle,boolean flipX,boolean flipY){
		drawPartImageRotation(img,srcX,srcY,clipW,clipH,x,y,w,h,w/2,h/2,angle,flipX,flipY);
	}
	
	/**
	 * 绘制图片部分区域旋转后的图片
	 * @param img		图片
	 * @param srcX		x
	 * @param srcY		y
	 * @param clipW		从源图x开始裁剪宽度
	 * @param clipH		从源图y开始裁剪高度
	 * @param x			目的x
	 * @param y			目的y
	 * @param w			目的绘制宽度
	 * @param h			目的绘制高度
	 * @param originX 	原点坐标x
	 * @param originY 	原点坐标y
	 * @param angle 旋转角度
	 * @param flipX 水平翻转
	 * @param flipY 垂直翻转
	 */
	public void drawPartImageRotation(CachedImage img,int srcX,int srcY,int clipW,int clipH,int x,int y,int w,int h,int originX,int originY,float angle,boolean flipX,boolean flipY){
		y=getY(y+h);
		batch.setColor(img.red,img.green,img.blue,img.alpha);
		batchBegin();
		if(img.getKind() == ResourceType.Atlas){
			batch.draw(img.texture,x,y,originX,h-originY,w,h,1.0f,1.0f,360-angle,img.region.getRegionX()+srcX,img.region.getRegionY()+srcY,clipW,clipH,flipX,flipY);
		}else{
			batch.draw(img.texture,x,y,originX,h-originY,w,h,1.0f,1.0f,360-angle,srcX,srcY,clipW,clipH,flipX,flipY);
		}
		batchEnd();
	}
	
	public void drawParticle(Particle particle,int x,int y){
		int screenY=getY(y);
		// The current transform is saved so that the particle zoom and offsets can be undone with
		// setTransformMatrix afterwards.
		if(ScreenMetrics.scale!=1){
			matrix4.set(batch.getTransformMatrix());
			batch.getTransformMatrix().scale(particle.zoomH, particle.zoomV, 1);
		}
		if(particle.translation){
			particle.setPosition(0,getY(0));
			batch.getTransformMatrix().translate(x, -y, 0);//偏移一个y
	    }else{
	    	particle.setPosition(x,screenY);
	    }
		if(ScreenMetrics.scale!=1){
			// Compensates for the scale so the emitter still lands at (x, screenY). Position
			// divided by zoom minus position is truncated to int.
			batch.getTransformMatrix().translate((int)((float)x/particle.zoomH-x), (int)((float)screenY/particle.zoomV-screenY), 0);
		}
		batchBegin();
		particle.draw(batch, Gdx.graphics.getDeltaTime());
		batchEnd();
		if(particle.translation){
			// This undoes the translate applied above for translation particles; the matrix is
			// otherwise left shifted.
			batch.getTransformMatrix().translate(-x, y, 0);
	    }
		if(ScreenMetrics.scale!=1){
			batch.setTransformMatrix(matrix4);
		}
	}
	
	/**
	 * 画矩形
	 * @param x			左上角x
	 * @param y			左上角y
	 * @param width		
	 * @param height
	 */
	public void drawRect(int x,int y,int width,int height){
		
		enableGLAlpha();
		shapeBegin(ShapeType.Line);
		shape.rect(x,getY(y+height),width,height);
		shapeEnd();
	}
	
	public void drawRoteFlip(CachedImage img, int x, int y, int rFlag){
		drawImage(img,x,y,LEFT|TOP,rFlag);
	}
	public void drawRoteFlip(CachedImage img, int x, int y, int flag,int rFlag){
		drawImage(img,x,y,flag,rFlag);
	}

	/**
	 * 画字符串
	 * @param str
	 * @param x
	 * @param y
	 * @param flag	对齐方式
	 */
	public void drawString(String str,int x,int y,int flag){
		if(font!=null){
			font.font.setColor(colorRed,colorGreen,colorBlue,colorAlpha);
			batchBegin();
			font.drawString(batch, str, x,y, flag);
			batchEnd();
		}
	}
	/**
	 * 画三角形
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 */
	public void drawTriangle(int x1,int y1,int x2,int y2,int x3,int y3){
		
		enableGLAlpha();
		shapeBegin(ShapeType.Line);
		shape.triangle(x1,getY(y1),x2,getY(y2),x3,getY(y3));
		shapeEnd();
	}
	/**
	 * 填充圆
	 * @param x
	 * @param y
	 * @param radius
	 */
	public void fillCircle(int x,int y,int radius){
		enableGLAlpha();
		shapeBegin(ShapeType.Filled);
		shape.circle(x,getY(y),radius);
		shapeEnd();
	}
	/**
	 * 填充矩阵
	 * @param x	左上角x
	 * @param y	左上角y
	 * @param width
	 * @param height
	 */
	public void fillRect(int x,int y,int width,int height){
		
		enableGLAlpha();
		shapeBegin(ShapeType.Filled);
		shape.rect(x,getY(y+height),width,height);
		shapeEnd();
	}
	/**
	 * 填充矩阵
	 * @param x	左上角x	
	 * @param y	左上角y
	 * @param width	
	 * @param height
	 * @param c1	左上角颜色
	 * @param c2	右上角颜色
	 * @param c3	左下角颜色
	 * @param c4	右下角颜色
	 */
	public void fillRect(int x,int y,int width,int height,Color c1,Color c2,Color c3,Color c4){
		
		enableGLAlpha();
		shapeBegin(ShapeType.Filled);
		// ShapeRenderer corners go counterclockwise from the bottom-left. Because y is flipped,
		// the top-down order c1..c4 is remapped to c3,c4,c2,c1.
		shape.rect(x,getY(y+height),width,height,c3,c4,c2,c1);
		shapeEnd();
	}
	public void fillTriangle(int x1,int y1,int x2,int y2,int x3,int y3){
		
		enableGLAlpha();
		shapeBegin(ShapeType.Filled);
		shape.triangle(x1,getY(y1),x2,getY(y2),x3,getY(y3));
		shapeEnd();
	}

	public boolean getBBuffer() {
		return bBuffer;
	}
	public int getClipHeight(){
		return clipRH;
	}
	public int getClipWidth(){
		return clipRW;
	}
	public int getClipX(){
		return clipRX;
	}
	public int getClipY(){
		return clipRY;
	}
	public int getColor(){
		// Packs the current color as ARGB with 8 bits per channel. For example, alpha 1 and red 1
		// give 0xFFFF0000.
		return (((int)(colorAlpha*255)<<24)&0xFF000000)|(((int)(colorRed*255)<<16)&0xFF0000)|(((int)(colorGreen*255)<<8)&0xFF00)|((int)(colorBlue*255)&0xFF);
	}
	/**
	 * 重置alpha
	 */
	public void resetAlpha(){
		colorAlpha=1;
		shape.setColor(colorRed, colorGreen, colorBlue,colorAlpha);
	}
	public void resetClip(){
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}
	
	public void resetClip1(){
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		clipX=0;
		clipY=0;
		clipW=GameApp.width;;
		clipH=GameApp.height;
		clipRX=0;
		clipRY=0;
		clipRW=GameApp.width;;
		clipRH=GameApp.height;
	}
	/**
	 * 重置颜色值
	 */
	public void resetColor(){
		colorRed = 1;
		colorGreen = 1;
		colorBlue = 1;
		colorAlpha = 1;
		shape.setColor(colorRed, colorGreen, colorBlue,colorAlpha);
	}
	/**
	 * 还原canvas
	 */
	public void restore(){
		if(CLIPINDEX>0){
			CLIPINDEX--;
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			// The stored rectangle is in top-left-origin screen pixels. glScissor wants a
			// bottom-left origin, so y becomes height-(y+h). Example: with height 480 and clip
			// y=100, h=50, the scissor y is 330.
			Gdx.gl.glScissor(CLIPX[CLIPINDEX],GameApp.height-(CLIPY[CLIPINDEX]+CLIPH[CLIPINDEX]),CLIPW[CLIPINDEX],CLIPH[CLIPINDEX]);
			clipX=CLIPX[CLIPINDEX];
			clipY=CLIPY[CLIPINDEX];
			clipW=CLIPW[CLIPINDEX];
			clipH=CLIPH[CLIPINDEX];
			clipRX=clipX;
			clipRY=clipY;
			clipRW=clipW;
			clipRH=clipH;
		}
	}
	/**
	 * 保存canvas
	 */
	public void save(){
		// Leaves the last slot unused. Overflowing saves are ignored without any error.
		if(CLIPINDEX<CLIPX.length-1){
			CLIPX[CLIPINDEX]=clipRX;
			CLIPY[CLIPINDEX]=clipRY;
			CLIPW[CLIPINDEX]=clipRW;
			CLIPH[CLIPINDEX]=clipRH;
			CLIPINDEX++;
		}
	}
	
	/**
	 * 设置alpha
	 * @param alpha 0~255
	 */
	public void setAlpha(int alpha){
		colorAlpha=alpha/255.0f;
		shape.setColor(colorRed, colorGreen, colorBlue,colorAlpha);
	}
	
	public void setBuffer(boolean b) {
		bBuffer=b;
	}
	
	public void setClip(int x,int y,int width,int height){
		x+=translateX;
		y+=translateY;
		int sx=(int)Math.floor(x*GameApp.scaleX);
		int sy=(int)Math.floor(y*GameApp.scaleY);
		int sw=(int)Math.ceil((x+width)*GameApp.scaleX)-sx;
		int sh=(int)Math.ceil((y+height)*GameApp.scaleY)-sy;
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(sx,GameApp.height-(sy+sh),sw,sh);
		clipX=sx;
		clipY=sy;
		clipW=sw;
		clipH=sh;
		clipRX=sx;
		clipRY=sy;
		clipRW=sw;
		clipRH=sh;
	}
	
	public void setClip1(int x,int y,int width,int height){
		// Only x is translated and no scaling is applied, so x, y, width and height are taken as
		// screen pixels.
		x+=translateX;
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(x,GameApp.height-(y+height),width,height);
		clipX=x;
		clipY=y;
		clipW=width;
		clipH=height;
		clipRX=clipX;
		clipRY=clipY;
		clipRW=width;
		clipRH=height;
	}
	
	/**
	 * 修剪区域（向上取整）
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setClip2(int x,int y,int width,int height){
		x+=translateX;
		y+=translateY;
		int sx=(int)Math.ceil(x*GameApp.scaleX);
		int sy=(int)Math.ceil(y*GameApp.scaleY);
		int sw=(int)Math.ceil((x+width)*GameApp.scaleX)-sx;
		int sh=(int)Math.ceil((y+height)*GameApp.scaleY)-sy;
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(sx,GameApp.height-(sy+sh),sw,sh);
		clipX=sx;
		clipY=sy;
		clipW=sw;
		clipH=sh;
		clipRX=sx;
		clipRY=sy;
		clipRW=sw;
		clipRH=sh;
	}
	
	/**
	 * 设置修剪区域（不加平移量）
	 */
	public void setClipWithoutTranslate(int x,int y,int width,int height){
		//先缩小，向下取整
		int sx=(int)Math.floor(x*GameApp.scaleX);
		int sy=(int)Math.floor(y*GameApp.scaleY);
		//缩放后异常值的x、y加上宽度值，向上取整，得到缩放后的绝对宽度值再进行剪切处理
		int sw=(int)Math.ceil((x+width)*GameApp.scaleX)-sx;
		int sh=(int)Math.ceil((y+height)*GameApp.scaleY)-sy;
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(sx,GameApp.height-(sy+sh),sw,sh);
		clipX=sx;
		clipY=sy;
		clipW=sw;
		clipH=sh;
		clipRX=clipX;
		clipRY=clipY;
		clipRW=sw;
		clipRH=sh;
	}
	
	/**
	 * 无A
	 * @param color
	 */
	public void setColor(int color){
		// A zero top byte is treated as opaque. This means a fully transparent ARGB color can't be
		// set through this overload.
		if(color>>24==0)
			color|=0xFF000000;
		setColor((color>>16)&0xFF, (color>>8)&0xFF,color&0xFF, (color>>24)&0xFF);
	}
	/**
	 * 无A
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setColor(int r,int g,int b){
		setColor(r, g, b,255);
	}
	/**
	 * 设置颜色
	 * @param r 0~255
	 * @param g 0~255
	 * @param b 0~255
	 * @param a 0~255 255为完全填充 0为空白
	 */
	public void setColor(int r, int g, int b, int a) {
		colorRed = (r)/255.0f;
		colorGreen=(g)/255.0f;
		colorBlue = (b)/255.0f;
		colorAlpha = (a)/255.0f;
		shape.setColor(colorRed, colorGreen, colorBlue,colorAlpha);
	}
	
	public void setColor(int rgb, boolean hasaplpha) {
		if (!hasaplpha) {
			setColor(rgb);
		}else{
			setColor((rgb>>16)&0xFF, (rgb>>8)&0xFF,rgb&0xFF, (rgb>>24)&0xFF);
		}
	}
	public void setFont(Font mf){
		this.font=mf;
	}
	public void shapeBegin(ShapeType type) {
		if (!bBuffer)
			shape.begin(type);
	}
	public void shapeEnd(){
		if (!bBuffer)
			shape.end();
	}
	/**
	 * 移动
	 * @param x
	 * @param y
	 */
	public void translate(int x,int y){
		// The translation is cumulative and mirrored into every renderer and cache matrix, with y
		// negated because of the flipped axis. It can be undone by translating with the negated
		// values. cache must be non-null, so calling this after dispose() fails.
		translateX+=x;
		translateY+=y;
		batch.getTransformMatrix().translate(x, -y, 0);
		shape.translate(x, -y, 0);
		cache.getTransformMatrix().translate(x, -y, 0);
		if(Tools.caches!=null){
			for (int i = 0; i < Tools.caches.length; i++) {
				if(Tools.caches[i]!=null)
					Tools.caches[i].getTransformMatrix().translate(x, -y, 0);
			}
		}
	}
	
	/**
	 * 更新Clip尺寸
	 */
	public void updateSize(int w,int h){
		// Only the bottom stack slot is resized. The live clip is reset to the full GameApp size,
		// not to w and h.
		CLIPW[0]=w;
		CLIPH[0]=h;
		clipW=GameApp.width;;
		clipH=GameApp.height;
		clipRW=clipW;
		clipRH=clipH;
	}
	
	//对齐方式(align)
	public final static int HCENTER=1;
	public final static int VCENTER=2;
	public final static int BOTTOM=1<<5;
	public final static int TOP=1<<4;
	public final static int LEFT=1<<2;
	public final static int RIGHT=1<<3;
	
	public DrawCanvas(){
		cache=new LayoutSpriteCache();
		
		// The stack depth is fixed at 50, and save() keeps one slot spare.
		CLIPX=new int[50];
		CLIPY=new int[50];
		CLIPW=new int[50];
		CLIPH=new int[50];
		
		clipX=0;
		clipY=0;
		clipW=GameApp.width;;
		clipH=GameApp.height;
		
		clipRX=clipX;
		clipRY=clipY;
		clipRW=clipW;
		clipRH=clipH;
	}
}
