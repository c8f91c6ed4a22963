/*
 * Owns one UI widget tree. loadUi gets the .ui bytes from a static name-keyed cache or from file,
 * and readWidget builds the tree recursively. Each widget reads its own fields, is indexed by id
 * in widgetsById, lays itself out, and then reads its children. Each loadUi takes a sprite cache
 * slot from Tools for the widgets to draw into, and dispose frees it together with the tree and
 * the id map. Touch calls are forwarded to the root widget, and setClip can limit which touch-down
 * points are accepted. Widget actions reach the WidgetActionListener through notifyWidgetAction.
 * Registered WidgetListener widgets get onOpen from detachListeners, which runs after every load
 * except in test config, and onClose from attachListeners.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.math.Rectangle;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.DeviceType;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.LayoutSpriteCache;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.ui.text.WidgetActionListener;
import com.dralatec.ui.text.WidgetListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import st.Graphics;
import st.Res;
import st.Tools;
import st.config.Config;

/**
 * UI 控件树的管理器，是 DC UI 框架的入口点。
 *
 * 主要职责：
 *  - 加载 `.ui` 二进制（按名字缓存在内存中），递归反序列化控件树，
 *    并占用一个 `LayoutSpriteCache`。
 *  - 通过 [draw] 绘制控件树，需要时叠加加载动画。
 *  - 将触屏事件转发到根控件，可用 [setClip] 限制按下的区域。
 *  - 透过 `WidgetActionListener` 接口把控件操作分发出去。
 *  - 按 id 查找控件。
 */
public class UiManager {
	/**
	 * This is computed once when the class loads: true whenever the screen width is not 800.
	 * ScreenMetrics must be set before UiManager is first used.
	 */
	public static final boolean isScaled;
	
	static {
		isScaled = ScreenMetrics.screenWidth != 800;
	}
	
	public static DeviceType deviceType = DeviceType.Phone;
	public static int uiScale = 16;
	public static CachedImage blankImage  = null;
	/**
	 * Built from uiScale on first use and then kept, so later changes to uiScale do not affect it.
	 */
	public static String uiSuffix = null;
	public static String defaultSuffix = "_16.ui";
	/**
	 * Raw file bytes, keyed by the requested name rather than the resolved name. All managers
	 * share them.
	 */
	public static HashMap uiFileCache = new HashMap();
	public static boolean loadedFromFile = false;
	private static boolean showLoading = false;
	private static long lastFrameTime = 0L;
	private static CachedImage loadingBackground = null;
	protected static CachedImage loadingSpinner = null;
	private static int spinAngle = 0;
	private WidgetActionListener actionHandler;
	private Widget rootWidget;
	/**
	 * The design size defaults to 800x480. Widgets such as SliderWidget pass it to Tools.readZoom.
	 */
	protected int designWidth;
	protected int designHeight;
	protected LayoutSpriteCache cache;
	/**
	 * The value is -1 while no cache slot is held.
	 */
	protected int cacheId;
	/**
	 * When this is null, touch-down is not limited to any area.
	 */
	private Rectangle clipRect;
	public HashMap widgetsById;
	private ArrayList listeners;

	public UiManager() {
		this.actionHandler = null;
		this.rootWidget = null;
		this.designWidth = 800;
		this.designHeight = 480;
		this.cache = null;
		this.cacheId = -1;
		this.clipRect = null;
		this.widgetsById = new HashMap();
		this.listeners = new ArrayList();
		// The spinner images are loaded only by the first constructor call, because they are
		// static.
		loadSpinnerAssets();
	}

	public UiManager(WidgetActionListener actionHandler) {
		this.actionHandler = null;
		this.rootWidget = null;
		this.designWidth = 800;
		this.designHeight = 480;
		this.cache = null;
		this.cacheId = -1;
		this.clipRect = null;
		this.widgetsById = new HashMap();
		this.listeners = new ArrayList();
		loadSpinnerAssets();
		this.actionHandler = actionHandler;
	}

