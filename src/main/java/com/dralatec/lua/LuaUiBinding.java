/*
 * Exposes the game's screens and widgets to Lua scripts as native functions grouped under "UI".
 * register builds one instance per script name, each holding a numeric id. execute uses that id to
 * pick a handler, which reads its arguments off the Lua stack, finds a widget through the
 * UiManager wrapped in a Slot handle, and pushes any results back. NewUI creates a screen and
 * returns its Slot, DeleteUI tears it down, and most other calls take that Slot as their first
 * argument. The static fields are shared by every instance: screens and wrappers track live
 * screens, and currentScreen is the single screen whose listeners are attached, so the static
 * touch methods send input only to it.
 */
package com.dralatec.lua;

import com.dralatec.crypto.TextRenderer;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.TransitionType;
import com.dralatec.ui.AnimationElement;
import com.dralatec.ui.BackgroundBox;
import com.dralatec.ui.DigitCounter;
import com.dralatec.ui.ImageButton2;
import com.dralatec.ui.ImageElement;
import com.dralatec.ui.LabelWidget;
import com.dralatec.ui.PagedList;
import com.dralatec.ui.PanelWidget;
import com.dralatec.ui.ParticleView;
import com.dralatec.ui.ProgressBar2;
import com.dralatec.ui.RepeatImage;
import com.dralatec.ui.SliderWidget;
import com.dralatec.ui.TextFieldWidget;
import com.dralatec.ui.UiManager;
import com.dralatec.ui.Widget;

import java.util.ArrayList;
import java.util.HashSet;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

import st.Tools;

public class LuaUiBinding extends JavaFunction {
	/**
	 * L is kept by the JavaFunction base and read by every handler; owner supplies the game main
	 * object used to create screens and drive loading.
	 */
	public LuaUiBinding(LuaState L, int functionID, LuaManager owner) {
		super(L);
		this.functionId = functionID;
		this.owner = owner;
	}
    
    /**
     * Set once by register and fixed for the life of the instance; it selects the case in execute,
     * so each Lua name has its own instance.
     */
    private int functionId = 0;
    /**
     * Reached only through getGameMain, by NewUI and the two loading calls.
     */
    private LuaManager owner = null;
    
    /**
     * Every UiManager created by NewUI is appended here and removed again by DeleteUI; the list is
     * static, so all instances and all scripts share it.
     */
    public static ArrayList screens = null;
    
    /**
     * Set by SetListenerUI, cleared by DeleteUI when that screen is deleted, and read by the three
     * static touch methods; null means no screen takes touches.
     */
    private static UiManager currentScreen = null;
    static {
    	screens = new ArrayList();
    }
	
