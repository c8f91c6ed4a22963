/*
 * Implements a container panel that reads its look from a binary stream, lays itself out against
 * its parent or the screen, and draws a colour or image background, a border and its children.
 * readFrom and readChildren fill the fields and, for a moveable panel, build a CustomScrollPane
 * over the parent's rectangle. layout and computeLayout then resolve sizes and absolute positions,
 * which children read from this panel. Each frame, draw either plays a zoom animation or draws
 * background, border and children shifted by the scroll delta that the pane reports through
 * drawContent.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.pub.BackgroundMode;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.FrameType;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.scroll.CustomScrollPane;
import com.dralatec.scroll.ScrollPaneRenderer;
import com.dralatec.ui.text.NinePatchDrawer;
import com.dralatec.ui.text.WidgetListener;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

/**
 * Acts as its own scroll pane renderer: the pane calls back drawContent and the knob methods, and
 * those callbacks fill the scroll fields below.
 */
public class PanelWidget extends Widget implements ScrollPaneRenderer, WidgetListener {
	/**
	 * Background colour as ARGB. readFrom puts the alpha byte in the top eight bits, and a zero
	 * alpha skips the fill.
	 */
	protected int backColor = 0x00;
	//背景图片属性
	protected int backImageIndex = -1;//背景图片索引
	protected int backImageId = -1;//背景图片index
	protected float backImageOffsetX = 0;//背景图片的X偏移
	protected float backImageOffsetY = 0;//背景图片的Y偏移
	protected SizeUnit backImageOffsetXType = SizeUnit.Percent;
	protected SizeUnit backImageOffsetYType = SizeUnit.Percent;
	protected BackgroundMode backImageStyle = BackgroundMode.Stretch;//背景图片的风格
	protected float backImageShowWidth = 0;//背景图片显示宽度
	protected float backImageShowHeight = 0;//背景图片显示高度
	protected SizeUnit backImageShowWidthType = SizeUnit.Percent;
	protected SizeUnit backImageShowHeightType = SizeUnit.Percent;
	/**
	 * Multiplied with the widget alpha and divided by 255 when the image is drawn, so 255 leaves
	 * the widget alpha unchanged.
	 */
	protected int backImageAlpha = 255;//背景图片透明度

	//边框属性
	protected FrameType borderStyle = FrameType.NONE;
	/**
	 * RGB from the stream, with borderAlpha merged into the top byte by readFrom.
	 */
	protected int borderColor = 0x00;
	protected int borderWidth = 1;
	protected int borderImageIndex = -1;//边框图片索引
	protected int borderImageId = -1;//边框图片index
	protected int borderAlpha = 255;//边框图片透明度


	/**
	 * When set, children are recorded once into the container's cache and replayed by cacheId
	 * instead of being drawn one by one.
	 */
	protected boolean useCache = false;//是否缓存在图块

	/**
	 * Background image offset in pixels, resolved by layout from the offset value and its unit.
	 */
	protected int contentOffsetX = 0;
	protected int contentOffsetY = 0;
	/**
	 * Displayed background image size in pixels, resolved by layout. The Tile modes also use it as
	 * the step between copies.
	 */
	protected int backImageWidth = 0;
	protected int backImageHeight = 0;
	protected CachedImage backImage = null;
	protected NinePatchDrawer borderImage = null;//边框图片

	/**
	 * Child that accepted the last touch down. Touch up and drag events go to it until it is
	 * dropped.
	 */
	private Widget activeChild=null;

	//滚动面板属性
	private boolean moveable = false;
	/**
	 * Factor applied in setScrollOffset when turning the scroll delta into the background image
	 * offset.
	 */
	private float scrollScale = 1.0f;
	private float scrollOffsetX = 0;
	private float scrollOffsetY = 0;
	/**
	 * Touch down point in parent coordinates, used by onTouchUp to measure how far the finger
	 * travelled.
	 */
	private int touchDownX = 0;
	private int touchDownY = 0;
	private boolean touchActive = false;
	private boolean touchMoved = false;


	// scrollpane mode

	private int cacheId = -1;
	private boolean cacheDirty = true;
	//zoom in/out property

	private float zoomScale = 1.0f;
	protected float zoomStep = 0.15f;
	protected boolean zooming = false;
	/**
	 * Panel whose background and border the zoom animation draws; it is either this panel or one
	 * looked up by id.
	 */
	protected PanelWidget zoomTarget = null;


	private int scrollStartX = 0;
	private int scrollStartY = 0;
	private int lastPointerX = 0;
	private int lastPointerY = 0;

	private boolean scrolling = false;
	private boolean inertia = false;

	/**
	 * Created only for moveable panels, in readChildren.
	 */
	private CustomScrollPane scrollPane = null;
	/**
	 * Copies of the pane's listeners taken by saveListeners. onClose adds them back after onOpen
	 * has cleared the pane.
	 */
	private DelayedRemovalArray captureListeners = new DelayedRemovalArray(0);
	private DelayedRemovalArray bubbleListeners = new DelayedRemovalArray(0);
	private boolean listenersAttached = true;
	private Vector3 tempVector = new Vector3();