	/**
	 * 按名字前三个字符选出 {@code .ui} 资源名：先取当前 {@link #uiScale}
	 * 的版本，否则依次尝试相邻缩放（+1/-1 到 +9/-9），都没有则原样返回请求的名字。
	 */
	public static String resolveUiName(String defaultName) {
		if (uiSuffix == null) {
			uiSuffix = "_" + uiScale + ".ui";
		}
		// The name must have at least three characters. For example, with uiScale 16 and the
		// prefix "abc", the code tries ui/abc_16.ui, then ui/abc_17.ui, ui/abc_15.ui, and so on
		// out to _25 and _7.
		String prefix = defaultName.substring(0, 3);
		String exact = "ui/" + prefix + uiSuffix;
		if (Res.UINames.containsKey(exact)) {
			return exact;
		}
		for (int delta = 1; delta < 10; delta++) {
			String upName = "ui/" + prefix + "_" + (uiScale + delta) + ".ui";
			String downName = "ui/" + prefix + "_" + (uiScale - delta) + ".ui";
			if (Res.UINames.containsKey(upName)) return upName;
			if (Res.UINames.containsKey(downName)) return downName;
		}
		// The fallback returns the name unchanged, without the "ui/" prefix.
		return defaultName;
	}

	public static void setShowLoading(boolean isShow) {
		showLoading = isShow;
	}

	private void drawLoading(Graphics g) {
		loadingBackground.setRgba(170, 170, 170, 50);
		// The background is drawn at the screen centre, scaled by the width and height ratios.
		g.drawImage(loadingBackground, ScreenMetrics.screenWidth >> 1,
				ScreenMetrics.screenHeight >> 1,
				(int) (loadingBackground.width * ScreenMetrics.widthRatio),
				(int) (loadingBackground.height * ScreenMetrics.heightRatio),
				3, 0);
		// The spinner is scaled by widthRatio on both axes.
		g.drawImageRotation(loadingSpinner,
				(ScreenMetrics.screenWidth >> 1)
						- (int) (loadingSpinner.width * ScreenMetrics.widthRatio / 2),
				(ScreenMetrics.screenHeight >> 1)
						- (int) (loadingSpinner.height * ScreenMetrics.widthRatio / 2),
				(int) (loadingSpinner.width * ScreenMetrics.widthRatio),
				(int) (loadingSpinner.height * ScreenMetrics.widthRatio), spinAngle);
		// The angle advances 30 degrees only after more than 70 ms, so a full turn takes 12 steps
		// and at least about 850 ms.
		if (System.currentTimeMillis() - lastFrameTime > 70) {
			this.spinAngle += 30;
			this.spinAngle %= 360;
			lastFrameTime = System.currentTimeMillis();
		}
	}

	private boolean containsPoint(int x, int y) {
		// Edges count as inside. With x 10 and width 100, x values from 10 to 110 are accepted.
		return x >= this.clipRect.x && x <= this.clipRect.x + this.clipRect.width && y >= this.clipRect.y && y <= this.clipRect.y + this.clipRect.height;
	}

	public static void lockInput() {
		GameApp.addInputProcessor(GameApp.stage);
	}

	public static void unlockInput() {
		GameApp.removeInputProcessor(GameApp.stage);
	}

	private void loadSpinnerAssets() {
		// Both images come from the "zz_update" resource and are shared statically by every
		// manager.
		if (loadingBackground == null) {
			BinResource res = BinResource.open("zz_update");
			loadingBackground = res.loadImage(1);
			loadingSpinner = res.loadImage(0);
		}
	}