	@Override
	public int execute(){
		// Handlers branch on Widget.kind and cast to the matching class; the casts show 0
		// PanelWidget, 1 LabelWidget, 2 ImageButton2, 3 ImageElement, 4 AnimationElement, 5
		// DigitCounter, 6 RepeatImage, 7 ProgressBar2, 8 SliderWidget, 9 TextFieldWidget, 10
		// PagedList, 11 BackgroundBox and 12 ParticleView. A kind with no case is ignored.
		int result = 0;
		try {
			// Arguments are read with negative indices counted from the top of the stack, so -1 is
			// the last argument. Each handler assumes exactly the argument count listed beside its
			// case, and an extra or missing argument shifts every read.
			switch(functionId){
			case 1: result = newUi(); break;//(name)
			case 2: result = drawUi(); break;//(id)
			case 3: result = deleteUi(); break;//(id)
			case 4: result = setListenerUi(); break;//(id)
			case 5: result = setWidgetDown(); break;//(id,posId,down)
			case 6: result = splitWidgetId(); break;//(id)
			case 7: result = setContainerSize(); break;//(id,pid,size)
			case 8: result = setWidgetVisible(); break;//(id,posId,bShow)
			case 9: result = setWidgetText(); break;//(id,id,str)
			case 10: result = setWidgetNumber(); break;//(id,id,index)
			case 11: result = setWidgetRange(); break;//(id,id,min,max)
			case 12: result = setWidgetImage(); break;//(id,id,image,index)
			case 13: result = setWidgetAnimation(); break;//(id,id,index)
			case 14: result = getWidgetNumber(); break;//(id,id)
			case 15: result =showWidgetChild(); break;//(id,item,page)
			case 16: result = getPositionX(); break;//(id,id)
			case 17: result = getPositionY(); break;//(id,id)
			case 18: result = setPositionX(); break;//(id,id,x)
			case 19: result = setPositionY(); break;//(id,id,y)
			case 20: result = setWidgetAlpha(); break;//(id,id,alpha)
			case 21: result = setWidgetScale(); break;//(id,id,x,y)
			case 22: result = getCurrentPage(); break;//(id,id)
			case 24: result = getAbsolutelyX(); break;//(id,id,item)
			case 25: result =getAbsolutelyY(); break;//(id,id,item)
			case 26: result = setAnimation(); break;//(id,id,crc)
			case 27: result = setAniRepeat(); break;//(id,id,repeat)
			case 28: result = resetAnimation(); break;//(id,id)
			case 29: result = isAnimationEnd(); break;//(id,id)
			case 30: result = getTableFocus(); break;//(id,id)
			case 31: result = getWidgetText(); break;//(id,id)
			case 32: result = setValidRect(); break;//(id,x,y,width,height)
			case 33: result = resetValidRect(); break;//(id)
			case 34: result = setMaskRect(); break;//(id,id,clipRect2)
			case 35: result = enableSlide(); break;//()
			case 36: result = disableSlide(); break;//()
			case 37: result = setLoadingVisible(); break;//(boolean)
			case 38: result = resetParticle(); break;//(id,id);
			case 39: result = setWidgetZoom(); break;//(id,id,size)
			case 40: result = setImageGray(); break;//(id,id,boolean)
			case 41: result = setWidgetNumberEx(); break;//(id,id,value,state)
			case 42: result = setScaleEffect(); break;//(id,id,fromX,fromY,toX,toY,time,delay)
			case 43: result = getWidgetVisible(); break;//(id,pid)
			case 44: result = setWidgetDisable(); break;//(id,pid,boolean)
			case 45: result = splitString(); break;//(str,len1,len2)
			case 46: result = setWidgetVisibleEx(); break;//(id,pid,bShow,time)
			case 47: result = enableInput(); break;//(id,id,bEnable)
			case 48: result = getPageNumber(); break;//(id,id)
			case 49: result = setLoadType(); break;//(type)
			case 50: result = drawLoading(); break;//()
			case 51: result = setParticle(); break;//(id,pid,text)
			case 52: result = getWidgetRect(); break;//(id,pid)
			}
		} catch (Exception e) {
			e.printStackTrace();
			GameApp.platform.Exit();
		}
		return result;
	}
	