	private int dragSizeX = 0;
	private int dragSizeY = 255;
	private int dragStartX = 0;
	private int dragOffsetY = 255;
	/**
	 * Scroll offset last reported by the pane through drawContent. Children are drawn and
	 * hit-tested shifted by it.
	 */
	private int scrollDeltaX = 0;
	private int scrollDeltaY = 0;
	private int dragStartY;
	private int dragOffsetX;
	
	protected PanelWidget(UiManager ctrl, Widget _parent) {
		super(ctrl, _parent);
	}

	@Override
	protected Widget createCopy(){
		// The copy shares this panel's container and parent; only the values set in
		// copyPropertiesTo are carried over.
		PanelWidget newWdg = new PanelWidget(container, parent);
		copyPropertiesTo(newWdg);
		return newWdg;
	}

	@Override
	protected void onScale(float oldScaleX, float newScaleX){
		layout(); // calculate this widget abs posx/posy and size
		// Positions are recomputed before the loop, because child panels read this panel's posX
		// and posY in their own computeLayout.
		computeLayout();
		if (children != null && children.length > 0) {
			for(Widget wdg : children){
				wdg.onScale(oldScaleX, newScaleX);			}
		}
		notifyChanged();
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Only a real change is pushed down, so setting the same alpha again does not walk the
		// children.
		if(super.alpha!=alpha){
			super.setAlpha(alpha);
			if (children != null) {
				for(Widget wdg : children){
					wdg.setAlpha(alpha);
				}
			}
		}
	}


	@Override
	public void drawContent(int arg0, int arg1, int arg2, int arg3, int scrollX) {
		// The pane reports its scroll position in the first two arguments; the other arguments are
		// ignored.
		setScrollOffset(arg0,arg1);
	}

	@Override
	public void drawBackground(int arg0, int arg1, int arg2, int arg3, int arg4) {

	}

	@Override
	protected void setListener(PanelWidget listener) {
		super.setListener(listener);
		// An invisible panel stops here, so its children keep their previous listener and parent
		// until this runs again while visible.
		if (!visible) return;
		if (children != null && children.length > 0) {
			for (Widget wdg : children) {
				wdg.parent = this;
				wdg.setListener(listener);
			}
		}
	}

	/**
	 * Copies style and layout values only. Loaded images, the scroll pane and the scroll fields of
	 * this class are not set on the target.
	 */
	protected void copyPropertiesTo(PanelWidget targetWdg){
		super.copyPropertiesTo(targetWdg);
		targetWdg.backColor = backColor;
		targetWdg.backImageIndex = backImageIndex;
		targetWdg.backImageId = backImageId;
		targetWdg.backImageOffsetX = backImageOffsetX;
		targetWdg.backImageOffsetY = backImageOffsetY;
		targetWdg.backImageOffsetXType = backImageOffsetXType;
		targetWdg.backImageOffsetYType = backImageOffsetYType;
		
		targetWdg.backImageStyle = backImageStyle;
		targetWdg.backImageShowWidth = backImageShowWidth;
		targetWdg.backImageShowHeight = backImageShowHeight;
		targetWdg.backImageShowWidthType = backImageShowWidthType;
		targetWdg.backImageShowHeightType = backImageShowHeightType;
		targetWdg.backImageAlpha = backImageAlpha;
		targetWdg.borderStyle = borderStyle;
		targetWdg.borderColor = borderColor;
		targetWdg.borderWidth = borderWidth;
		targetWdg.borderImageIndex = borderImageIndex;
		targetWdg.borderImageId = borderImageId;
		targetWdg.borderAlpha = borderAlpha;
		targetWdg.contentOffsetX = contentOffsetX;
		targetWdg.contentOffsetY = contentOffsetY;
		targetWdg.backImageWidth = backImageWidth;
		targetWdg.backImageHeight = backImageHeight;
		targetWdg.useCache = useCache;
	}
	

	
	@Override
	protected void readFrom(DataInputStream dis) throws IOException {
		super.readFrom(dis);// read 基本属性（widgetId等）
		//background color
		backColor = dis.readInt() & 0xFFFFFF;
		backColor = (dis.readUnsignedByte()<<24 | backColor);//背景色
		Tools.PrintColorValue("backColor", backColor);
		//background image properties
		backImageIndex = dis.readByte() + 1;
		backImageId = dis.readShort();
		Tools.PrintBinIndex("背景图片", backImageIndex, backImageId);
		backImageStyle = Tools.readBackImageStyle(dis.readUnsignedByte());
		Tools.PrintBackImageStyle("背景图片Style", backImageStyle);

		backImageOffsetX = dis.readFloat();
		backImageOffsetXType = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageOffsetX", backImageOffsetX, backImageOffsetXType);

		backImageOffsetY = dis.readFloat();
		backImageOffsetYType = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageOffsetY", backImageOffsetY, backImageOffsetYType);

		backImageShowWidth=dis.readFloat();
		backImageShowWidthType=Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageShowWidth", backImageShowWidth, backImageShowWidthType);
		
		backImageShowHeight=dis.readFloat();
		backImageShowHeightType=Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageShowHeight", backImageShowHeight, backImageShowHeightType);
		
		backImageAlpha = dis.readUnsignedByte();
		Tools.PrintIntValue("backImageAlpha", backImageAlpha);
		//边框属性
		borderStyle = Tools.readBorderStyle(dis.readUnsignedByte());
		Tools.PrintBorderStyle("borderStyle", borderStyle);

		borderColor = dis.readInt() & 0xFFFFFF;
		Tools.PrintColorValue("borderColor", borderColor);

		borderWidth = dis.readUnsignedByte();
		Tools.PrintIntValue("borderWidth", borderWidth);

		borderImageIndex = dis.readByte() + 1;
		borderImageId = dis.readShort();
		Tools.PrintBinIndex("BorderImage", borderImageIndex, borderImageId);

		borderAlpha =dis.readUnsignedByte();
		Tools.PrintIntValue("borderAlpha", borderAlpha);
		
		// The border alpha joins the RGB here, so Rect borders are drawn with it.
		borderColor|=(borderAlpha<<24);

		useCache = (dis.readUnsignedByte() == 1);
		Tools.PrintObjectValue("UseCache", useCache);
		moveable = (dis.readUnsignedByte() == 1);
		Tools.PrintObjectValue("moveable", moveable);
		// Only moveable panels carry a scroll scale in the stream. The MAX_VALUE and MIN_VALUE
		// markers let computeLayout capture the first computed position.
		if (moveable) {
			scrollScale = dis.readFloat();
			extraA = Integer.MAX_VALUE;//首先设置初始值便于事后判断
			extraB = Integer.MIN_VALUE;
		}
	}