	/**
	 * 读取控件。
	 */
	protected Widget readWidget(DataInputStream dataInputStream, Widget parent) throws IOException {
		// The kind byte selects the class, and kinds 10 and 13 both build a PagedList. Any other
		// kind returns null without reading further.
		int widgetKind = dataInputStream.readUnsignedByte();

		Widget widget = null;
		switch (widgetKind) {
			case 0:
				widget = new PanelWidget(this, parent);
				break;
			case 1:
				widget = new LabelWidget(this, parent);
				break;
			case 2:
				widget = new ImageButton2(this, parent);
				break;
			case 3:
				widget = new ImageElement(this, parent);
				break;
			case 4:
				widget = new AnimationElement(this, parent);
				break;
			case 5:
				widget = new DigitCounter(this, parent);
				break;
			case 6:
				widget = new RepeatImage(this, parent);
				break;
			case 7:
				widget = new ProgressBar2(this, parent);
				break;
			case 8:
				widget = new SliderWidget(this, parent);
				break;
			case 9:
				widget = new TextFieldWidget(this, parent);
				break;
			case 10:
				widget = new PagedList(this, parent);
				break;
			case 11:
				widget = new BackgroundBox(this, parent);
				break;
			case 12:
				widget = new ParticleView(this, parent);
				break;
			case 13:
				widget = new PagedList(this, parent);
				break;
		}

		if (widget != null) {
			widget.kind = widgetKind;
			// The order matters. Children are read only after this widget is laid out, so their
			// layout can use its position and size. A repeated id replaces the earlier entry in
			// widgetsById.
			widget.readFrom(dataInputStream);
			this.addWidget(widget.widgetId, widget);
			widget.beforeLayout();
			widget.layout();
			widget.afterLayout();
			widget.readChildren(dataInputStream);
		}

		return widget;
	}

    public void resetClip() {
        this.clipRect = null;
    }

    public void removeWidget(int id) {
		this.widgetsById.remove(id);
    }

    public void setClip(int x, int y, int width, int height) {
        // The rectangle is created once and then reused.
        if (this.clipRect == null) {
            this.clipRect = new Rectangle();
        }
        this.clipRect.x = x;
        this.clipRect.y = y;
        this.clipRect.width = width;
        this.clipRect.height = height;
    }

    public void addWidget(int widgetId, Widget widget) {
		this.widgetsById.put(widgetId, widget);
    }

    // Tracks widgets whose listeners are detached and re-attached together.
    protected void register(WidgetListener widget) {
        this.listeners.add(widget);
    }

    public void notifyWidgetAction(Widget widget, GestureType gestureType) {
		// In test config, actions are not dispatched.
		if (!Config.forTest) {
			this.actionHandler.actionWidget(widget, gestureType);
		}
    }

    public void draw(Graphics graphics) {
        if (this.rootWidget != null) {
            graphics.save();
            this.rootWidget.draw(graphics);
            graphics.restore();
        }

        // The loading overlay is drawn after the tree, so it appears on top.
        if (showLoading) {
            this.drawLoading(graphics);
        }

    }

    public boolean onTouchDown(int x, int y) {
        // The root sees the touch only if no clip is set or the point lies inside the clip.
        return (this.clipRect == null || this.containsPoint(x, y)) && this.rootWidget != null && this.rootWidget.onTouchDown(x, y);
    }

    public Widget getWidget(int widgetId) {
		return (Widget) this.widgetsById.get(widgetId);
    }

    public void dispose() {
        if (this.rootWidget != null) {
            // Listeners and the id map are set to null, so this manager must not be used after
            // dispose.
            this.rootWidget.detach();
            this.rootWidget = null;
            this.actionHandler = null;
            this.listeners.clear();
            this.listeners = null;
        }

		if (this.cacheId >= 0) {
			// The slot goes back to Tools only when one is held, and cacheId is reset so a second
			// dispose skips this step.
			Tools.freeCache(this.cacheId);
			this.cache = null;
			DebugLog.debug("ui free cacheid:" + this.cacheId);
			this.cacheId = -1;
		}

        if (this.widgetsById != null) {
            this.widgetsById.clear();
            this.widgetsById = null;
        }

    }

