/*
 * Maps screen touches to integer keys registered with inclusive rectangles, using 0xfffffff to
 * mark both a free slot and no key. init must run first, since it allocates the 50-slot arrays
 * that registerKey, hitTest and hoverAt read. A press goes through hitTest, which stores the
 * matched key as pendingKey and activeKey; releaseTouch then moves it to pressedKey. Coordinates
 * are divided by GameApp.scaleX and scaleY before comparison.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;

public class TouchRegistry {
	public static int pressedKey;
	public static int activeKey;
	public static int hoveredKey;
	private static int pendingKey;
	public static int frameCount;
	public static int scaleX;
	public static int scaleY;
	public static int cursorX;
	public static int cursorY;
	private static int[] tasks;
	private static short[] taskX;
	private static short[] taskY;
	private static short[] taskW;
	private static short[] taskH;
	public static int counter = 0;
	/**
	 * Slot 0 is never filled, so 49 keys fit; a key already present returns -1, a full table -2.
	 * Coordinates are stored as short.
	 */
	public static int registerKey(int key, int x, int y, int w, int h){
		for(int i = 1;i< 50;i++) {
			if(tasks[i]==key)
				return -1;
		}
		for(int i = 1;i< 50;i++) {
			if(tasks[i]==0xfffffff) {
				tasks[i]= key;
				taskX[i] = (short)x;
				taskY[i] = (short)y;
				taskW[i] = (short)w;
				taskH[i] = (short)h;
				return i;
			}
		}
		Gdx.app.log("Key", "按钮数量已经超过最大量");
		return -2;
	}
	 
	public static void init() {
		pressedKey = 0xfffffff;
		activeKey = 0xfffffff;
		hoveredKey = 0xfffffff;
		pendingKey = 0xfffffff;
		frameCount = 0;
		tasks = new int[50];
		taskX = new short[50];
		taskY = new short[50];
		taskW = new short[50];
		taskH = new short[50];
		clearTouch();
	}
	public static void setActive(int key) {
		pendingKey = key;
		activeKey = key;
		frameCount=0; 
	}
	/**
	 * Takes the first matching slot; a rectangle at x 10 with width 20 matches x from 10 to 30
	 * inclusive.
	 */
	public static void hitTest(int x, int y) {
		x = (int)(x / GameApp.scaleX);
		y = (int)(y / GameApp.scaleY);
		frameCount = 0;
		cursorX = x;
		cursorY = y;
		pendingKey = 0xfffffff;
		activeKey = 0xfffffff;		
		for(int i = 0;i< 50;i++) 
		{
			if(tasks[i]!=0xfffffff && x >= taskX[i] && y >= taskY[i] && x <= taskX[i]+taskW[i] && y <= taskY[i]+taskH[i]) 
			{
				pendingKey = tasks[i];
				activeKey = tasks[i];
				break;
			}
		}
	}
	public static void clearTouch() { 
		for(int i = 0;i< 50;i++) 
			tasks[i] = 0xfffffff; 
		activeKey = 0xfffffff;
		pressedKey = 0xfffffff;;
		// These fields are separate from GameApp.scaleX and scaleY, which the hit tests divide by.
		scaleX = scaleY = 0;
		
	}
	
	public static void setHovered(int key) {
		hoveredKey = key;
	}
	public static void setCursorPosition(int x, int y) {
		x = (int)(x / GameApp.scaleX);
		y = (int)(y / GameApp.scaleY);
		cursorX = x;
		cursorY = y;
	}
	
	public static void releaseTouch() {
		pressedKey = pendingKey;
		pendingKey = 0xfffffff;
	}
	
	/**
	 * With no break, the last matching slot wins when rectangles overlap, whereas hitTest keeps
	 * the first.
	 */
	public static void hoverAt(int x, int y) {
		x = (int)(x / GameApp.scaleX);
		y = (int)(y / GameApp.scaleY);
		for(int i = 0;i< 50;i++) 
		{  
			if(tasks[i]!=0xfffffff && x >= taskX[i] && y >= taskY[i] && x <= taskX[i]+taskW[i] && y <= taskY[i]+taskH[i])
			{
				hoveredKey = tasks[i];
			} 
		}
	}
	/**
	 * Clears hovered and active key only when a hover was set, so hoverAt must run again each
	 * frame to keep a hover.
	 */
	public static void countFrame() {
		frameCount++;
		if(hoveredKey != 0xfffffff) {
			hoveredKey = 0xfffffff;
			activeKey = 0xfffffff;
		}
	}
}