	@Override
	protected void draw(Graphics g) {
		// A hidden panel still draws while a zoom runs, so zoom in can play before
		// setVisible(true) is called at its end.
		if (!this.visible && !this.zooming) return;
		g.save();
		g.clipRect(this.posX, this.posY, this.width, this.height);
		// Zoom frames draw only the target's background and border, centred on the target. For a
		// width of 200 and a scale of 0.55, the box is 110 wide and starts 45 pixels in.
		if (zooming) {
			int var_width = (int) (zoomTarget.width * zoomScale);
			int var_height = (int) (zoomTarget.height * zoomScale);
			// zoom in / zoom out animation: background first, then border
			zoomTarget.drawBackground(g, zoomTarget.posX + zoomTarget.width/2 - var_width/2, zoomTarget.posY + zoomTarget.height/2 - var_height/2, var_width, var_height);
			zoomTarget.drawBorder(g, zoomTarget.posX + zoomTarget.width/2 - var_width/2, zoomTarget.posY + zoomTarget.height/2 - var_height/2, var_width, var_height);
			zoomScale += zoomStep;
			// A negative step means zoom out: at 0.4 or below the panel hides and zoomOut reports
			// it. Zooming in ends at 1.0 with the panel shown and zoomIn called.
			if (zoomStep < 0) {
				if (zoomScale <= 0.4f)  {
					zooming = false;
					setVisible(false);
					zoomOut();
				}
			} else {
				if (zoomScale >= 1.0f) {
					zooming = false;
					setVisible(true);
					zoomIn();
				}
			}
		} else {
			// The scene2d actor's scale is copied in before drawing, so the panel follows scale
			// changes made on the actor.
			if (this.actor != null) {
				float scaleX = this.actor.getScaleX();
				float scaleY = this.actor.getScaleY();
				setScale(scaleX, scaleY);
			}
			drawBackgroundFill(g);
			drawBorder(g, this.posX, this.posY, this.width, this.height);
			updateScrollInertia();
			// The translation is applied before the children draw and undone after them, so
			// everything in between is offset by the scroll delta. The two calls must stay paired.
			if(moveable){
				GameApp.graphics.translate(scrollDeltaX, scrollDeltaY);
			}
			if (useCache) {
				// renderCache records only when the cache is dirty; the cached geometry is then
				// drawn with blending on.
				renderCache();
				onCreate();
				container.cache.begin();
				Gdx.gl.glEnable(GL20.GL_BLEND);
				container.cache.draw(cacheId);
				container.cache.end();
			} else if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					// parent is reset each frame before drawing, so the child draws against this
					// panel.
					children[i].parent = this;
					children[i].draw(g);
				}
			}
			if(moveable){
				GameApp.graphics.translate(-scrollDeltaX, -scrollDeltaY);
			}
			drawBackground(g);
		}
		g.restore();
	}

	protected void drawBackground(Graphics g, int x, int y, int w, int h) {
		// The colour fill always covers the panel's own rectangle, while the image uses the given
		// box; the zoom animation passes its scaled box here.
		if (((backColor>>24)&0xff) > 0 && alpha > 0) {//透明色不绘制
			if(alpha<255){
				int newAlpha = (int) ((((backColor >> 24)&0xff) / 255.0f * (alpha / 255.0f)) * 255);
				g.setColor((newAlpha<<24) | (backColor & 0xFFFFFF));
			}else{
				g.setColor(backColor, true);//初始化背景色
			}
			g.fillRect(this.posX, this.posY, this.width, this.height);
		}
		if (this.backImage != null) {
			drawBackImageArea(g, x, y, w, h);
		}
	}

	protected void drawBackImage(Graphics g, int x, int y, int w, int h, int alpha) {
		// The image alpha is the widget alpha times the given alpha over 255, so 128 and 255 give
		// 128.
		this.backImage.setAlpha(this.alpha * alpha/255);
		g.drawImage(this.backImage, x, y, w, h, 20, 0);
	}

	public void startZoom(boolean in, int targetId) {
		// The target id is looked up in the container and cast to PanelWidget, so it must name a
		// panel.
		if (widgetId != targetId) {
			zoomTarget = (PanelWidget) container.getWidget(targetId);
		} else {
			zoomTarget = this;
		}
		zooming = true;
		// Zoom in grows from 0.4 toward 1.0 and zoom out shrinks from 1.0 toward 0.4, by 0.15 per
		// drawn frame.
		if (in) {
			zoomScale = 0.4f;
			zoomStep = 0.15f;
		} else {
			zoomScale = 1.0f;
			zoomStep = -0.15f;
		}
	}

	@Override
	protected boolean onTouchDown(int x, int y) {
		boolean result = false;
		// Hidden panels, and points outside the panel, take no part in the touch.
		if (!isVisible() || !contains(x, y)) return false; 	

		// A moveable panel stops any inertia, records the start point and reattaches the pane
		// listeners. It then forwards the touch to the stage, scaled into stage pixels by
		// GameApp.scaleX and scaleY.
		if(moveable){
			inertia = false;//停止滚动惯性
			touchDownX = x;//记录初始触摸点，坐标基于parent
			touchDownY = y;
			touchMoved = false;
			onClose();// restore the scroll pane listeners
			GameApp.stage.touchDown((int)(x*GameApp.scaleX), (int)(y*GameApp.scaleY), 0, 0);//传递
		}

		Widget wdg;
		if (children != null) {
			// Child hit tests use coordinates with the scroll delta removed. They run from the
			// last child to the first, so the child drawn on top wins.
			int dstX = x - scrollDeltaX;
			int dstY = y - scrollDeltaY;
			for (int i = (children.length-1); i >= 0 ; i--) {
				wdg = children[i];
				if (wdg.onTouchDown(dstX, dstY)) {
					activeChild = wdg;
					if(moveable){
						onClose();
						// pass the touch on to the stage in stage coordinates
						GameApp.stage.touchDown((int)(x*GameApp.scaleX), (int)(y*GameApp.scaleY), 0, 0);
					}	
					return true;
				}
			}
		}
		//处理滚动
		if(moveable)result = true;
		// A moveable panel keeps the touch even when no child took it, so dragging empty space can
		// still scroll.
		return result;
	}

	@Override
	public void moveBy(int dx, int dy) {
		// Children hold absolute positions, so each one is moved by the same amount.
		super.moveBy(dx, dy);
		if (children != null) {
			for (Widget child : children) {
				child.moveBy(dx, dy);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Repeated calls with the same value do nothing, so onVisibilityChanged runs only on a
		// real change.
		if (this.visible == visible) return;
		this.visible = visible;
		onVisibilityChanged(visible);
	}

	@Override
	protected void detach() {
		// Images are released before their fields are cleared. For moveable panels, the pane is
		// disposed and the saved listener lists are emptied and dropped.
		if (backImage != null) {
			backImage.release();
			backImage = null;
		}
		if (borderImage != null) {
			borderImage.release();
			borderImage = null;
		}
		if(moveable){
			if (scrollPane != null) {
				scrollPane.dispose();
				scrollPane = null;
			}
			captureListeners.clear();
			bubbleListeners.clear();
			captureListeners = null;
			bubbleListeners = null;
		}
		if (children != null) {
			// Each child is detached and its slot cleared before the array itself is dropped; the
			// base detach runs last.
			for (int i = 0; i < children.length; i++) {
				if (children[i] != null) {
					children[i].detach();
					children[i] = null;
				}
			}
			children = null;
		}

		activeChild = null;

		super.detach();
	}

	@Override
	public void drawHorizontalBar(int arg0, int arg1, int arg2, int arg3, int arg4) {

	}

	@Override
	public void drawVerticalBar(int arg0, int arg1, int arg2, int arg3, int arg4) {

	}

	@Override
	protected void readChildren(DataInputStream dis) throws IOException {
		super.readChildren(dis);
		// The pane covers the parent's rectangle and scrolls this panel's full size. It is built
		// once, and only for moveable panels.
		if(moveable && scrollPane==null){
			scrollPane=CustomScrollPane.create(parent.posX, parent.posY, parent.width, parent.height, GameApp.stage, this);
			scrollPane.setContentSize(this.width, this.height);//需要手动调用才会更新ScrollPane的边界
			// An axis is locked when the content fits the parent on it: 400 by 300 content in a
			// 300 by 300 parent keeps only horizontal scrolling and overscroll. When both axes
			// overflow, no branch runs and the pane keeps its own settings.
			if(this.width<=parent.width && this.height<=parent.height){
				scrollPane.setOverscroll(false, false);
				scrollPane.setScrollingDisabled(true, true);
			}else if(this.width>parent.width && this.height<=parent.height){
				scrollPane.setOverscroll(true, false);
				scrollPane.setScrollingDisabled(false, true);
			}else if(this.width<=parent.width && this.height>parent.height){
				scrollPane.setOverscroll(false, true);
				scrollPane.setScrollingDisabled(true, false);
			}
			// Listeners are copied before any onOpen call clears them, then the container
			// registers the panel.
			saveListeners();
			container.register(this);
		}
	}

	protected void drawBackgroundFill(Graphics g) {
		// Below full widget alpha the colour's alpha is scaled. A colour alpha of 200 with a
		// widget alpha of 128 gives 200/255*128/255*255, about 100.
		if (((backColor>>24)&0xff) > 0 && alpha > 0 ) {//透明色不绘制
			if(alpha<255){
				int newAlpha = (int) ((((backColor>>24) & 0xff) / 255.0f * (alpha / 255.0f)) * 255);
				g.setColor((newAlpha<<24) | (backColor & 0xFFFFFF));
			}else{
				g.setColor(backColor, true);//初始化背景色
			}
			g.fillRect(this.posX, this.posY, this.width, this.height);

		}
		// A loaded image is drawn on top of the fill in the mode set by backImageStyle.
		if (this.backImage != null) {
			drawBackImageStyled(g);
		}
	}

	protected void drawBackImageArea(Graphics g, int x, int y, int w, int h) {
		if (backImage != null) {
			// Only Center and Stretch draw in this path. Moveable panels apply backImageAlpha
			// alone, without the widget alpha.
			switch (backImageStyle) {
			case Center:
			case Stretch:
				if(moveable){
					backImage.setAlpha(backImageAlpha);
					g.drawImage(backImage, x, y, w, h, 20, 0);
				}else{
					drawBackImage(g, x, y, w, h, backImageAlpha);
				}
				break;
			}
		}
	}

	@Override
	protected boolean onTouchUp(int x, int y) {
		// Only a move of at least 10 pixels (squared distance 100 or more) with touchMoved false
		// cancels the child's touch down; smaller drift still counts as a tap.
		if(moveable){
			int deltaX=touchDownX-x;
			int deltaY=touchDownY-y;
			if((touchMoved||(deltaX*deltaX+deltaY*deltaY)>=100)&&!touchMoved){//允许少量漂移
				cancelTouch();//取消对Button的TouchDown
			}
		}
		// The up event goes to the child that took the down event, with unshifted coordinates.
		if (activeChild != null) {
			boolean res = activeChild.onTouchUp(x, y);
			return res;
		}
		return false;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The pane follows the new visibility when the panel was visible or is becoming visible.
		if (this.moveable && (this.visible||visible) ) {
			if(scrollPane!=null){
				scrollPane.setVisible(visible);
			}
		}
		if (this.children == null) return;
		for (Widget wdg : this.children) {
			// only these widget kinds follow the panel's visibility
			if (wdg.kind == 0
					|| wdg.kind == 8
					|| wdg.kind == 10
					) {
				wdg.onVisibilityChanged(visible);
			}
		}
	}

	@Override
	protected void beforeLayout() {
		// Any previous background image is released before a new one is loaded, so repeated
		// layouts do not hold two copies.
		if (backImageIndex != -1 && backImageId != -1) {
			if(backImage!=null){
				backImage.release();
				backImage=null;
			}
			backImage = Tools.loadImageFromBin(backImageIndex, backImageId);
		}

		if (borderImageIndex != -1 && borderImageId != -1) {
			// The border is drawn as a nine-patch at the widget zoom and tinted white with alpha
			// borderAlpha/255, so only its transparency changes.
			CachedImage image=Tools.loadImageFromBin(borderImageIndex, borderImageId);
			borderImage = new NinePatchDrawer();
			borderImage.setImage(image);
			borderImage.setScale(zoomX, zoomY);
			Color color=new Color();
			color.set(1, 1, 1, borderAlpha/255.0f);
			borderImage.setTint(color);
		}

		// Inside a parent of kind 10, which is cast to PagedList, the preferred size comes from
		// the pager's element size instead of the stream.
		if (parent != null && parent.kind == 10) {
			PagedList pager = (PagedList) parent;
			prefWidth = pager.elemWidthValue;
			prefHeight = pager.elemHeightValue;
			prefWidthUnit = pager.elemWidthUnit;
			prefHeightUnit = pager.elemHeightUnit;
		}
	}

	@Override
	public void drawHorizontalKnob(int dragStartX, int dragSizeX, int scrollOffsetX, int horizontalSize, int verticalSize) {
		// The batch translation is subtracted, so the stored values are local to the panel rather
		// than in translated draw coordinates.
		GameApp.graphics.batch.getTransformMatrix().getTranslation(tempVector);
		this.dragStartX = dragStartX-(int)tempVector.x;
		this.dragOffsetX = scrollOffsetX;
		this.dragOffsetY = verticalSize;
	}

	@Override
	public void drawVerticalKnob(int x, int y, int arg2, int arg3, int arg4) {
		GameApp.graphics.batch.getTransformMatrix().getTranslation(tempVector);
		this.dragStartY = y-(int)tempVector.y;
		this.dragSizeX = arg3;
		this.dragSizeY = arg4;
	}
	
	protected void drawBackImageStyled(Graphics g) {
		if (backImage != null) {
			int w = backImageWidth;
			int h = backImageHeight;

			switch (backImageStyle) {
			case Center:
			case Stretch:
				// Moveable panels draw the image at the scroll offset set by setScrollOffset,
				// shifted by the first position saved in extraA.
				if(moveable){//修正滚动面板的位置
					int computedX = (int) scrollOffsetX;
					computedX += (extraA);
					int computedY = (int) scrollOffsetY;
					backImage.setAlpha(backImageAlpha);
					g.drawImage(backImage, computedX, computedY, backImageWidth, backImageHeight, 20, 0);
				}else{
					// Otherwise the image is centred in the panel and then moved by the content
					// offset.
					drawBackImage(g, posX + (width-backImageWidth)/2 + contentOffsetX, posY + (height-backImageHeight)/2 + contentOffsetY, backImageWidth, backImageHeight, backImageAlpha);
				}
				break;
			case Tile:
				// Tiling adds one extra copy when the size is not a multiple of the tile: width
				// 100 with 30-pixel tiles gives 100/30 + 1 = 4 columns, and width 90 gives 3.
				int countx = (width / backImageWidth) + 1;//++，多绘制一幅图
				if (width % backImageWidth == 0) countx--;//本身计算已经+1,这里判断是否绘制过多
				int county = (height / backImageHeight) + 1;
				if (height % backImageHeight == 0) county--;
				// The tiles are drawn inside one batch begin and end, with the graphics buffer
				// mode switched on around it.
				g.setBuffer(true);
				g.batch.begin();
				for (int i = 0; i < countx; i++) {
					for (int j = 0; j < county; j++) {
						//绘制模式为左上角起点，需要进行一次偏移
						drawBackImage(g, posX + backImageWidth * i + contentOffsetX, posY + backImageHeight * j + contentOffsetY, w, h, backImageAlpha);
					}
				}
				g.batch.end();
				g.setBuffer(false);
				break;
			case TileV:
				// Vertical tiling repeats one column downward from the content offset, using the
				// same count rule.
				int county1 = (height / backImageHeight) + 1;
				if (height % backImageHeight == 0) county1--;
				g.setBuffer(true);
				g.batch.begin();
				for (int i = 0; i < county1; i++) {
					//绘制模式为左上角起点，需要进行一次偏移
					drawBackImage(g, posX + contentOffsetX, posY + contentOffsetY + backImageHeight * i, w, h, backImageAlpha);
				}
				g.batch.end();
				g.setBuffer(false);
				break;
			case TileH:
				// A zero tile width ends horizontal tiling before the division below.
				if(backImageWidth==0){
					break;
				}
				int countx1 = (width / backImageWidth) + 1;
				if (width % backImageWidth == 0) countx1--;
				g.setBuffer(true);
				g.batch.begin();
				for (int i = 0; i < countx1; i++) {
					//绘制模式为左上角起点，需要进行一次偏移
					drawBackImage(g, posX + backImageWidth * i + contentOffsetX, posY + contentOffsetY, w, h, backImageAlpha);
				}
				g.batch.end();
				g.setBuffer(false);
				break;
			}
		}
	}

	protected void drawBorder(Graphics g, int x, int y, int w, int h) {
		switch (borderStyle) {
		case Image:
			if (this.borderImage != null) {
				// Image borders scale their alpha by the widget alpha. RoundRect and Rect both
				// draw a plain rectangle in borderColor, which carries its own alpha.
				this.borderImage.image.setAlpha(this.borderAlpha * this.alpha/255);
				this.borderImage.draw(g, x, y, w, h);
			}
			break;
		case RoundRect:
		case Rect:
			g.setColor(borderColor);
			g.drawRect(x, y, w, h);
			break;
		case NONE:
		}
	}
	
	@Override
	protected boolean onTouchDragged(int x, int y) {
		boolean result = false;
		// A drag goes to the active child in scroll-shifted coordinates, and the child is then
		// dropped. With no active child, onOpen clears the pane listeners.
		if(activeChild != null){
			int dstX = x - scrollDeltaX;
			int dstY = y - scrollDeltaY;
			result = activeChild.onTouchDragged(dstX, dstY);
			// The release reaches the active child, which is then dropped.
			activeChild = null;
		}else{
			touchMoved = false;
			onOpen();
		}
		return result;
	}

	@Override
	protected void afterLayout() {
		// Positions are computed here, after layout has set sizes and reference sizes, then each
		// child runs its own afterLayout.
		computeLayout();
		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				children[i].afterLayout();
			}
		}
	}

	@Override
	protected void layout() {
		// Percent units resolve against the parent's size, or against the screen for a root panel.
		// These reference sizes are kept in extraE and extraF for computeLayout.
		if (parent == null) {
			extraE = ScreenMetrics.screenWidth;
			extraF = ScreenMetrics.screenHeight;
		} else {
			extraE = parent.width;
			extraF = parent.height;
		}
		width = Tools.getCaculateSValues(prefWidth, prefWidthUnit, extraE);
		height = Tools.getCaculateSValues(prefHeight, prefHeightUnit, extraF);
		extraC = Tools.getCaculateSValues(offsetX, offsetXUnit, extraE);
		extraD = Tools.getCaculateSValues(offsetY, offsetYUnit, extraF);

		contentOffsetX = Tools.getCaculateSValues(backImageOffsetX, backImageOffsetXType, extraE);
		contentOffsetY = Tools.getCaculateSValues(backImageOffsetY, backImageOffsetYType, extraF);
		if (backImage != null) {
			float var_width = zoomX * backImage.width;
			float var_height = backImage.height * zoomY;
			// Stretch resolves the shown size against the panel size. Other modes resolve it
			// against the image size at the current zoom, so 50 percent of a 64-pixel image at
			// zoom 1 is 32.
			if (backImageStyle == BackgroundMode.Stretch) {
				var_width = width;
				var_height = height;
			} 
			backImageWidth = Tools.getCaculateSValues(backImageShowWidth, backImageShowWidthType, var_width);
			backImageHeight = Tools.getCaculateSValues(backImageShowHeight, backImageShowHeightType, var_height);
		}
	}

	private void computeLayout() {
		int computedX = 0;
		int computedY = 0;

		if (parent == null) {
			computedX = 0;
			computedY = 0;
		} else {
			// A child's position is relative to its parent's absolute origin; a root panel starts
			// from 0,0.
			computedX = parent.posX;
			computedY = parent.posY;
		}
		posX = Tools.getCaculateSValues(locationX, locationXUnit, extraE) + extraC;
		posX += computedX;
		posY = Tools.getCaculateSValues(locationY, locationYUnit, extraF) + extraD;
		posY += computedY;
		
		// Anchors shift the point so that it names the middle or the far edge; a Middle anchor on
		// a 100-wide panel subtracts 50.
		switch (anchorH) {
		case Left:
			posX += 0;
			break;
		case Middle:
			posX -= width / 2;
			break;
		case Right:
			posX -= width;
			break;
		}

		switch (anchorV) {
		case Top:
			posY += 0;
			break;
		case Middle:
			posY -= height / 2;
			break;
		case Bottom:
			posY -= height;
			break;
		}
		// The first computed position of a moveable panel is saved once as the scroll origin;
		// later layouts keep it.
		if (moveable && extraA == Integer.MAX_VALUE) {
			extraA = posX;//保存超级窗口初始位置
			extraB = posY;
		}
	}

	private void renderCache() {
		// Nothing is re-recorded until refresh or release marks the cache dirty.
		if(!cacheDirty) {
			return;
		}
		if (this.cacheId < 0) {
			container.cache.beginCache();
		} else {
			// An existing cache id is reused, so recording replaces its contents.
			container.cache.beginCache(this.cacheId);
		}
		Tools.cacheCount = 0;
		if (children != null) {
			for (Widget wdg : children) {
				// Children get this panel as listener while recording. Tools.cacheCount is reset
				// on both sides, so the log shows only this panel's count.
				wdg.setListener(this);	
			}
		}
		cacheId = container.cache.endCache();
		cacheDirty = false;
		DebugLog.debug("Cache Window:"+this.widgetId+" cacheID:"+this.cacheId+" cacheCount:"+Tools.cacheCount);
		Tools.cacheCount = 0;
	}

	@Override
	protected void refresh() {
		if(useCache){
			// Clearing cacheId makes the next render start a fresh cache instead of reusing the
			// old id.
			cacheDirty=true;
			cacheId=-1;
		}
		if (children != null) {
			for (Widget wdg : children) {
				wdg.refresh();
			}
		}
	}

	@Override
	protected void release() {
		if(useCache){
			cacheId=-1;
			markCacheDirty();
		}
		if (children != null) {
			for (Widget wdg : children) {
				wdg.release();
			}
		}
	}

	/**
	 * Both zoom ends report a Zoom gesture to the container; draw calls them when an animation
	 * finishes.
	 */
	public void zoomIn() {
		container.notifyWidgetAction(this, GestureType.Zoom);
	}

	public void zoomOut() {
		container.notifyWidgetAction(this, GestureType.Zoom);
	}

	@Override
	protected void onAttach() {
		// A pending child is given onAttach and dropped before the base handling runs.
		if(activeChild != null){
			activeChild.onAttach();
			activeChild = null;
		}
		super.onAttach();
	}

	protected void markCacheDirty() {
		cacheDirty = true;
	}

	@Override
	protected void onCreate() {
		if (children != null) {
			for (Widget wdg : children) {
				wdg.onCreate();
			}
		}
	}

	/**
	 * The active child gets onAttach and stops receiving touch events; onTouchUp calls this when a
	 * press turns into a move.
	 */
	protected void cancelTouch() {
		if (this.activeChild != null) {
			activeChild.onAttach();
			activeChild = null;
		}
	}
	
	/**
	 * Runs each frame from draw. While inertia is set and the panel is at least 20 pixels from the
	 * last pointer point, each axis whose edge has left the parent is pulled back by 10 pixels per
	 * frame, or by the rest of the gap when it is 10 or less, which also ends inertia.
	 */
	public void updateScrollInertia(){
		if(!moveable)return;
		scrolling = false;
		if(inertia){
			int curX = posX + scrollDeltaX;
			int curY = posY + scrollDeltaY;

			if (moveable && (Math.abs(curX-lastPointerX)>=20 || Math.abs(curY-lastPointerY)>=20)) {
				//calculate final moving distance
				int speedX = 0;
				int speedY = 0;
				if (curX < parent.posX && lastPointerX > curX) {
					if(lastPointerX-curX>10){
						speedX = 10;
					}else{//直接设置最终位置
						speedX = lastPointerX-curX;
						inertia = false;
					}
				}
				if (curX+width > parent.posX + parent.width && lastPointerX<curX) {
					if(curX-lastPointerX>10){
						speedX = -10;
					}else{//直接设置最终位置
						speedX = curX-lastPointerX;
						inertia = false;
					}
				}
				if (curY < parent.posY && lastPointerY > curY) {
					if(lastPointerY-curY>10){
						speedY = 10;
					}else{
						speedY = lastPointerY-curY;
						inertia = false;
					}
				}
				if (curY+height > parent.posY + parent.height && lastPointerY < curY) {
					if(curY-lastPointerY>10){
						speedY = -10;
					}else{
						speedY = curY-lastPointerY;
						inertia = false;
					}
				}

				if (speedX != 0 || speedY != 0) {
					scrollBy(speedX, speedY);
				}
			} else {
				inertia = false;
			}
		}
	}

	private void scrollBy(int diffX, int diffY) {
		if(!moveable)return;
		scrolling = true;
		// The pane's scroll position moves opposite to the given difference.
		scrollPane.setScrollX(scrollPane.getScrollX()-diffX);
		scrollPane.setScrollY(scrollPane.getScrollY()-diffY);
	}

	/**
	 * Walks nested panels of kind 0 and calls onShow on each text field of kind 9;
	 * restoreChildLayouts does the same with onHide.
	 */
	public void resetChildLayouts() {
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// kind 9 children are cast to TextFieldWidget and kind 0 to PanelWidget, so those kind
				// values must match those classes.
				if (children[i].kind == 9) ((TextFieldWidget) children[i]).onShow();
				else if (children[i].kind == 0) ((PanelWidget) children[i]).resetChildLayouts();
			}
		}
	}

	public void restoreChildLayouts() {
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i].kind == 9) ((TextFieldWidget) children[i]).onHide();
				else if (children[i].kind == 0) ((PanelWidget) children[i]).restoreChildLayouts();
			}
		}
	}

	@Override
	public void onOpen() {
		// detach the scroll pane listeners
		if (this.moveable) {
			// clearListeners empties the pane; the saved copies bring the listeners back in
			// onClose.
			if(scrollPane!=null){
				scrollPane.clearListeners();
				listenersAttached=false;
			}
		}
	}

	@Override
	public void onClose() {
		if (this.moveable) {
			if (scrollPane!=null) {
				// Each saved list goes back through the add call that mirrors where saveListeners
				// took it from, then listenersAttached is set.
				for(Object obj:captureListeners){
					EventListener eventListener=(EventListener)obj;
					scrollPane.addListener(eventListener);
				}
				for(Object obj:bubbleListeners){
					EventListener eventListener=(EventListener)obj;
					scrollPane.addCaptureListener(eventListener);
				}
				listenersAttached=true;
			}
			
		}
	}
	
	private void saveListeners() {
		if (this.moveable && scrollPane!=null) {
			// getListeners entries go into captureListeners and getCaptureListeners entries into
			// bubbleListeners; onClose restores them in the same pairing.
			for (EventListener eventListener : scrollPane.getListeners()) {
				captureListeners.add(eventListener);
			}
			for(EventListener eventListener : scrollPane.getCaptureListeners()){
				bubbleListeners.add(eventListener);
			}
		}
	}

	/**
	 * Stores the pane offset and turns it into the background offset: (posX + delta - extraA) *
	 * scrollScale, capped at 0 and floored at -(width - parent.width) * scrollScale. With posX
	 * equal to extraA, a delta of -80, a scale of 0.5, width 400 and a parent width of 300, the
	 * offset is -40, inside -50 to 0. scrollOffsetY is not clamped.
	 */
	public void setScrollOffset(int offsetX, int offsetY) {
		if(!moveable)return;
		scrollDeltaX = offsetX;
		scrollDeltaY = offsetY;

		scrollOffsetX = (posX+scrollDeltaX-extraA) * scrollScale;
		scrollOffsetY = (posY+scrollDeltaY-extraB) * scrollScale;
		if(scrollOffsetX>0)scrollOffsetX=0;
		if(scrollOffsetX<(-(width-parent.width)*scrollScale))scrollOffsetX=-(width-parent.width)*scrollScale;
	}

}