    public void loadUi(String uiName) {
        long startTime = System.currentTimeMillis();

        // Any failure while loading is printed and swallowed, which can leave rootWidget null.
        try {
			if (blankImage == null) {
				Pixmap pixmap = new Pixmap(32, 32, Format.RGBA8888);
				pixmap.setColor(0);
				pixmap.fill();
				blankImage = CachedImage.fromPixmap(pixmap);
			}

            // Widgets read this cache while loading, for example in setListener, so it is taken
            // before the tree is built.
            this.cacheId = Tools.getCache();
			this.cache = Tools.caches[this.cacheId];
			DebugLog.debug("ui get cacheid:" + this.cacheId);
            if (uiFileCache == null) {
                uiFileCache = new HashMap();
            }

            loadedFromFile = false;
			DataInputStream dataInputStream;
            if (!uiFileCache.containsKey(uiName)) {
				FileHandle internal = BinResource.resolveFile(resolveUiName(uiName), true);
                Gdx.app.error("getFileName", internal.name());
                int uiFileLength = (int) internal.length();
                byte[] uiFileBytes = new byte[uiFileLength];
                internal.readBytes(uiFileBytes, 0, uiFileLength);
                // Later loads of the same name parse these bytes without touching the file.
                uiFileCache.put(uiName, uiFileBytes);
                Gdx.app.log("UI", "load ui from file:" + uiName);
                loadedFromFile = true;
            } else {
                Gdx.app.log("UI", "load ui from memory:" + uiName);
            }

            byte[] fileBytes = (byte[]) uiFileCache.get(uiName);
            dataInputStream = new DataInputStream(new ByteArrayInputStream(fileBytes));
            // The root widget is read with a null parent.
            this.rootWidget = this.readWidget(dataInputStream, null);
            dataInputStream.close();
            BinResource.logStats();
			Gdx.app.log("DCUI", "ID Count:" + this.widgetsById.size());
		} catch (Exception exception) {
            exception.printStackTrace();
        }

		if (!Config.forTest) {
			// This strips the slider listeners from registered widgets until a touch down puts
			// them back.
			this.detachListeners();
        }

        Gdx.app.log("UI", "load ui time:" + (System.currentTimeMillis() - startTime));

    }

    public boolean onTouchUp(int x, int y) {
        boolean isTouch = true;
        // Widgets handle the release in onTouchDragged and the move in onTouchUp.
        if (this.clipRect == null) {
            // Returns false when there is no root widget.
            isTouch = this.rootWidget != null && this.rootWidget.onTouchDragged(x, y);
        } else {
            isTouch = this.rootWidget != null && this.rootWidget.onTouchDragged(x, y);
        }

        return isTouch;
    }

    public void detachListeners() {
        if (this.rootWidget != null) {
            // Nothing happens until a root widget exists.
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                WidgetListener objectWithListener = (WidgetListener) iterator.next();
                objectWithListener.onOpen();
            }
        }

    }

    public boolean onTouchDragged(int x, int y) {
        boolean isTouch = true;
        if (this.clipRect == null) {
            isTouch = this.rootWidget != null && this.rootWidget.onTouchUp(x, y);
        } else if (!this.containsPoint(x, y)) {
            isTouch = this.rootWidget != null && this.rootWidget.onTouchUp(x, y);
        } else {
            isTouch = this.rootWidget != null && this.rootWidget.onTouchUp(x, y);
        }

        return isTouch;
    }

    public void attachListeners() {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            WidgetListener objectWithListener = (WidgetListener) iterator.next();
            // onClose restores the saved listeners of each registered widget.
            objectWithListener.onClose();
        }

    }

    public void onResume() {
        if (this.rootWidget != null) {
            this.rootWidget.refresh();
            DebugLog.debug("UI on Resume");
        }

    }

    public void onPause() {
		// On pause the sprite cache is cleared and the root is asked to release.
		if (this.cache != null) {
			this.cache.clear();
			DebugLog.debug("clear cache");
		}

        if (this.rootWidget != null) {
            this.rootWidget.release();
            DebugLog.debug("UI on Pause");
        }

    }
}
