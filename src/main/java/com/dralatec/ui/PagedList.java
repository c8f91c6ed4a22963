/*
 * Shows a list of items built by cloning the first child once per item and arranging the clones as
 * a grid, either split into horizontal pages or laid out as one scrolling strip of rows or
 * columns. readFrom loads the settings, layout turns them into pixel sizes, and readChildren or
 * setItemCount then rebuilds the items; in line mode a CustomScrollPane reports its content
 * position through drawContent, and that position becomes the shared item offset. In page mode the
 * touch handlers and animatePageDrag set that offset instead. When a focus region is configured,
 * each draw fades items by their distance from it and slowly scrolls the nearest item into line
 * with it.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.scroll.CustomScrollPane;
import com.dralatec.scroll.ScrollPaneRenderer;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.Orientation;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.ScrollUnit;
import com.dralatec.pub.SizeUnit;
import com.dralatec.ui.text.WidgetListener;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;
import st.config.Config;

/**
 * 列表控件,支持按行滚动或分页
 * 
 * @see com.dralatec.pub.ScrollUnit
 * 
 */
public class PagedList extends Widget implements ScrollPaneRenderer,
		WidgetListener {
	/**
	 * One cloned panel per item, indexed by item number; null until rebuildItems runs and again
	 * after clearPages.
	 */
	private PanelWidget[] pages;

	// 滚动条的绘制数据
	private int vImageY;
	/**
	 * Left edge of the horizontal scroll knob relative to the list, as recorded by
	 * drawHorizontalKnob and read by draw.
	 */
	private int hImageX = 0;

	/**
	 * Knob height and alpha recorded by drawVerticalKnob; the alpha is later multiplied by the
	 * widget alpha.
	 */
	private int vImageHeight = 0;
	private int vAlpha = 255;

	/**
	 * Width of the horizontal knob as last reported by the scroll pane.
	 */
	private int hImageWidth;
	private int hAlpha = 255;

	// 元素大小
	private int elemWidth;
	private int elemHeight;

	/**
	 * Left edge of the first page dot once computePageOffsets has centred the dot row on the
	 * configured point.
	 */
	private int pageImageX;

	// 翻页区域
	private int contentX;
	/**
	 * Paging region in pixels relative to the list, computed in layout; with the default
	 * 0/0/100/100 percent values it covers the whole widget.
	 */
	private int contentY;
	private int contentWidth;
	private int contentHeight;

	// 固定间隔
	private int fixedItemWidth;
	/**
	 * Fixed gaps in pixels; a value above zero replaces the evenly spread gap that rebuildItems
	 * and scrollToIndex compute.
	 */
	private int fixedItemHeight;

	// 分页翻动相关
	private int touchDownX = 0;
	private int touchDownY = 0;
	/**
	 * Set when a touch lands inside the list's 5-pixel inset and consumed by the next gesture
	 * handler.
	 */
	private boolean pressed = false;
	/**
	 * The item that accepted the last touch-down; it is released through onAttach when the gesture
	 * turns into a drag.
	 */
	private Widget pressedChild = null;
	/**
	 * Zero-based page that page mode shows; it is the base of the offset computed by
	 * pageScrollDistance.
	 */
	private int currentPageIndex = 0;
	/**
	 * How far the page is pulled from its resting spot: touch-down x minus current x, so dragging
	 * left from 300 to 200 gives +100, which points toward the next page.
	 */
	private int pageDragOffset;
	private boolean dragging = false;
	/**
	 * True while animatePageDrag is easing pageDragOffset back to zero.
	 */
	private boolean snapping = false;
	/**
	 * Set when a release turns the page; the TurnPage action is sent only once the easing has
	 * finished.
	 */
	private boolean pendingPageTurn = false;
	/**
	 * Change in pageDragOffset between the last two drag updates, reused as the per-frame easing
	 * step.
	 */
	private int dragSpeed = 0;

	/**
	 * Focus region in screen pixels, built in afterLayout; null when the configured focus width or
	 * height is zero, and that null turns off all fading and auto-alignment.
	 */
	private Rectangle focusRect = null;
	/**
	 * Smallest centre distance seen this frame; drawItems resets both to 1000 so any real overlap
	 * replaces them.
	 */
	private float distance = 1000.0f;
	private float distance2 = 1000.0f;
	/**
	 * Index of the item at that smallest distance, or -1 when no drawn item overlaps the focus
	 * region.
	 */
	private int distanceIndex = -1;
	private int distanceIndex2 = -1;
	/**
	 * 页面滚出区域时,自动定位的索引
	 */
	private int autoLocatedIndex = -1;
	/**
	 * 发出滚动事件时的焦点位置
	 */
	private int scrollFocusindex = -1;
	/**
	 * 当前焦点所在项的索引
	 */
	private int locatedIndex = -1;

	/**
	 * 移动焦点时,当前焦点的索引
	 */
	private int focusedIndex = 0;

	/**
	 * 总数量
	 */
	private int itemCount = 1;

	/**
	 * 每页行数
	 */
	private int rowsPerPage = 1;
	/**
	 * 列数
	 */
	private int columnsPerPage = 1;

	/**
	 * 滚动方向
	 */
	private Orientation direction = Orientation.H;
	/**
	 * 滚动类型
	 */
	private ScrollUnit pageMode = ScrollUnit.Line;

	/**
	 * 元素宽度
	 */
	protected float elemWidthValue = 0;
	/**
	 * Units for the item size; layout resolves them against the list's own width and height.
	 */
	protected SizeUnit elemWidthUnit = SizeUnit.Percent;

	/**
	 * 元素高度
	 */
	protected float elemHeightValue = 0;
	protected SizeUnit elemHeightUnit = SizeUnit.Percent;

	/**
	 * Configured horizontal gap, turned into fixedItemWidth by layout.
	 */
	protected float fixedWidthValue = 0;

	protected SizeUnit fixedWidthUnit = SizeUnit.Percent;

	/**
	 * 固定纵向间隔，若设置了值，将以此值为准
	 */
	protected float fixedHeightValue = 0;
	protected SizeUnit fixedHeightUnit = SizeUnit.Percent;

	/**
	 * 分页图片/滚动条图片
	 */
	private int imageBinIndex = -1;
	/**
	 * Image for page dots or scroll bar, shared by both modes; beforeLayout loads it only when
	 * neither stored value is -1.
	 */
	private int imageResourceId = -1;

	private float pageCenterXValue = 0;
	private SizeUnit pageCenterXUnit = SizeUnit.Percent;
	private float pageCenterYValue = 0;
	private SizeUnit pageCenterYUnit = SizeUnit.Percent;
	private float pageGapValue = 0;
	private SizeUnit pageGapUnit = SizeUnit.Percent;
	/**
	 * Dot alpha for the current page and for the other pages, before scaling by the widget alpha.
	 */
	private int selectedAlpha = 255;
	private int unselectedAlpha = 255;

	/**
	 * Minimum bar height setting; afterLayout resolves it against the list height.
	 */
	private float scrollBarMinHeightValue = 5;
	private SizeUnit scrollBarMinHeightUnit = SizeUnit.Percent;

	/**
	 * Scroll bar rectangle relative to the list, resolved in afterLayout into
	 * lineImageX/Y/Width/Height.
	 */
	private float scrollRectXValue = 0;
	private SizeUnit scrollRectXUnit = SizeUnit.Percent;
	private float scrollRectYValue = 0;
	private SizeUnit scrollRectYUnit = SizeUnit.Percent;
	private float scrollRectWValue = 0;
	private SizeUnit scrollRectWUnit = SizeUnit.Percent;
	private float scrollRectHValue = 0;
	private SizeUnit scrollRectHUnit = SizeUnit.Percent;

	/**
	 * Paging region relative to the list; the defaults cover the whole widget.
	 */
	private float regionXValue = 0;
	private float regionYValue = 0;
	private float regionWValue = 100;
	private float regionHValue = 100;
	private SizeUnit regionXUnit = SizeUnit.Percent;
	private SizeUnit regionYUnit = SizeUnit.Percent;
	private SizeUnit regionWUnit = SizeUnit.Percent;
	private SizeUnit regionHUnit = SizeUnit.Percent;

	/**
	 * Focus region; with the default zero width and height afterLayout leaves focusRect null.
	 */
	private float scaleRegionXValue = 0;
	private float scaleRegionYValue = 0;
	private float scaleRegionWValue = 0;
	private float scaleRegionHValue = 0;
	private SizeUnit scaleRegionXUnit = SizeUnit.Percent;
	private SizeUnit scaleRegionYUnit = SizeUnit.Percent;
	private SizeUnit scaleRegionWUnit = SizeUnit.Percent;
	private SizeUnit scaleRegionHUnit = SizeUnit.Percent;

	/**
	 * Top of the page dots after computePageOffsets lifts them by one dot height.
	 */
	private int pageImageY = 0;
	/**
	 * Number of page dots, the rounded-up page count from recomputePageCount; it stays zero when
	 * no image is loaded.
	 */
	private int pageCountDrawn = 0;
	/**
	 * Distance from one dot's left edge to the next: gap plus dot width.
	 */
	private int pageStep = 0;
	/**
	 * Index of the dot drawn with selectedAlpha; it follows currentPageIndex only after a turn
	 * animation ends.
	 */
	private int drawPage = 1;

	private int pageImageGap = 0;
	private int pageImageWidth = 0;
	private int pageImageHeight = 0;
	private int lineImageX = 0;
	private int lineImageY = 0;
	private int lineImageWidth = 0;
	private int lineImageHeight = 0;
	/**
	 * Scale factors from readZoom, applied to the dot image size in afterLayout.
	 */
	private float zoomX2 = 1.0f;
	private float zoomY2 = 1.0f;

	/**
	 * Dot or bar image; null disables all indicator drawing in draw.
	 */
	private CachedImage pageImage = null;

	/**
	 * 当前X偏移
	 */
	private int itemOffsetX = 0;

	/**
	 * 当前Y偏移
	 */
	private int itemOffsetY = 0;

	/**
	 * 滚动内容大小
	 */
	private int scrollWidth = 0;
	/**
	 * Size of the scrolled content, computed in rebuildItems and passed to the scroll pane by
	 * layoutScrollPane.
	 */
	private int scrollHeight = 0;

	/**
	 * 记录滚动
	 */
	private int mScrollX = 0;
	private int mScrollY = 0;
	/**
	 * 行模式下的滚动面板
	 */
	private CustomScrollPane scrollPane = null;

	/**
	 * True while the user is scrolling or has stopped for at most five frames; while it holds, no
	 * auto-alignment target is chosen.
	 */
	private boolean scrollChanged = false;
	/**
	 * Integer.MAX_VALUE marks that no scroll position has been seen yet, so the first frame counts
	 * as a zero move.
	 */
	private int lastScrollX = Integer.MAX_VALUE;
	private int lastScrollY = Integer.MAX_VALUE;
	/**
	 * Signed move of the scroll position between the last two drawContent calls.
	 */
	private int scrollDistance = 0;
	private int lastScrollDistance = 0;

	/**
	 * 用于自动定位
	 */
	private int targetLocatedIndex = -1;
	// 页面确保一段时间没变化才开始计算焦点
	private int stillCount = 5;
	/**
	 * True while scrollTowardTarget is moving the pane; it freezes updateScrollDelta so self-made
	 * moves are not taken as user scrolling.
	 */
	private boolean autoMoving = false;
	/**
	 * Reused holder for the batch transform translation read in the knob callbacks.
	 */
	private Vector3 translation = new Vector3();
	/**
	 * Snapshot of the scroll pane's listeners taken right after creation, so onClose can put them
	 * back after onOpen clears them.
	 */
	private DelayedRemovalArray<EventListener> savedListeners = new DelayedRemovalArray<EventListener>(0);
	private DelayedRemovalArray<EventListener> savedCaptureListeners = new DelayedRemovalArray<EventListener>(0);
	/**
	 * Tracks whether the saved listeners are currently on the scroll pane.
	 */
	private boolean listenersAttached = true;

	/**
	 * @param container
	 *            树形容器
	 * @param parent
	 *            父控件
	 */
	protected PagedList(UiManager container, Widget parent) {
		// Items and the scroll pane are created later, in readChildren or setItemCount.
		super(container, parent);
	}

	/**
	 * Detaches every item and drops the array, so a rebuild or detach leaves no old panels behind.
	 */
	private void clearPages() {
		if (pages != null) {
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] != null) {
					pages[i].detach();
					pages[i] = null;
				}
			}
			pages = null;
		}
	}

	/**
	 * Widens the content along the scroll axis by the amount the focus region exceeds one item, so
	 * the last item can still be scrolled into it; with focus width 200 and item width 120 the
	 * content gains 80 pixels.
	 */
	private void layoutScrollPane() {
		if (direction == Orientation.H) {
			int val = (int) (focusRect != null ? focusRect.width - elemWidth
					: 0);
			scrollPane.setContentSize(val + scrollWidth, scrollHeight);
		} else {
			int val = (int) (focusRect != null ? focusRect.height - elemHeight
					: 0);
			scrollPane.setContentSize(scrollWidth, val + scrollHeight);
		}
	}

	/**
	 * Starts from the configured centre point and, for horizontal pages with a dot image, shifts
	 * left by half the row width: gap 10, dot width 20 and 3 pages give step 30, row 100, shift
	 * 50.
	 */
	private void computePageOffsets() {
		pageImageX = posX
				+ Tools.getCaculateSValues(pageCenterXValue, pageCenterXUnit,
						width);
		pageImageY = posY
				+ Tools.getCaculateSValues(pageCenterYValue, pageCenterYUnit,
						height);
		if (pageImage != null && direction == Orientation.H
				&& pageMode == ScrollUnit.Page) {
			pageStep = pageImageGap + pageImageWidth;
			int totalWidth = pageStep * pageCountDrawn + pageImageGap;
			pageImageX -= totalWidth / 2;
			// Dots sit above the configured point, so the top moves up by one dot height.
			pageImageY -= pageImageHeight;
			// Moves the highlighted dot back to the first page.
			drawPage = 0;
		}
	}

	/**
	 * Must run after the scroll pane is set up, since onClose can only restore what is captured
	 * here.
	 */
	private void copyScrollListeners() {
		if (scrollPane != null) {
			for (EventListener listener : scrollPane.getListeners())
				savedListeners.add(listener);
			for (EventListener listener : scrollPane.getCaptureListeners())
				savedCaptureListeners.add(listener);
		}
	}

	/** Lays out a cloned item subtree in its cell, parents before children. */
	private void arrangeChild(PanelWidget page) {
		layoutAll(page);
		afterLayoutAll(page);
	}

	/** A new item takes the list's current alpha, as setAlpha gives it to the items already there. */
	private void addChild(PanelWidget page) {
		page.setAlpha(alpha);
	}

	/**
	 * Sets one item's cell position inside the list; spacing is the gap before each column and
	 * row. In page mode with 2 rows and 3 columns, item 8 lands on page 1, row 0, column 2, so x =
	 * contentX + contentWidth + 2*(elemWidth+hGap) + hGap.
	 */
	private void placeItem(int i, int horizontalSpacing, int verticalSpacing) {
		int row = 0, col = 0, x = 0, y = 0;
		// Pages run side by side, each one contentWidth wide, so a page's index shifts its items
		// by whole region widths.
		if (direction == Orientation.H && pageMode == ScrollUnit.Page) {
			int cnt = rowsPerPage * columnsPerPage;
			int pageIndex = i / cnt;
			int curPageIndex = i % cnt;
			row = curPageIndex / columnsPerPage;
			col = curPageIndex % columnsPerPage;
			x = contentX + pageIndex * contentWidth + (col)
					* (elemWidth + horizontalSpacing) + horizontalSpacing;
			y = contentY + row * (elemHeight + verticalSpacing)
					+ verticalSpacing;
			if (pages[i] != null) {
				pages[i].locationX = x;
				pages[i].locationY = y;
				pages[i].locationXUnit = SizeUnit.Value;
				pages[i].locationYUnit = SizeUnit.Value;
				// Each clone takes the list's item size, replacing whatever size the template had.
				pages[i].prefWidth = this.elemWidthValue;
				pages[i].prefWidthUnit = this.elemWidthUnit;
				pages[i].prefHeight = this.elemHeightValue;
				pages[i].prefHeightUnit = this.elemHeightUnit;
				// locationX is the anchor point, so the cell's top-left is moved to the matching anchor
				// point inside the cell.
				switch (pages[i].anchorH) {
				case Left:
					break;
				case Middle:
					pages[i].locationX += (elemWidth / 2);
					break;
				case Right:
					pages[i].locationX += elemWidth;
					break;
				}
				switch (pages[i].anchorV) {
				case Bottom:
					pages[i].locationY += elemHeight;
					break;
				case Top:
					break;
				case Middle:
					pages[i].locationY += (elemHeight / 2);
					break;
				}
				arrangeChild(pages[i]);
				this.addChild(pages[i]);
			}
		}else if(pageMode == ScrollUnit.Line){
			if (direction == Orientation.V) {
				row = i / columnsPerPage;
				col = i % columnsPerPage;
			} else {
				row = 0;
				col = i;
			}
			x = contentX + (col) * (elemWidth + horizontalSpacing)
					+ horizontalSpacing;
			y = contentY + row * (elemHeight + verticalSpacing)
					+ verticalSpacing;
			if (pages[i] != null) {
				// Keeps the cell's top-left before the anchor shift below changes locationX and
				// locationY.
				pages[i].extraA=x;
				pages[i].extraB=y;
				pages[i].locationX = x;
				pages[i].locationY = y;
				pages[i].locationXUnit = SizeUnit.Value;
				pages[i].locationYUnit = SizeUnit.Value;
				pages[i].prefWidth = this.elemWidthValue;
				pages[i].prefWidthUnit = this.elemWidthUnit;
				pages[i].prefHeight = this.elemHeightValue;
				pages[i].prefHeightUnit = this.elemHeightUnit;
				switch (pages[i].anchorH) {
				case Left:
					break;
				case Middle:
					pages[i].locationX += (elemWidth / 2);
					break;
				case Right:
					pages[i].locationX += elemWidth;
					break;
				}
				switch (pages[i].anchorV) {
				case Bottom:
					pages[i].locationY += elemHeight;
					break;
				case Top:
					break;
				case Middle:
					pages[i].locationY += (elemHeight / 2);
					break;
				}
				// Layout runs before addChild, so the clone is already positioned when it takes
				// the list alpha.
				arrangeChild(pages[i]);
				this.addChild(pages[i]);
			}
		}
	}

	/**
	 * Draws the items that overlap the list bounds at the current offset, then uses this frame's
	 * distances to the focus region to update the focused item and the auto-alignment target.
	 */
	private void drawItems(Graphics g) {
		if (pageMode == ScrollUnit.Page) {
			// Easing runs first so culling and drawing use this frame's page offset.
			animatePageDrag();
		}
		if (focusRect != null) {
			// Each frame starts with no candidate; updateFocus fills these in only for drawn
			// items.
			distance = 1000;
			distanceIndex = -1;
			distance2 = 1000;
			distanceIndex2 = -1;
		}
		// 平移到当前偏移位置
		GameApp.graphics.translate(itemOffsetX, itemOffsetY);
		// The cache is shifted along with the graphics and undone in reverse order after the loop,
		// so later drawing is not offset.
		container.cache.translate2(itemOffsetX, itemOffsetY);
		for (int i = 0; i < itemCount; i++) {
			// 矩形检测超出优化
			if (pages[i].posX + itemOffsetX < this.posX + this.width
					&& pages[i].posX + itemOffsetX + pages[i].width > this.posX
					&& pages[i].posY + itemOffsetY < this.posY + this.height
					&& pages[i].posY + itemOffsetY + pages[i].height > this.posY) {
				pages[i].draw(g);
				if (focusRect != null) {
					// Only drawn items are measured, so items outside the list never become
					// focused or targeted.
					updateFocus(i);
				}
			}
		}
		container.cache.translate2(-itemOffsetX, -itemOffsetY);
		GameApp.graphics.translate(-itemOffsetX, -itemOffsetY);
		if (focusRect != null) {
			// The item nearest the focus centre becomes the focused item whenever it differs from
			// the current one, even while the user is still scrolling.
			if (distanceIndex2 >= 0 && distanceIndex2 != locatedIndex)
				setScrollFocusIndex(distanceIndex2);
			// A new alignment target is taken only from the candidate found while the list was
			// still and untouched.
			if (distanceIndex >= 0 && distanceIndex != targetLocatedIndex) {
				setTargetLocatedIndex(distanceIndex);
			}
			if (targetLocatedIndex >= 0) {
				// Runs every frame while a target exists, moving the pane at most 3 pixels each
				// call.
				scrollTowardTarget(targetLocatedIndex);
			}
		}
	}

	@Override
	protected Widget createCopy() {
		return null;
	}

	@Override
	public void setAlpha(int a) {
		// Skips the pass over every item when the alpha has not changed.
		if (this.alpha != a) {
			super.setAlpha(a);
			if (this.pages != null) {
				for (PanelWidget p : pages) {
					p.setAlpha(a);
				}
			}
		}
	}

	@Override
	public void drawContent(int x, int y, int w, int h, int alpha) {
		// Called by the scroll pane with its content position; that position becomes the item
		// offset, and its change feeds the stillness count.
		setOffset(x, y);
		updateScrollDelta(x, y);
	}

	@Override
	protected void readFrom(DataInputStream dis) throws IOException {
		// Fields are read in a fixed binary order; adding or moving a read shifts every value
		// after it.
		super.readFrom(dis);
		// 每页行数
		rowsPerPage = dis.readUnsignedByte();
		Tools.PrintIntValue("每页行数", rowsPerPage);
		// 列数
		columnsPerPage = dis.readUnsignedByte();
		Tools.PrintIntValue("列数", columnsPerPage);
		// 方向
		direction = dis.readUnsignedByte() == 0 ? Orientation.H
				: Orientation.V;
		Tools.PrintDriectionValue("方向", direction);
		// 元素宽度
		elemWidthValue = dis.readFloat();
		elemWidthUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("元素宽度", elemWidthValue, elemWidthUnit);
		// 元素高度
		elemHeightValue = dis.readFloat();
		elemHeightUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("元素高度", elemHeightValue, elemHeightUnit);
		// 总数量
		itemCount = dis.readUnsignedByte();
		Tools.PrintIntValue("总数量", itemCount);
		// 翻页类型
		int uType = dis.readUnsignedByte();
		// Zero selects line scrolling, and any other value selects paging.
		pageMode = uType == 0 ? ScrollUnit.Line : ScrollUnit.Page;
		Tools.PrintIntValue("翻页类型", uType);
		// 位图
		byte imageBinIndex = dis.readByte();
		// 分页或者滚动条图片,分页滚动共用一个
		short imageResourceId = dis.readShort();
		// The bin index is stored one higher than the stream value; beforeLayout treats a stored
		// -1 in either field as no image.
		this.imageBinIndex = imageBinIndex + 1;
		this.imageResourceId = imageResourceId;
		Tools.PrintBinIndex("分页或者滚动条图片", imageBinIndex, imageResourceId);
		// 分页中心位置X
		pageCenterXValue = dis.readFloat();
		pageCenterXUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("分页中心位置X", pageCenterXValue, pageCenterXUnit);
		// 分页中心位置Y
		pageCenterYValue = dis.readFloat();
		pageCenterYUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("分页中心位置Y", pageCenterYValue, pageCenterYUnit);
		// 分页图片间隔
		pageGapValue = dis.readFloat();
		pageGapUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("分页图片间隔", pageGapValue, pageGapUnit);
		// 选中图片透明度
		selectedAlpha = dis.readUnsignedByte();
		Tools.PrintIntValue("选中透明度", selectedAlpha);

		// 未选中图片透明度
		unselectedAlpha = dis.readUnsignedByte();
		Tools.PrintIntValue("未选中透明度", unselectedAlpha);

		// 滚动条最小高度
		scrollBarMinHeightValue = dis.readFloat();
		scrollBarMinHeightUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("滚动条最小高度", scrollBarMinHeightValue,
				scrollBarMinHeightUnit);

		// 滚动条矩形范围X
		scrollRectXValue = dis.readFloat();
		scrollRectXUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("滚动条矩形范围X", scrollRectXValue, scrollRectXUnit);
		// 滚动条矩形范围Y
		scrollRectYValue = dis.readFloat();
		scrollRectYUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("滚动条矩形范围Y", scrollRectYValue, scrollRectYUnit);
		// 滚动条矩形范围宽
		scrollRectWValue = dis.readFloat();
		scrollRectWUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("滚动条矩形范围W", scrollRectWValue, scrollRectWUnit);
		// 滚动条矩形范围高
		scrollRectHValue = dis.readFloat();
		scrollRectHUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("滚动条矩形范围H", scrollRectHValue, scrollRectHUnit);

		// 计算按原比例缩放
		float[] d = Tools.readZoom(dis.readFloat(), dis.readFloat(),
				container.designWidth,container.designHeight, ScreenMetrics.screenWidth,ScreenMetrics.screenHeight);
		// These scale factors are used only for the page dot size.
		zoomX2 = d[0];
		zoomY2 = d[1];

		// 控件相对区域左边X
		regionXValue = dis.readFloat();
		regionXUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("Region X", regionXValue, regionXUnit);
		// 控件相对区域左边Y
		regionYValue = dis.readFloat();
		regionYUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("Region Y", regionYValue, regionYUnit);
		// 控件相对区域的宽度
		regionWValue = dis.readFloat();
		regionWUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("Region W", regionWValue, regionWUnit);
		// 控件相对区域的高度
		regionHValue = dis.readFloat();
		regionHUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("Region H", regionHValue, regionHUnit);

		// 焦点放大区域
		scaleRegionXValue = dis.readFloat();
		scaleRegionXUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("ScaleRegion X", scaleRegionXValue, scaleRegionXUnit);
		scaleRegionYValue = dis.readFloat();
		scaleRegionYUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("ScaleRegion Y", scaleRegionYValue, scaleRegionYUnit);
		scaleRegionWValue = dis.readFloat();
		scaleRegionWUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("ScaleRegion W", scaleRegionWValue, scaleRegionWUnit);
		scaleRegionHValue = dis.readFloat();
		scaleRegionHUnit = Tools.readValueType(dis.readUnsignedByte());
		Tools.PrintValueTypeValue("ScaleRegion H", scaleRegionHValue, scaleRegionHUnit);

		// 固定间隔
		fixedWidthValue = dis.readFloat();
		fixedWidthUnit = Tools.readValueType(dis.readUnsignedByte());
		fixedHeightValue = dis.readFloat();
		fixedHeightUnit = Tools.readValueType(dis.readUnsignedByte());
		// Outside test builds the count from the stream is dropped, so items appear only after
		// setItemCount.
		if(!Config.forTest){
		itemCount=0;
		}
	}

	/**
	 * Clips to the list, draws the items, then draws page dots in page mode or the knob image for
	 * the scroll direction in line mode.
	 */
	@Override
	protected void draw(Graphics g) {
		if (visible) {
			g.save();
			if (pages != null) {
				g.clipRect(posX, posY, width, height);// 区域裁剪
				drawItems(g);

				if (pageImage != null) {
					// One dot per page, with the current page's dot at selectedAlpha; a selected
					// alpha of 255 under widget alpha 128 gives 255*128/255 = 128.
					if (pageMode == ScrollUnit.Page) {
						// 绘制每页位置的点图
						for (int i = 0; i < pageCountDrawn; i++) {
							int prev_x = pageImageX + pageImageGap
									+ pageStep * i;
							int prev_y = pageImageY;
							pageImage.setAlpha((i == drawPage ? selectedAlpha
									: unselectedAlpha) * alpha / 255);
							g.drawImage(pageImage, prev_x, prev_y,
									pageImageWidth, pageImageHeight,
									20, 0);
						}
					} else if (direction == Orientation.V) {
						// 垂直滚动条
						pageImage.setAlpha(vAlpha * alpha / 255);

						// The knob's y and height come from drawVerticalKnob; its x and width come
						// from the configured bar rectangle.
						g.drawImage(pageImage, lineImageX, vImageY,
								lineImageWidth, vImageHeight,
								20, 0);
					} else if (direction == Orientation.H) {
						// 水平滚动条
						pageImage.setAlpha(hAlpha * alpha / 255);

						// hImageX is relative to the list here, so the list's left edge is taken
						// off again.
						g.drawImage(pageImage, hImageX - posX, lineImageY,
								hImageWidth, lineImageHeight,
								20, 0);
					}
				}
				g.restore();
			}
		}
	}

	/**
	 * 克隆复制一个控件及其所有的内部子控件
	 */
	private Widget cloneWidgetTree(Widget source) {
		Widget clone = source.createCopy();
		// Lets the copy run its own pre-layout setup, such as loading images, before any children
		// are attached.
		clone.beforeLayout();

		// 克隆子控件
		if (source.children != null && source.children.length > 0) {
			clone.children = new Widget[source.children.length];
			for (int j = 0; j < source.children.length; j++) {
				clone.children[j] = cloneWidgetTree(source.children[j]);
				clone.children[j].parent = clone;
			}
		} else {
			clone.children = null;
		}
		return clone;
	}

	/**
	 * Compares the scroll position with the last one along the scroll axis. From -40 to -43 the
	 * move is -3, stillCount drops to 0 and scrollChanged is true; after six frames with no move,
	 * stillCount reaches 6 and scrollChanged turns false.
	 */
	private void updateScrollDelta(int x, int y) {
		// Auto-alignment moves are not measured, so the target is not cancelled by its own
		// scrolling.
		if (!autoMoving) {
			scrollChanged = false;
			if (scrollDistance != 0) {
				// Keeps the last non-zero move even after the list comes to rest.
				lastScrollDistance = scrollDistance;
			}

			if (direction == Orientation.H) {
				if (lastScrollX == Integer.MAX_VALUE)
					lastScrollX = x;
				scrollChanged = lastScrollX != x;
				scrollDistance = x - lastScrollX;
				lastScrollX = x;
			} else if (direction == Orientation.V) {
				if (lastScrollY == Integer.MAX_VALUE)
					lastScrollY = y;
				scrollChanged = lastScrollY != y;
				scrollDistance = y - lastScrollY;
				lastScrollY = y;
			}
			// Counts consecutive frames with no move; any move restarts the count.
			stillCount = Math.abs(scrollDistance) > 0 ? 0 : stillCount + 1;

			scrollChanged = scrollChanged || stillCount <= 5;
		}
	}

	/**
	 * 更新焦点透明度及最近项
	 * 
	 * @param i
	 */
	private void updateFocus(int i) {
		if (focusRect != null) {
			if (direction == Orientation.H) {
				// Horizontal fade: with item width 100 and focus width 200 the limit is 150; a
				// centre 30 pixels away gives 120*155/150+100 = 224, and at 150 or more the item
				// sits at 100.
				int xDistance = pages[i].posX + itemOffsetX + (pages[i].width / 2);
				int dis = Math.abs((int) (focusRect.x + (focusRect.width / 2.0f)) - xDistance);
				int denominator = (int) ((pages[i].width + focusRect.width) / 2.0f);
				if (dis >= denominator) {
					pages[i].setAlpha(100);
				} else {
					pages[i].setAlpha((denominator - dis) * 155 / denominator
							+ 100);
				}
			} else {
				// 获取当前控件中心点后,与focusRect中心点对比,算出距离
				int yDistance = pages[i].posY + itemOffsetY + (pages[i].height / 2);
				int dis = Math.abs((int) (focusRect.y + (focusRect.height / 2.0f)) - yDistance);
				int denominator = (int) ((pages[i].height + focusRect.height) / 2.0f);
				if (dis >= denominator) {
					pages[i].setAlpha(100);
				} else {
					// The vertical fade uses 115 instead of 155, so its peak is 215 rather than
					// 255.
					pages[i].setAlpha((denominator - dis) * 115 / denominator
							+ 100);
				}
			}
		}
		// distance2 is always tracked, so the focused item follows the scrolling as it happens.
		if (direction == Orientation.H) {
			float disX= Math.abs(pages[i].posX + itemOffsetX +(pages[i].width/2) -( focusRect.x+focusRect.width/2.0f));
			if(disX<=pages[i].width/2+focusRect.width/2.0f
				&&disX<distance2){
				distance2=disX;
				distanceIndex2=i;
			}
		} else if (direction == Orientation.V) {
			float disY= Math.abs(pages[i].posY + itemOffsetY +(pages[i].height/2) -( focusRect.y+focusRect.height/2.0f));
			if(disY<=pages[i].height/2+focusRect.height/2.0f
				&&disY<distance2){
				distance2=disY;
				distanceIndex2=i;
			}
		}
		// Scrolling or touching cancels any target and auto-move, so the user's gesture is never
		// fought.
		if (scrollChanged || GameApp.touching) {
			targetLocatedIndex = -1;
			autoMoving = false;
		} else {
			// A candidate is gathered only while no target is held, so an alignment in progress
			// keeps its item.
			if(targetLocatedIndex==-1){
			if (direction == Orientation.H) {
				float disX= Math.abs(pages[i].posX + itemOffsetX +(pages[i].width/2) -( focusRect.x+focusRect.width/2.0f));
				if(disX<=pages[i].width/2+focusRect.width/2.0f
					&&disX<distance){
					distance=disX;
					distanceIndex=i;
				}
			} else if (direction == Orientation.V) {
				float disY= Math.abs(pages[i].posY + itemOffsetY +(pages[i].height/2) -( focusRect.y+focusRect.height/2.0f));
				if(disY<=pages[i].height/2+focusRect.height/2.0f
					&&disY<distance){
					distance=disY;
					distanceIndex=i;
				}
			}
			}
		}
	}

	/**
	 * Records the target both for the alignment loop and as the auto-located index.
	 */
	private void setTargetLocatedIndex(int i) {
		targetLocatedIndex = i;
		setAutoLocatedIndex(i);
	}

	/**
	 * Only a change of index updates the located index and fires a focus action, so a still list
	 * does not send the same focus every frame.
	 */
	private void setScrollFocusIndex(int i) {
		if (scrollFocusindex != i) {
			locatedIndex = i;
			scrollFocusindex = i;
			setFocusedIndex(locatedIndex);
		}
	}

	/**
	 * 向目标索引自动滚动
	 */
	private void scrollTowardTarget(int i) {
		// Moves the pane so the target's leading edge meets the focus region's edge, at most 3
		// pixels per call: a gap of 7 moves 3, then 3 again, then the last 1 in full; autoMoving
		// clears once the measured gap is 2 or less.
		if (targetLocatedIndex == i) {
			// 水平滚动
			if (direction == Orientation.H) {
				// 如果条状图片左边没有超出窗口的开始区域,则向右滚动
				if (pages[targetLocatedIndex].posX + itemOffsetX < focusRect.x) {
					autoMoving = true;
					float offsetToScroll = focusRect.x
							- (pages[targetLocatedIndex].posX + itemOffsetX);
					if (offsetToScroll >= 3) {
						scrollPane.setScrollX(scrollPane.getScrollX() - 3);
					} else {
						scrollPane
								.setScrollX(scrollPane.getScrollX()
										- offsetToScroll);
					}
					// 调用API滚动,如果已经满足要求,则解锁对目标索引的定位与偏移
					if (Math.abs(offsetToScroll) <= 2) {
						autoMoving = false;
					}
				} else if (pages[targetLocatedIndex].posX + itemOffsetX > focusRect.x) {
					autoMoving = true;
					// This branch truncates the gap to whole pixels, so a fraction below one can
					// leave the item a little past the focus edge.
					float offsetToScroll = (int) (focusRect.x - (pages[targetLocatedIndex].posX + itemOffsetX));
					if (offsetToScroll <= -3) {
						scrollPane.setScrollX(scrollPane.getScrollX() + 3);
					} else {
						scrollPane
								.setScrollX(scrollPane.getScrollX()
										- offsetToScroll);
					}
					// 调用API滚动,如果已经满足要求,则解锁对目标索引的定位与偏移
					if (Math.abs(offsetToScroll) <= 2) {
						autoMoving = false;
					}
				}
			}
			// 垂直滚动
			else if (direction == Orientation.V) {
				// 如果条状图片上边没有超出窗口的上边边缘,则向上滚动
				if (pages[targetLocatedIndex].posY + itemOffsetY < focusRect.y) {
					autoMoving = true;
					float offsetToScroll = focusRect.y
							- (pages[targetLocatedIndex].posY + itemOffsetY);
					if (offsetToScroll >= 3) {
						scrollPane.setScrollY(scrollPane.getScrollY() - 3);
					} else {
						scrollPane
								.setScrollY(scrollPane.getScrollY()
										- offsetToScroll);
					}

					// 调用API滚动,如果已经满足要求,则解锁对目标索引的定位与偏移
					if (Math.abs(offsetToScroll) <= 2) {
						autoMoving = false;
					}
					// 如果条状图片下边没有超出窗口的下边边缘,则向下滚动
				} else if (pages[targetLocatedIndex].posY + itemOffsetY > focusRect.y) {
					autoMoving = true;
					float offsetToScroll = (int) (focusRect.y - (pages[targetLocatedIndex].posY + itemOffsetY));
					if (offsetToScroll <= -3) {
						scrollPane.setScrollY(scrollPane.getScrollY() + 3);

					} else {
						scrollPane
								.setScrollY(scrollPane.getScrollY()
										- offsetToScroll);
					}

					// 调用API滚动,如果已经满足要求,则解锁对目标索引的定位与偏移
					if (Math.abs(offsetToScroll) <= 2) {
						autoMoving = false;
					}
				}
			}
		}
	}

	/**
	 * 分页模式下当前页对应的滚动距离
	 */
	private int pageScrollDistance() {
		Gdx.app.log("DCTable", currentPageIndex * width + "");
		// Pages are one list width apart, so page 2 on a 480-pixel list sits 960 pixels in.
		return currentPageIndex * width;
	}

	/**
	 * 翻页回弹动画
	 */
	private void animatePageDrag() {
		if (snapping) {
			if (pageDragOffset > 0) {
				pageDragOffset -= dragSpeed;
				// Clamps at zero, so the last step never overshoots to the other side.
				pageDragOffset = pageDragOffset <= 0 ? 0 : pageDragOffset;
			} else if (pageDragOffset < 0) {
				pageDragOffset += dragSpeed;
				pageDragOffset = pageDragOffset >= 0 ? 0 : pageDragOffset;
			}
			snapping = pageDragOffset == 0 ? false : true;
			setOffset(-pageDragOffset - pageScrollDistance(), 0);
			// 累积offset结束时，说明翻页了
			if (snapping == false && pendingPageTurn) {
				drawPage = currentPageIndex;
				pendingPageTurn = false;
				container.notifyWidgetAction(PagedList.this, GestureType.TurnPage);
			}
		}
	}

	/**
	 * 计算分页图片数量
	 */
	private void recomputePageCount() {
		// Rounds the page count up, so 7 items at 6 per page give 2 pages; it is not recomputed
		// when there is no dot image or in line mode.
		if (pageImage != null && pageMode == ScrollUnit.Page) {
			// 计算一共几页,多少个分页图片
			int pageValue = rowsPerPage * columnsPerPage;
			pageCountDrawn = itemCount / pageValue;
			if (itemCount % pageValue != 0) {
				++pageCountDrawn;
			}
		}
	}

	/**
	 * Recreates every item from the template and sets the scroll content size. It depends on
	 * layout having set the item size and region, and in page mode on recomputePageCount having
	 * run.
	 */
	private void rebuildItems() {
		// 释放原有的列表
		clearPages();
		pages = new PanelWidget[itemCount];
		// 计算行列对应位置
		int verticalSpacing = (contentHeight - rowsPerPage * elemHeight)
				/ (rowsPerPage + 1);
		int horizontalSpacing = (contentWidth - columnsPerPage * elemWidth)
				/ (columnsPerPage + 1);
		// 有设置固定的值，则优先采用
		if (fixedItemWidth > 0)
			horizontalSpacing = fixedItemWidth;
		if (fixedItemHeight > 0)
			verticalSpacing = fixedItemHeight;
		// 计算滚动区域大小
		//如果是翻页模式
		if (pageMode == ScrollUnit.Page) {
			scrollWidth = pageCountDrawn * ((columnsPerPage + 1)
					* horizontalSpacing + horizontalSpacing);
			scrollHeight = this.height;
		} else if (direction == Orientation.V) {
			scrollWidth = this.width;
			// Rounds the row count up, so 7 items in 3 columns need 3 rows.
			int tmp = itemCount / columnsPerPage;
			int rows = itemCount % columnsPerPage != 0 ? (tmp + 1) : tmp;
			scrollHeight = rows * (elemHeight + verticalSpacing)
					+ verticalSpacing;
		} else {
			scrollHeight = this.height;
			// A horizontal strip wraps by rowsPerPage here, while placeItem puts every item in a
			// single row.
			int tmp = itemCount / rowsPerPage;
			int cols = itemCount % rowsPerPage != 0 ? (tmp + 1) : tmp;
			scrollWidth = cols * (elemWidth + horizontalSpacing)
					+ horizontalSpacing;
		}

		for (int i = 0; i < itemCount; i++) {
			// The first child is the template, so the list needs at least one child before this
			// runs.
			this.pages[i] = (PanelWidget) cloneWidgetTree(children[0]);
			// Each clone gets a distinct multiple of 1000 for shiftId: 1000 for item 0, 2000 for
			// item 1.
			pages[i].shiftId((i + 1) * 1000);
			pages[i].parent = this;
			this.placeItem(i, horizontalSpacing, verticalSpacing);
		}
	}

	@Override
	protected void readChildren(DataInputStream is) throws IOException {
		// Items are built only after the template child has been read.
		super.readChildren(is);
		// 根据模板生成所有项
		rebuildItems();
		if (pageMode != ScrollUnit.Page) {
			// Created once; later count changes go through setItemCount, which reuses this pane.
			if (scrollPane == null) {
				scrollPane = CustomScrollPane.create(posX, posY, width, height,
						GameApp.stage, this);

				layoutScrollPane();

				// When every item fits in one page, scrolling and overscroll are disabled on both
				// axes.
				if (itemCount <= rowsPerPage * columnsPerPage) {
					scrollPane.setOverscroll(false, false);
					scrollPane.setScrollingDisabled(true, true);

				} else if (direction == Orientation.H) {
					scrollPane.setOverscroll(true, false);
					scrollPane.setScrollingDisabled(false, true);
				} else {
					scrollPane.setOverscroll(false, true);
					scrollPane.setScrollingDisabled(true, false);
				}

				copyScrollListeners();
				// Listeners are copied before registering, so onOpen may clear them without losing
				// them.
				container.register(PagedList.this);
			}
		}
	}

	/**
	 * Accepts touches only inside the list with a 5-pixel inset; page mode records the press for
	 * dragging, while line mode forwards the touch to the stage so the scroll pane can react.
	 */
	@Override
	protected boolean onTouchDown(int x, int y) {
		boolean result = false;
		if (this.isVisible()) {
			boolean tmpx = (x >= this.posX + 5 && x < this.posX + this.width - 5);
			boolean tmpy = (y >= this.posY + 5 && y < this.posY + this.height
					- 5);
			if (tmpx && tmpy) {
				touchDownX = x;
				touchDownY = y;
				pressed = true;
				if (pageMode == ScrollUnit.Page) {
					// A touch during the snap animation is ignored, so the easing is not cut
					// short.
					if (!snapping) {
						pageDragOffset = 0;
						// Converts to item space, since items keep unshifted positions and only
						// the drawing is offset.
						x = x - itemOffsetX;
						y = y - itemOffsetY;
						// 监控子控件
						if (pages != null)
							for (Widget c : pages) {
								if (c.onTouchDown(x, y)) {
									pressedChild = c;
									break;
								}
							}
						result = true;
					}
				} else {
					x = x - itemOffsetX;
					y = y - itemOffsetY;
					// 监控子控件
					if (pages != null)
						for (Widget c : pages) {
							if (c.onTouchDown(x, y)) {
								pressedChild = c;
								// Puts the scroll pane's listeners back first so the forwarded
								// touch-down can start a scroll; stage coordinates are scaled from
								// widget pixels.
								onClose();
								GameApp.stage.touchDown(
										(int) (touchDownX * GameApp.scaleX),
										(int) (touchDownY * GameApp.scaleY), 0,
										0);
								return true;
							}
						}
					// 自己触发事件
					pressed = contains(touchDownX, touchDownY);
					result = pressed;
					if (result) {
						onClose();
						GameApp.stage.touchDown(
								(int) (touchDownX * GameApp.scaleX),
								(int) (touchDownY * GameApp.scaleY), 0, 0);
					}
				}
			}
		}
		return result;
	}

	@Override
	protected boolean onTouchUp(int x, int y) {
		boolean result;
		if (pageMode == ScrollUnit.Page) {
			if (contains(x, y)) {
				int dragDistance = touchDownX - x;
				if (dragging || Math.abs(dragDistance) >= 10) {
					// 开始拖动时取消子控件的按下状态
					if (!dragging) {
						// The first drag update releases the pressed item so it does not fire a
						// click.
						cancelTouch();
					}
					int previousOffset = pageDragOffset;
					dragging = true;
					pageDragOffset = dragDistance;
					if (currentPageIndex == 0) {
						pageDragOffset = pageDragOffset < 0 ? 0 : pageDragOffset;
					}
					if (currentPageIndex == this.getPageCount() - 1) {
						pageDragOffset = pageDragOffset > 0 ? 0 : pageDragOffset;
					}
					if (this.getPageCount() == 0) {
						pageDragOffset = 0;
					}
					setOffset(-pageDragOffset - pageScrollDistance(), 0);
					// The last update's step becomes the snap speed when the finger lifts.
					dragSpeed = pageDragOffset - previousOffset;
				}
			}
			result = this.pressed;
		} else {
			if (pressedChild != null) {
				int dx = touchDownX - x;
				int dy = touchDownY - y;
				// 移动超过10像素则取消子控件的按下状态
				if (dx * dx + dy * dy > 100) {
					pressedChild.onAttach();
					pressedChild = null;
				}
			}
			result = this.pressed;
		}
		return result;
	}

	@Override
	public void moveBy(int dx, int dy) {
		// Keeps the scroll pane over the list; its y counts from the bottom of the screen, hence
		// screenHeight minus height minus posY.
		super.moveBy(dx, dy);
		if (scrollPane != null) {
			scrollPane.setPosition(posX, ScreenMetrics.screenHeight
					- (int) scrollPane.getHeight() - posY);
		}
		if (this.pages != null) {
			for (PanelWidget p : pages) {
				p.moveBy(dx, dy);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Only an actual change reaches onVisibilityChanged and the scroll pane.
		if (visible != this.visible) {
			this.visible = visible;
			onVisibilityChanged(this.visible);
		}
	}

	@Override
	protected void detach() {
		// Clears the items and the scroll pane before the children, so no item points at a
		// detached template.
		clearPages();
		if (scrollPane != null) {
			scrollPane.dispose();
			scrollPane = null;
		}
		savedListeners.clear();
		savedCaptureListeners.clear();
		savedListeners = null;
		savedCaptureListeners = null;
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i] != null) {
					children[i].detach();
					children[i] = null;
				}
			}
			children = null;
		}
		pressedChild = null;
		super.detach();
	}

	/**
	 * 设置当前焦点的索引并发出焦点事件
	 * 
	 * @param index
	 */
	public void setFocusedIndex(int index) {
		// Fires a Focus action on every call, even when the index is unchanged.
		focusedIndex = index;
		this.container.notifyWidgetAction(this, GestureType.Focus);
	}

	@Override
	public void drawBackground(int x, int y, int w, int h, int alpha) {
	}

	@Override
	public void drawHorizontalBar(int x, int y, int w, int h, int alpha) {

	}

	@Override
	protected boolean onTouchDragged(int x, int y) {
		boolean result = false;
		if (pageMode == ScrollUnit.Page) {
			result = this.pressed;
			if (this.pressed) {
				this.pressed = false;
				// The pressed item gets the release in item space and is then dropped.
				if (pressedChild != null) {
					int cx = x - itemOffsetX;
					int cy = y - itemOffsetY;
					pressedChild.onTouchDragged(cx, cy);
					pressedChild = null;
				}
				if (dragging) {
					// Check and apply page bounds.
					x = Math.min(Math.max(this.posX, x), this.posX
							+ this.width);
					pageDragOffset = touchDownX - x;
					pageDragOffset = currentPageIndex == 0 ? pageDragOffset < 0 ? 0
							: pageDragOffset
							: pageDragOffset;
					pageDragOffset = currentPageIndex == this.getPageCount() - 1 ? pageDragOffset > 0 ? 0
							: pageDragOffset
							: pageDragOffset;
					pageDragOffset = this.getPageCount() == 0 ? 0
							: pageDragOffset;

					setOffset(-pageDragOffset - pageScrollDistance(), 0);

					dragging = false;
					snapping = true;

					// Ensure a minimum snapping speed
					dragSpeed = Math.abs(dragSpeed);
					// Snap speed is at least 30 pixels per frame, so a slow release still settles
					// quickly.
					dragSpeed = Math.max(dragSpeed, 30);

					// Check for page turn!
					if (Math.abs(pageDragOffset) > 80) {
						if (pageDragOffset > 0) {
							pageDragOffset -= width;
							currentPageIndex++;
							pendingPageTurn = true;
						} else {
							pageDragOffset += width;
							currentPageIndex--;
							pendingPageTurn = true;
						}

					}
				}
			}
		} else if (pressedChild != null) {
			int cx = x - itemOffsetX;
			int cy = y - itemOffsetY;
			pressedChild.onTouchDragged(cx, cy);
			pressedChild = null;
			result = true;
			// In line mode the end of a gesture removes the scroll pane's listeners until the next
			// touch-down restores them.
			onOpen();
		} else {
			result = this.pressed;
			this.pressed = false;
			onOpen();
		}
		return result;
	}

	@Override
	protected void beforeLayout() {
		super.beforeLayout();
		if (imageBinIndex != -1 && imageResourceId != -1) {
			pageImage = Tools.loadImageFromBin(imageBinIndex, imageResourceId);
		}
		// 垂直方向不支持分页,改为按行滚动
		if (direction == Orientation.V && pageMode == ScrollUnit.Page) {
			pageMode = ScrollUnit.Line;
		}
	}

	/**
	 * 递归计算位置
	 */
	@Override
	protected void afterLayout() {
		int parentX;
		int parentY;
		if (parent == null) {
			parentX = 0;
			parentY = 0;
		} else {
			parentX = parent.posX;
			parentY = parent.posY;
		}
		posX = parentX + extraC
				+ Tools.getCaculateSValues(locationX, locationXUnit, extraE);
		posY = parentY + extraD
				+ Tools.getCaculateSValues(locationY, locationYUnit, extraF);
		// 按对齐方式调整位置
		switch (anchorH) {
		case Left:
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
			break;
		case Middle:
			posY -= height / 2;
			break;
		case Bottom:
			posY -= height;
			break;
		}
		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				children[i].afterLayout();
			}
		}
		// The dot count must exist before the dot row is centred.
		recomputePageCount();
		// 图片坐标重新计算
		if (pageImage != null && direction == Orientation.H
				&& pageMode == ScrollUnit.Page) {
			pageImageX = this.posX
					+ Tools.getCaculateSValues(pageCenterXValue,
							pageCenterXUnit, width);
			pageImageY = this.posY
					+ Tools.getCaculateSValues(pageCenterYValue,
							pageCenterYUnit, height);
			pageImageGap = Tools.getCaculateSValues(pageGapValue, pageGapUnit,
					width);
			pageImageWidth = (int) (pageImage.width * zoomX2);
			pageImageHeight = (int) (pageImage.height * zoomY2);
			computePageOffsets();
		}
		// Bar geometry is resolved whenever the list scrolls by line, which also covers every
		// vertical list.
		if (direction == Orientation.V || pageMode == ScrollUnit.Line) {
			// 每页图片或滚动条的关联位置
			lineImageX = this.posX
					+ Tools.getCaculateSValues(scrollRectXValue,
							scrollRectXUnit, width);
			lineImageY = this.posY
					+ Tools.getCaculateSValues(scrollRectYValue,
							scrollRectYUnit, height);
			lineImageWidth = Tools.getCaculateSValues(scrollRectWValue,
					scrollRectWUnit, width);
			lineImageHeight = Tools.getCaculateSValues(scrollRectHValue,
					scrollRectHUnit, height);
			// 滚动条高度
			int dh = Tools.getCaculateSValues(scrollBarMinHeightValue,
					scrollBarMinHeightUnit, height);
		}
		// 放大的焦点区域计算
		if (scaleRegionWValue != 0 && scaleRegionHValue != 0) {
			focusRect = new Rectangle();
			focusRect.x = Tools.getCaculateSValues(scaleRegionXValue,
					scaleRegionXUnit, width)
					+ this.posX;
			focusRect.y = Tools.getCaculateSValues(scaleRegionYValue,
					scaleRegionYUnit, height)
					+ this.posY;
			focusRect.width = Tools.getCaculateSValues(scaleRegionWValue,
					scaleRegionWUnit, width);
			focusRect.height = Tools.getCaculateSValues(scaleRegionHValue,
					scaleRegionHUnit, height);
		} else {
			focusRect = null;
		}
		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				children[i].afterLayout();
			}
		}
		// Items are positioned after the list, since their posX and posY depend on it.
		if (pages != null && pages.length > 0) {
			for (int i = 0; i < pages.length; i++) {
				pages[i].afterLayout();
			}
		}
	}

	/**
	 * 发出滚动事件时的焦点位置
	 * 
	 * @param x
	 */
	public void setAutoLocatedIndex(int x) {
		// Logs only when the index changes.
		if (this.autoLocatedIndex != x) {
			this.autoLocatedIndex = x;
			DebugLog.debug("自动定位成功:" + x);
		}
	}

	@Override
	public void drawVerticalBar(int x, int y, int w, int h, int alpha) {
	}

	/**
	 * @param itemCount
	 *            设置项的数量,使用本方法前,必须对控件的基础属性先行设定,
	 */
	public void setItemCount(int itemCount) {
		// Order matters: the page count feeds the dot offsets and the page mode scroll width, then
		// the items are rebuilt before the scroll pane is resized. Line mode needs the pane from
		// readChildren; page mode shows page 0.
		this.itemCount = itemCount;
		recomputePageCount();
		computePageOffsets();
		rebuildItems();
		if (pageMode == ScrollUnit.Line) {

			layoutScrollPane();

			updateOverscroll();

			scrollPane.layout();

			// A list that fits in one page rests at the origin; a vertical list aims at
			// scrollHeight minus one item, the same bottom-up flip that scrollToIndex uses.
			if (itemCount <= rowsPerPage * columnsPerPage) {
				scrollPane.scrollTo(0, 0, elemWidth, elemHeight);
			} else if (direction == Orientation.V) {
				scrollPane.scrollTo(0, scrollHeight - elemHeight, elemWidth,
						elemHeight);
			} else {
				scrollPane.scrollTo(0, 0, elemWidth, elemHeight);
			}
		} else {
			// Page indexes here start at 1, so 1 selects the first page.
			scrollToIndex(1);
		}
		

	}

	@Override
	public void drawHorizontalKnob(int x, int y, int w, int h, int alpha) {
		// 模拟转到屏幕空间,以支持Alpha混合的全屏渐变效果,否则无法使用批渲染
		GameApp.graphics.batch.getTransformMatrix().getTranslation(translation);
		// Takes off the batch translation so the stored x matches the coordinates draw uses.
		this.hImageX = x - (int) translation.x;
		this.hImageWidth = w;
		this.hAlpha = alpha;
	}

	/**
	 * 计算尺寸及翻页区域
	 */
	@Override
	protected void layout() {
		// Sizes resolve against the parent, or the screen for a root list; the region, item size
		// and gaps then resolve against this list's own size, so they must be ready before
		// rebuildItems.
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
		// 提前计算出翻页区域,以便批量生成页面
		contentX = Tools
				.getCaculateSValues(regionXValue, regionXUnit, this.width);
		contentY = Tools
				.getCaculateSValues(regionYValue, regionYUnit, this.height);
		contentWidth = Tools.getCaculateSValues(regionWValue, regionWUnit,
				this.width);
		contentHeight = Tools.getCaculateSValues(regionHValue, regionHUnit,
				this.height);

		elemWidth = Tools.getCaculateSValues(elemWidthValue, elemWidthUnit,
				width);
		elemHeight = Tools.getCaculateSValues(elemHeightValue, elemHeightUnit,
				height);

		// 固定间隔计算
		fixedItemWidth = Tools.getCaculateSValues(fixedWidthValue,
				fixedWidthUnit, width);
		fixedItemHeight = Tools.getCaculateSValues(fixedHeightValue,
				fixedHeightUnit, height);

		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				children[i].layout();
			}
		}
		if (pages != null && pages.length > 0) {
			for (int i = 0; i < pages.length; i++) {
				pages[i].layout();
			}
		}
	}

	/**
	 * 滚动到某个索引的位置,当无效索引,不发生滚动
	 * 
	 * @param index
	 */
	public void scrollToIndex(int index) {
		if (pageMode == ScrollUnit.Line) {
			int vs = (contentHeight - rowsPerPage * elemHeight)
					/ (rowsPerPage + 1);
			int hs = (contentWidth - columnsPerPage * elemWidth)
					/ (columnsPerPage + 1);
			// 优先采用单独设置过的固定间隔
			if (fixedItemWidth > 0)
				hs = fixedItemWidth;
			if (fixedItemHeight > 0)
				vs = fixedItemHeight;
			int dx = index / columnsPerPage;
			int dy = index % columnsPerPage;
			int x = 0, y = 0;
			// A vertical list finds the cell from index modulo and division by columns; a
			// horizontal one takes the index as its column.
			if (direction == Orientation.V) {
				x = index % columnsPerPage;
				y = index / columnsPerPage;
			} else {
				x = index;
			}
			x = hs + (elemWidth + hs) * x;
			y = vs + (elemHeight + vs) * y;
			if (scrollPane != null) {
				// Flips y to count from the bottom, as the scroll pane expects.
				y = scrollHeight - (y + elemHeight + vs);
				scrollPane.scrollTo(x, y, elemWidth, elemHeight);
			}
		} else {
			if (index > 0 && index <= pages.length) {
				currentPageIndex = (index - 1) / (rowsPerPage * columnsPerPage);
				pageDragOffset = 0;
				dragging = false;
				snapping = false;
				dragSpeed = 0;
				pendingPageTurn = false;
				// Jumps straight to the page with no animation, clearing all drag state first.
				setOffset(-pageDragOffset - pageScrollDistance(), 0);
			}
		}

	}

	@Override
	public void drawVerticalKnob(int x, int y, int w, int h, int alpha) {
		// 模拟转到屏幕空间,以支持Alpha混合的全屏渐变效果
		GameApp.graphics.batch.getTransformMatrix().getTranslation(translation);
		this.vImageY = y - (int) translation.y;
		this.vImageHeight = h;
		this.vAlpha = alpha;
	}

	/**
	 * 记录偏移,用于滚动及翻页动画
	 * 
	 * @param x
	 * @param y
	 */
	public void setOffset(int x, int y) {
		// Both values are added to item positions for drawing, culling and focus measuring.
		this.itemOffsetX = x;
		this.itemOffsetY = y;
	}

	/**
	 * @param index
	 *            项的索引
	 * @return 该项含偏移的X坐标
	 */
	public int getItemX(int index) {
		// Screen x of the item as drawn; the index must be within the built items.
		return pages[index].posX + itemOffsetX;
	}

	@Override
	protected void refresh() {
		// Passes refresh to every item, not to the template.
		if (this.pages != null) {
			for (PanelWidget p : pages) {
				p.refresh();
			}
		}
	}

	/**
	 * @param index
	 *            项的索引
	 * @return 该项含偏移的Y坐标
	 */
	public int getItemY(int index) {
		return pages[index].posY + itemOffsetY;
	}

	@Override
	protected void release() {
		if (this.pages != null) {
			for (PanelWidget p : pages) {
				p.release();
			}
		}
	}

	/**
	 * 获得当前焦点索引
	 * 
	 * @return int 索引
	 */
	public int getFocusedIndex() {
		return focusedIndex;
	}

	// 当前有效像素不够数量,禁用
	protected void updateOverscroll() {
		// Matches the rule in readChildren, so a new item count can turn scrolling on or off.
		if (pageMode == ScrollUnit.Line) {
			if (itemCount <= rowsPerPage * columnsPerPage) {
				scrollPane.setOverscroll(false, false);
				scrollPane.setScrollingDisabled(true, true);
			} else if (direction == Orientation.V) {
				scrollPane.setOverscroll(false, true);
				scrollPane.setScrollingDisabled(true, false);
			} else {
				scrollPane.setOverscroll(true, false);
				scrollPane.setScrollingDisabled(false, true);
			}
		}

	}

	@Override
	protected void onAttach() {
		// Drops any pressed item before the list is reattached.
		cancelTouch();
		super.onAttach();
	}

	/**
	 * 取消内部对象
	 */
	protected void cancelTouch() {
		// onAttach on the item clears its pressed state before the reference is dropped.
		if (pressedChild != null) {
			pressedChild.onAttach();
			pressedChild = null;
		}
	}

	/**
	 * 获取总页数
	 * 
	 * @return 返回总页数
	 */
	public int getPageCount() {
		// Counts from the built items rather than itemCount: 7 items at 6 per page give (7-1)/6+1
		// = 2 pages, and no items give 0.
		int pages_Refine = 0;
		{
			int pageValue = rowsPerPage * columnsPerPage;
			int totalItem = pages == null ? 0 : pages.length;
			pages_Refine = totalItem > 0 ? ((totalItem - 1) / pageValue + 1)
					: 0;
		}
		return pages_Refine;
	}

	/**
	 * 获取当前页索引
	 * 
	 * @return 返回当前页索引
	 */
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	@Override
	public void onOpen() {
		// Removes every listener from the scroll pane; onClose restores them from the saved
		// copies.
		if (scrollPane != null) {
			// 核弹法剥夺对应监听器
			scrollPane.clearListeners();
			listenersAttached = false;
		}
	}

	@Override
	public void onClose() {
		// Adds the saved listeners back, which the next touch-down needs before it forwards itself
		// to the stage.
		if (scrollPane != null) {
			for (EventListener listener : savedListeners)
				scrollPane.addListener(listener);
			for (EventListener listener : savedCaptureListeners)
				scrollPane.addCaptureListener(listener);
			listenersAttached = true;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// Shows or hides the scroll pane together with the list.
		if (this.visible || !visible) {
			if (scrollPane != null) {
				scrollPane.setVisible(visible);
			}
		}
	}
}