	/**
	 * Pushes four numbers in the order x, y, width, height, taken from the widget's posX, posY,
	 * width and height fields. With a null slot it pushes four zeros, so the script always
	 * receives four results; a widget at 40,60 sized 200 by 80 gives 40, 60, 200, 80.
	 */
	private int getWidgetRect() {
		// id,pid //返回四个值，当前的控件的坐标和宽高
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int x=0,y=0,width=0,height=0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			x = w.posX;
			y = w.posY;
			width = w.width;
			height = w.height;
		}
		L.pushNumber(x);
		L.pushNumber(y);
		L.pushNumber(width);
		L.pushNumber(height);
		return 4;
	}
	
	/**
	 * Only a ParticleView (kind 12) takes the text. result is never changed, so the script
	 * receives 0 whatever the widget kind.
	 */
	private int setParticle() {
		// id,pid,text
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		String text = L.toString(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 12:
				ParticleView g = (ParticleView)w;
				g.setText(text);
				break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * Draws the loading screen at once through the game main object and pushes nothing.
	 */
	private int drawLoading() {
		owner.getGameMain().drawLoading();
		return 0;
	}
	
	/**
	 * The number is used as an index into TransitionType.values(), so 0 picks the first declared
	 * constant and 1.9 is truncated to index 1. A value outside the declared range throws, and
	 * execute then exits the app.
	 */
	private int setLoadType() {
		int type = (int) L.toNumber(-1);
		owner.getGameMain().setLoadingType(TransitionType.values()[type]);
		return 0;
	}
	
	/**
	 * Returns the page count of a PagedList (kind 10); any other kind, or a null slot, yields 0.
	 */
	private int getPageNumber() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int pid = (int) L.toNumber(-1);
		int count = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(pid);
			switch(w.kind){
			case 10:
				PagedList g = (PagedList)w;
				count = g.getPageCount();
				break;
			}
		}
		L.pushNumber(count);
		return 1;
	}
	
	/**
	 * Only a PanelWidget (kind 0) reacts: true calls resetChildLayouts and false calls
	 * restoreChildLayouts. Other kinds are left unchanged, and nothing is returned.
	 */
	private int enableInput() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		boolean bShow = L.toBoolean(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 0:
				PanelWidget g = (PanelWidget)w;
				if (bShow)
					g.resetChildLayouts();
				else
					g.restoreChildLayouts();
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Only a PanelWidget runs the zoom, with time truncated to int. Other kinds ignore the call,
	 * unlike SetWidgetVisible, which acts on any widget.
	 */
	private int setWidgetVisibleEx() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -4);
		int id = (int) L.toNumber(-3);
		boolean bShow = L.toBoolean(-2);
		int time = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 0:
				PanelWidget g = (PanelWidget)w;
				g.startZoom(bShow, time);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Passes len2 before len1 to TextRenderer.wrapText, so the two lengths reach it in the reverse
	 * of their Lua order (str, len1, len2). The lines come back as a new Lua array table whose
	 * keys start at 1, the usual start of a Lua sequence.
	 */
	private int splitString() {
		int len2 = (int) L.toNumber(-1);
		int len1 = (int) L.toNumber(-2);
		String value = L.toString(-3);
		String[] result = TextRenderer.wrapText(value, len2, len1);
		// The table is created first so that, after each key and value are pushed, it sits at -3
		// below them.
		L.newTable();
		int index = 1;
		for(String line : result){
			L.pushNumber(index);
			L.pushString(line);
			int tableIdx = -3;
			// setTable pops the key and value and stores them in the table, leaving the table back
			// on top for the next pass and as the single return value. Three wrapped lines give
			// {[1]=first, [2]=second, [3]=third}, and an empty array gives an empty table.
			L.setTable(tableIdx);
			index++;
		}
		return 1;
	}
	
	/**
	 * Only an ImageButton2 (kind 2) takes the flag, and true disables it; other kinds ignore the
	 * call.
	 */
	private int setWidgetDisable() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		boolean bShow = L.toBoolean(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 2:
				ImageButton2 btn = (ImageButton2)w;
				btn.setDisabled(bShow);
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * Works on any widget kind; a null slot gives false.
	 */
	private int getWidgetVisible() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		boolean result = false;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			result = w.isVisible();
		}
		L.pushBoolean(result);
		return 1;
	}
	
	/**
	 * Takes eight arguments, with the slot at -8. The scale animation from (fromX, fromY) to (toX,
	 * toY) over animTime after animDelay starts on every kind except PanelWidget (0) and PagedList
	 * (10), which are skipped. Times pass through as floats unchanged, so their unit is whatever
	 * Widget.animateScale expects.
	 */
	private int setScaleEffect() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -8);
		int id = (int) L.toNumber(-7);
		float fromX = (float) L.toNumber(-6);
		float fromY = (float) L.toNumber(-5);
		float toX = (float) L.toNumber(-4);
		float toY = (float) L.toNumber(-3);
		float animTime = (float) L.toNumber(-2);
		float animDelay = (float) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 0:break;
			case 10:break;
			default:w.animateScale(fromX, fromY, toX, toY, animTime, animDelay);break;
			}
		}
		return 0;
	}
	
	/**
	 * For a ProgressBar2, only flag 1 does anything: it animates toward index with the same second
	 * argument, 1, that the digit counter uses. Any other flag leaves the bar as it is.
	 */
	private int setWidgetNumberEx() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -4);
		int id = (int) L.toNumber(-3);
		int index = (int) L.toNumber(-2);
		int flag = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 7:
				ProgressBar2 g = (ProgressBar2)w;
				if (flag == 1){
					g.animateTo(index, 1);
				}
				break;
			// A digit counter counts up to the value with flag 1, as the bar above; else the value
			// is set, and flag 0 also plays a short pulse from scale 1 to 1.8 with time 0.05 and
			// delay 0.05.
			case 5:
				DigitCounter d = (DigitCounter)w;
				if (flag == 1)
					d.animateTo(index, 1);
				else
					d.setValue(index);
				if (flag == 0){
					d.animateScale(1, 1, 1.8f, 1.8f, 0.05f, 0.05f);
				}
				break;
			}
		}
		return 0;
	}
	
	/**
	 * An ImageButton2 switches between its gray and normal image sets, and an ImageElement between
	 * gray and color drawing; other kinds are ignored.
	 */
	private int setImageGray() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		boolean isGray = L.toBoolean(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 2:
				ImageButton2 btn = (ImageButton2)w;
				if (isGray)
					btn.loadGrayImages();
				else
					btn.loadNormalImages();
				break;
			case 3:
				ImageElement g = (ImageElement)w;
				if (isGray)
					g.showGray();
				else
					g.showColor();
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * Sets the same scale on both axes, so size 2 doubles the scale of width and height together.
	 * A PagedList (kind 10) is left unscaled.
	 */
	private int setWidgetZoom() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		float size = (float) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 10:
				break;
			default:w.setScale(size, size);break;
			}
		}
		return 0;
	}
	
	/**
	 * Restarts a ParticleView (kind 12); other kinds are ignored.
	 */
	private int resetParticle() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget w = uiManager.getWidget(id);
			switch(w.kind){
			case 12:
				ParticleView g = (ParticleView)w;
				g.restart();
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Takes only a boolean and sets a static UiManager flag, so the setting is not tied to any one
	 * screen.
	 */
	private int setLoadingVisible() {
		UiManager.setShowLoading(L.toBoolean(-1));
		return 0;
	}
	
	/**
	 * EnableSlide and DisableSlide take no arguments and act through static UiManager calls:
	 * DisableSlide calls unlockInput and EnableSlide calls lockInput. The effect is therefore not
	 * tied to any one screen.
	 */
	private int disableSlide() {
		UiManager.unlockInput();
		return 0;
	}
	
	/**
	 * Static like its pair; no Lua values are read or pushed.
	 */
	private int enableSlide() {
		UiManager.lockInput();
		return 0;
	}
	
	/**
	 * Takes the four arguments after the widget id as a rectangle and hands it to a BackgroundBox
	 * (kind 11) as its screen rectangle; other kinds ignore it. The values are truncated to int,
	 * so 10.7 becomes 10.
	 */
	private int setMaskRect() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -6);
		int id = (int) L.toNumber(-5);
		int x = (int) L.toNumber(-4);
		int y = (int) L.toNumber(-3);
		int width = (int) L.toNumber(-2);
		int height = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 11:{
				BackgroundBox bb = (BackgroundBox) widget;
				bb.setScreenRect(x, y, width, height);
				break;
			}
			}
		}
		return 0;
	}
	
	/**
	 * Undoes SetValidRect for the whole screen by resetting the manager's clip; it takes only the
	 * slot.
	 */
	private int resetValidRect() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			uiManager.resetClip();
		}
		return 0;
	}
	
	/**
	 * The clip is set on the whole UiManager rather than on one widget, so, unlike SetMaskRect,
	 * this call takes no widget id.
	 */
	private int setValidRect() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -5);
		int x = (int) L.toNumber(-4);
		int y = (int) L.toNumber(-3);
		int width = (int) L.toNumber(-2);
		int height = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			uiManager.setClip(x, y, width, height);
		}
		return 0;
	}
	
	/**
	 * Only a TextFieldWidget (kind 9) yields text. Every other case pushes the empty string rather
	 * than nil, so the script always gets a string.
	 */
	private int getWidgetText() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		String result = "";
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 9:
				result = ((TextFieldWidget)widget).getText();
				break;
			}
		}
		L.pushString(result);
		return 1;
	}
	
	/**
	 * Pushes the PagedList's focused index exactly as getFocusedIndex returns it, with no +1,
	 * unlike GetCurrentPage. Other kinds or a null slot give 0.
	 */
	private int getTableFocus() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				int idx = a.getFocusedIndex();
				result = idx;
				break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * True only for an AnimationElement (kind 4) whose isFinished reports true; every other case
	 * gives false.
	 */
	private int isAnimationEnd() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		boolean result = false;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 4:
				AnimationElement a = (AnimationElement)widget;
				result = a.isFinished();
				break;
			}
		}
		L.pushBoolean(result);
		return 1;
	}
	
	/**
	 * Stops the sequence of an AnimationElement; other kinds ignore the call.
	 */
	private int resetAnimation() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 4:
				AnimationElement a = (AnimationElement)widget;
				a.stopSequence();
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Passes the repeat count, truncated to int, to an AnimationElement.
	 */
	private int setAniRepeat() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int repeat = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 4:
				AnimationElement a = (AnimationElement)widget;
				a.setRepeat(repeat);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * The number, cast to int, goes to loadSequence to choose the sequence an AnimationElement
	 * plays. A Lua number above the int range does not wrap, because Java's double-to-int cast
	 * clamps it to Integer.MAX_VALUE.
	 */
	private int setAnimation() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int crc = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 4:
				AnimationElement a = (AnimationElement)widget;
				a.loadSequence(crc);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * The Lua item number starts at 1 and is lowered by one before getItemY, so item 1 asks for
	 * the list's index 0. Other kinds, or a null slot, push 0.
	 */
	private int getAbsolutelyY() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int item = (int) L.toNumber(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				result = a.getItemY(item-1);
				break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * Uses the same conversion as the Y version: item 3 becomes index 2 for getItemX.
	 */
	private int getAbsolutelyX() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int item = (int) L.toNumber(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				result = a.getItemX(item-1);
				break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * Adds 1 to the list's page index so the script counts pages from 1, meaning index 0 is
	 * reported as 1. A non-list widget or a null slot gives 0.
	 */
	private int getCurrentPage() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				result = a.getCurrentPageIndex()+1;
				break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * Applies to any kind. The alpha is truncated to int before setAlpha, so 127.9 becomes 127;
	 * the range it accepts is set by Widget.setAlpha.
	 */
	private int setWidgetAlpha() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int alpha = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			widget.setAlpha(alpha);
		}
		return 0;
	}
	
	/**
	 * Only an ImageElement (kind 3) reacts, receiving x and y as floats through setSize. Every
	 * other kind ignores the call; SetWidgetZoom reaches them through setScale instead.
	 */
	private int setWidgetScale() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -4);
		int id = (int) L.toNumber(-3);
		float x = (float) L.toNumber(-2);
		float y = (float) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 3:
				ImageElement g = (ImageElement)widget;
				g.setSize(x, y);
				break;
			}
		}
		return 0;
	}
	
	private int setPositionX() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int x = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			// The current Y is read back and passed unchanged, so only X moves; SetPositionY
			// mirrors this by keeping X.
			widget.setPosition(x, widget.getPosY());
		}
		return 0;
	}
	
	private int setPositionY() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int y = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			widget.setPosition(widget.getPosX(), y);
		}
		return 0;
	}
	
	/**
	 * Reads the position through getPosX; a null slot gives 0.
	 */
	private int getPositionX() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int x = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			x = widget.getPosX();
		}
		L.pushNumber(x);
		return 1;
	}
	
	private int getPositionY() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int y = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			y = widget.getPosY();
		}
		L.pushNumber(y);
		return 1;
	}
	
	/**
	 * The first Lua argument is the slot and the second is the widget id, which is read into item.
	 * The third, read into page, is the item that scrollToIndex moves to. The variable names differ
	 * from what the values actually are.
	 */
	private int showWidgetChild() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int item = (int) L.toNumber(-2);
		int page = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(item);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				// The value goes to scrollToIndex unchanged, without the minus one that
				// GetAbsolutelyX and GetAbsolutelyY apply to their item.
				a.scrollToIndex(page);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Reads the one number each kind holds: the value of a DigitCounter (5), ProgressBar2 (7) or
	 * SliderWidget (8), or the count of a RepeatImage (6). Any other kind, or a null slot, pushes
	 * 0.
	 */
	private int getWidgetNumber() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -2);
		int id = (int) L.toNumber(-1);
		int result = 0;
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 5:
				DigitCounter ds = (DigitCounter)widget;
				result = ds.getValue();
				break;
			case 7:
				ProgressBar2 pb = (ProgressBar2)widget;
				result = pb.getValue();
				break;
			case 6:
				RepeatImage ri = (RepeatImage)widget;
				result = ri.getCount();
				break;
			case 8:
				SliderWidget sw = (SliderWidget)widget;
				result = sw.getValue();
				break;
			default:break;
			}
		}
		L.pushNumber(result);
		return 1;
	}
	
	/**
	 * For an AnimationElement, calls setSourceIndex with a fixed first argument of 5 and the
	 * script's index as the second; other kinds ignore the call.
	 */
	private int setWidgetAnimation() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int index = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 4:
				AnimationElement ae = (AnimationElement)widget;
				ae.setSourceIndex(5, index);
				break;
			
			}
		}
		return 0;
	}
	
	/**
	 * The index is read from the top (-1) and the filename from just below it (-2), matching the
	 * order (slot, id, image, index). Tools.getBinID turns the filename into an id, which goes to
	 * setForeImage on an ImageButton2 or setSourceIndex on an ImageElement; other kinds ignore the
	 * call.
	 */
	private int setWidgetImage() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -4);
		int id = (int) L.toNumber(-3);
		int index = (int) L.toNumber(-1);
		String filename = L.toString(-2);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 2:
				ImageButton2 ib = (ImageButton2)widget;
				ib.setForeImage(Tools.getBinID(filename), index);
				break;
			case 3:
				ImageElement ie = (ImageElement)widget;
				ie.setSourceIndex(Tools.getBinID(filename), index);
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * Hands min and max unchanged to a ProgressBar2 or SliderWidget; their order is not checked
	 * here.
	 */
	private int setWidgetRange() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -4);
		int id = (int) L.toNumber(-3);
		int min = (int) L.toNumber(-2);
		int max = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 7:
				ProgressBar2 pb = (ProgressBar2)widget;
				pb.setRange(min, max);
				break;
			case 8:
				SliderWidget sw = (SliderWidget)widget;
				sw.setRange(min, max);
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * The counterpart of GetWidgetNumber, covering the same four kinds, each set from the single
	 * number, which for a RepeatImage is its count. A DigitCounter gets setValue with no count-up;
	 * SetWidgetNumberEx offers the animated path.
	 */
	private int setWidgetNumber() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int index = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 5:
				DigitCounter ds = (DigitCounter)widget;
				ds.setValue(index);
				break;
			case 7:
				ProgressBar2 pb = (ProgressBar2)widget;
				pb.setValue(index);
				break;
			case 6:
				RepeatImage ri = (RepeatImage)widget;
				ri.setCount(index);
				break;
			case 8:
				SliderWidget sw = (SliderWidget)widget;
				sw.setValue(index);
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * Sets text on a LabelWidget (1), ImageButton2 (2) or TextFieldWidget (9), while GetWidgetText
	 * reads text back only from kind 9.
	 */
	private int setWidgetText() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		String text = L.toString(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 1:
				LabelWidget lw = (LabelWidget)widget;
				lw.setText(text);
				break;
			case 2:
				ImageButton2 ib = (ImageButton2)widget;
				ib.setText(text);
				break;
			case 9:
				TextFieldWidget tw = (TextFieldWidget) widget;
				tw.setText(text);
				break;
			default:break;
			}
		}
		return 0;
	}
	
	/**
	 * Works on any kind, and the change is immediate with no zoom, unlike SetWidgetVisibleEx.
	 */
	private int setWidgetVisible() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		boolean bShow = L.toBoolean(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			widget.setVisible(bShow);
		}
		return 0;
	}
	
	/**
	 * Sets how many items a PagedList holds, after truncating the count to int; other kinds ignore
	 * the call.
	 */
	private int setContainerSize() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		int size = (int) L.toNumber(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 10:
				PagedList a = (PagedList)widget;
				a.setItemCount(size);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Splits a combined id into id/1000 and id%1000 and returns both, so 3012 gives 3 and 12, and
	 * 999 gives 0 and 999. Java division truncates toward zero, so -1005 gives -1 and -5. No slot
	 * is read, so the call works without a screen.
	 */
	private int splitWidgetId() {
		int id = (int) L.toNumber(-1);
		int page = id/1000;
		int index = id%1000;
		L.pushNumber(page);
		L.pushNumber(index);
		return 2;
	}
	
	/**
	 * Sets the pressed state of an ImageButton2; other kinds ignore the call.
	 */
	private int setWidgetDown() {
		Slot ui = (Slot) LuaHelper.toJavaObject(L, -3);
		int id = (int) L.toNumber(-2);
		boolean isDown = L.toBoolean(-1);
		if (ui != null){
			UiManager uiManager = ui.getValue();
			Widget widget = uiManager.getWidget(id);
			switch(widget.kind){
			case 2:
				ImageButton2 b = (ImageButton2)widget;
				b.setPressed(isDown);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Builds a UiManager tied to the game main object and loads its layout from the named file,
	 * then wraps it in the Slot that the script keeps as the handle for later calls. The slot goes
	 * into wrappers and the manager into screens, and the slot is returned as the single value.
	 * Loading runs before the slot exists, so if loadUi throws, neither collection gains an entry
	 * before execute exits.
	 */
	private int newUi() {
		String filename = L.toString(-1);
		UiManager uiManager = new UiManager(owner.getGameMain());
		uiManager.loadUi(filename);
		Slot ui = new Slot(this, uiManager);
		wrappers.add(ui);
		L.pushJavaObject(ui);
		screens.add(uiManager);
		return 1;
	}
	
	/**
	 * Moves touch input to the given screen. The old currentScreen detaches its listeners before
	 * the new one attaches, so at most one screen listens at a time. If the argument cannot be
	 * read as a Java object, the error is printed and currentScreen becomes null, which stops
	 * touch routing; passing the same slot again detaches and then reattaches it.
	 */
	private int setListenerUi() {
		Slot ui = null;
		try {
			ui = (Slot) L.toJavaObject(-1);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		if (currentScreen != null)
			currentScreen.detachListeners();
		currentScreen = (ui==null)?null:ui.getValue();
		if (currentScreen != null)
			currentScreen.attachListeners();
		return 0;
	}
	
	private int deleteUi() {
		Slot ui = null;
		try {
			ui = (Slot) L.toJavaObject(-1);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		// The manager is disposed, and then the slot's value is cleared. Other handlers skip only
		// a null slot, not a null value, so the Lua handle must not be used after DeleteUI. When
		// the deleted screen is currentScreen, its listeners are detached and currentScreen is cleared.
		if (ui != null){
			wrappers.remove(ui);
			// The manager is captured here, before setValue(null), so it can still be removed from
			// screens at the end.
			UiManager uiScreen = ui.getValue();
			if (currentScreen != null && uiScreen == currentScreen){
				currentScreen.detachListeners();
				currentScreen = null;
			}
			ui.getValue().dispose();
			ui.setValue(null);
			screens.remove(uiScreen);
		}
		return 0;
	}
	
	/**
	 * Draws the slot's screen with GameApp.graphics and nothing else; when the argument cannot be
	 * read as a Java object, nothing is drawn. Drawing is separate from input, so a screen can be
	 * drawn without being the listener.
	 */
	private int drawUi() {
		Slot ui = null;
		try {
			ui = (Slot) L.toJavaObject(-1);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		if (ui != null){
			ui.getValue().draw(GameApp.graphics);
		}
		return 0;
	}
	
    /**
     * Holds the name and function pairs built by register until LuaBinding.registerAll receives
     * them in one call.
     */
    public static ArrayList entries = new ArrayList();
    
    /**
     * Every Slot returned by NewUI is kept here until DeleteUI removes it; as a HashSet it holds
     * each slot at most once.
     */
    public static HashSet wrappers = new HashSet();
    
    /**
     * Builds one LuaUiBinding per script name, each with the id that execute switches on, all
     * bound to the same LuaState and to LuaManager.instance. The ids must match the cases in
     * execute exactly, and 23 is skipped in both. Adding a function takes a new case, a new
     * handler and a new line here.
     */
    public static void register(LuaState L){
    	    	
    	entries.add( new LuaBinding("NewUI",new LuaUiBinding(L, 1, LuaManager.instance)));
    	entries.add( new LuaBinding("DrawUI",new LuaUiBinding(L, 2, LuaManager.instance)));
    	entries.add( new LuaBinding("DeleteUI",new LuaUiBinding(L, 3, LuaManager.instance)));
    	entries.add( new LuaBinding("SetListenerUI",new LuaUiBinding(L, 4, LuaManager.instance)));
    	
    	entries.add( new LuaBinding("SetWidgetDown",new LuaUiBinding(L, 5, LuaManager.instance)));
    	entries.add( new LuaBinding("SplitWidgetId",new LuaUiBinding(L, 6, LuaManager.instance)));
    	entries.add( new LuaBinding("SetContainerSize",new LuaUiBinding(L, 7, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetVisible",new LuaUiBinding(L, 8, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetText",new LuaUiBinding(L, 9, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetNumber",new LuaUiBinding(L, 10, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetRange",new LuaUiBinding(L, 11, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetImage",new LuaUiBinding(L, 12, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetAnimation",new LuaUiBinding(L, 13, LuaManager.instance)));
    	entries.add( new LuaBinding("GetWidgetNumber",new LuaUiBinding(L, 14, LuaManager.instance)));
    	entries.add( new LuaBinding("ShowWidgetChild",new LuaUiBinding(L, 15, LuaManager.instance)));
    	entries.add( new LuaBinding("GetPositionX",new LuaUiBinding(L, 16, LuaManager.instance)));
    	entries.add( new LuaBinding("GetPositionY",new LuaUiBinding(L, 17, LuaManager.instance)));
    	entries.add( new LuaBinding("SetPositionX",new LuaUiBinding(L, 18, LuaManager.instance)));
    	entries.add( new LuaBinding("SetPositionY",new LuaUiBinding(L, 19, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetAlpha",new LuaUiBinding(L, 20, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetScale",new LuaUiBinding(L, 21, LuaManager.instance)));
    	entries.add( new LuaBinding("GetCurrentPage",new LuaUiBinding(L, 22, LuaManager.instance)));
    	entries.add( new LuaBinding("GetAbsolutelyX",new LuaUiBinding(L, 24, LuaManager.instance)));
    	entries.add( new LuaBinding("GetAbsolutelyY",new LuaUiBinding(L, 25, LuaManager.instance)));
    	entries.add( new LuaBinding("SetAnimation",new LuaUiBinding(L, 26, LuaManager.instance)));
    	entries.add( new LuaBinding("SetAniRepeat",new LuaUiBinding(L, 27, LuaManager.instance)));
    	entries.add( new LuaBinding("ResetAnimation",new LuaUiBinding(L, 28, LuaManager.instance)));
    	entries.add( new LuaBinding("IsAnimationEnd",new LuaUiBinding(L, 29, LuaManager.instance)));
    	entries.add( new LuaBinding("GetTableFocus",new LuaUiBinding(L, 30, LuaManager.instance)));
    	entries.add( new LuaBinding("GetWidgetText",new LuaUiBinding(L, 31, LuaManager.instance)));
    	entries.add( new LuaBinding("SetValidRect",new LuaUiBinding(L, 32, LuaManager.instance)));
    	entries.add( new LuaBinding("ResetValidRect",new LuaUiBinding(L, 33, LuaManager.instance)));
    	entries.add( new LuaBinding("SetMaskRect",new LuaUiBinding(L, 34, LuaManager.instance)));
    	entries.add( new LuaBinding("EnableSlide",new LuaUiBinding(L, 35, LuaManager.instance)));
    	entries.add( new LuaBinding("DisableSlide",new LuaUiBinding(L, 36, LuaManager.instance)));
    	entries.add( new LuaBinding("SetLoadingVisible",new LuaUiBinding(L, 37, LuaManager.instance)));
    	entries.add( new LuaBinding("ResetParticle",new LuaUiBinding(L, 38, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetZoom",new LuaUiBinding(L, 39, LuaManager.instance)));
    	entries.add( new LuaBinding("SetImageGray",new LuaUiBinding(L, 40, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetNumberEx",new LuaUiBinding(L, 41, LuaManager.instance)));
    	entries.add( new LuaBinding("SetScaleEffect",new LuaUiBinding(L, 42, LuaManager.instance)));

    	entries.add( new LuaBinding("GetWidgetVisible",new LuaUiBinding(L, 43, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetDisable",new LuaUiBinding(L, 44, LuaManager.instance)));
    	entries.add( new LuaBinding("SplitString",new LuaUiBinding(L, 45, LuaManager.instance)));
    	entries.add( new LuaBinding("SetWidgetVisibleEx",new LuaUiBinding(L, 46, LuaManager.instance)));
    	entries.add( new LuaBinding("EnableInput",new LuaUiBinding(L, 47, LuaManager.instance)));
    	entries.add( new LuaBinding("GetPageNumber",new LuaUiBinding(L, 48, LuaManager.instance)));
    	entries.add( new LuaBinding("SetLoadType",new LuaUiBinding(L, 49, LuaManager.instance)));
    	entries.add( new LuaBinding("DrawLoading",new LuaUiBinding(L, 50, LuaManager.instance)));
    	entries.add( new LuaBinding("SetParticle",new LuaUiBinding(L, 51, LuaManager.instance)));
    	entries.add( new LuaBinding("GetWidgetRect",new LuaUiBinding(L, 52, LuaManager.instance)));
    	
    	LuaBinding.registerAll(L, entries, "UI");
	}
    
    /**
     * Forwards a touch to the listening screen and returns its result. It returns false when
     * SetListenerUI has set no screen or the listening screen has been deleted.
     */
    public static boolean onTouchDown(int screenX, int screenY) {
    	return (currentScreen != null)?currentScreen.onTouchDown(screenX, screenY):false;
    }

    /**
     * Drag events go to onTouchDragged of the same screen.
     */
    public static boolean onTouchMove(int screenX, int screenY) {
    	return (currentScreen != null)?currentScreen.onTouchDragged(screenX, screenY):false;
    }

    /**
     * Each of the three methods reads currentScreen at call time, so if SetListenerUI runs between
     * a down and an up, the up goes to the new screen.
     */
    public static boolean onTouchUp(int screenX, int screenY) {
    	return (currentScreen != null)?currentScreen.onTouchUp(screenX, screenY):false;
    }

}
