/*
 * Exposes image functions to Lua under IMAGE, each an ImageFunctions instance whose type number
 * picks the operation in execute. Loaders build a CachedImage from a file, from a file with a
 * length, or by rendering text, wrap it in an ImageHandle, record it in the shared images set and
 * push the handle to Lua as a Java object. The draw and size calls take that handle back from the
 * stack; DeleteImage removes it from the set, releases the image and clears the handle.
 */
package com.dralatec.lua;

import com.dralatec.crypto.TextRenderer;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;

import java.util.ArrayList;
import java.util.HashSet;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

import st.Tools;

public class ImageFunctions extends JavaFunction {
	public static ArrayList functions = new ArrayList();
	/**
	 * Holds every handle created by the loaders until DeleteImage removes it; shared by all
	 * instances.
	 */
	public static HashSet images = new HashSet();
	
	private int functionType = 0;
	
	public ImageFunctions(LuaState L, int t) {
		super(L);
		functionType = t;
	}
	
	private int newFileImage() {
		// Lua call is NewFileImage(file); returns one value, the handle.
		String file = L.toString(-1);
		
		CachedImage image = CachedImage.fromFile(file);
		
		ImageHandle handle = new ImageHandle(this, image);
		images.add(handle);
		
		L.pushJavaObject(handle);
		
		return 1;		
	}
	
	private int newBinImage() {
		// Lua call is NewBinImage(file, len).
		int len = (int)L.toNumber(-1);
		String file = L.toString(-2);
		
		CachedImage image = Tools.loadImage(file, len);
		
		ImageHandle handle = new ImageHandle(this, image);
		images.add(handle);
		
		L.pushJavaObject(handle);
		
		return 1;
	}
	
	private int newStringImage() {
		int blue = (int)L.toNumber(-1);
		int green = (int)L.toNumber(-2);
		int red = (int)L.toNumber(-3);
		int alpha = (int)L.toNumber(-4);
		int size = (int)L.toNumber(-5);
		String str = L.toString(-6);
		
		// Packs the channels as ARGB: alpha 255, red 255, green 0, blue 0 gives 0xFFFF0000.
		// Channels are not masked, so each should stay in 0..255; green 256 would set the lowest
		// red bit.
		int color = blue | (green << 8) | (red << 16) | (alpha << 24);
		
		CachedImage image = TextRenderer.renderTexture(str, size, color);
		
		ImageHandle handle = new ImageHandle(this, image);
		images.add(handle);
		
		L.pushJavaObject(handle);
		
		return 1;
	}
	
	private int drawZoomImage() {
		// Lua call is DrawZoomImage(handle, anchor, transparent, zoom, x, y).
		int y = (int)L.toNumber(-1);
		int x = (int)L.toNumber(-2);
		float zoomFactor = (float)L.toNumber(-3);
		int transparent = (int)L.toNumber(-4);
		int anchor = (int)L.toNumber(-5);
		
		ImageHandle handle = null;
		 
		try {
			handle = (ImageHandle)L.toJavaObject(-6);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		// Nothing is drawn when the handle could not be read from the stack.
		if (handle != null) {
			CachedImage image = handle.getImage();
			
			// Scaled size is truncated by the int cast: a 33-pixel-wide image at zoom 0.5 draws 16
			// pixels wide.
			GameApp.graphics.drawImage(image, anchor, transparent, 
				(int)(image.width * zoomFactor), (int)(image.height * zoomFactor), x, y);
		}		
		
		return 0;
	}
	
	private int drawRectImage() {
		// Lua call is DrawRectImage(handle, transparent, anchor, rw, rh, rx, ry); the rectangle
		// size and position go to drawImage as given, without scaling.
		int ry = (int)L.toNumber(-1);
		int rx = (int)L.toNumber(-2);
		int rh = (int)L.toNumber(-3);
		int rw = (int)L.toNumber(-4);
		int anchor = (int)L.toNumber(-5);
		int transparent = (int)L.toNumber(-6);
		
		ImageHandle handle = null;
		
		try {
			handle = (ImageHandle)L.toJavaObject(-7);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		if (handle != null) {
			CachedImage image = handle.getImage();
			
			GameApp.graphics.drawImage(image, transparent, anchor, 
				rw, rh, rx, ry);
		}
		
		return 0;
	}
	
	private int getImageSize() {
		ImageHandle handle = null;
		int h = 0;
		int w = 0;
		
		try {
			handle = (ImageHandle)L.toJavaObject(-1);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		if (handle != null) {
			CachedImage image = handle.getImage();
			
			w = image.width;
			h = image.height;
		}		
		
		// Pushes width then height as two results; both stay 0 when no handle was read.
		L.pushNumber(w);
		L.pushNumber(h);
		
		return 2;
	}
	
	private int deleteImage() {
		ImageHandle handle = (ImageHandle)LuaHelper.toJavaObject(L, -1);
		
		if (handle != null) {
			images.remove(handle);
			
			// Clears the handle's image after releasing it, so the handle keeps no reference to
			// the released image.
			handle.getImage().release();
			handle.setImage(null);
		}
		
		return 0;
	}
	
	private int drawZoomImageEx() {
		// Lua call is DrawZoomImageEx(handle, anchor, transparent, zoom, x, y, red, green, blue,
		// alpha).
		int alpha = (int)L.toNumber(-1);
		int blue = (int)L.toNumber(-2);
		int green = (int)L.toNumber(-3);
		int red = (int)L.toNumber(-4);
		int y = (int)L.toNumber(-5);
		int x = (int)L.toNumber(-6);
		float zoomFactor = (float)L.toNumber(-7);
		int transparent = (int)L.toNumber(-8);
		int anchor = (int)L.toNumber(-9);
		
		ImageHandle handle = null;
		 
		try {
			handle = (ImageHandle)L.toJavaObject(-10);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		if (handle != null) {
			CachedImage image = handle.getImage();
			
			// The tint is set on the CachedImage itself, so it is put back to 255 on every channel
			// after the draw; the next draw of this image then starts from that value.
			image.setRgba(red, green, blue, alpha);
			GameApp.graphics.drawImage(image, anchor, transparent, 
				(int)(image.width * zoomFactor), (int)(image.height * zoomFactor), x, y);
			image.setRgba(0xff, 0xff, 0xff, 0xff);
		}		
		
		return 0;
	}
	
	private int drawRectImageEx() {
		// Lua call takes DrawRectImage's arguments followed by red, green, blue, alpha; the tint
		// is reset after drawing as in drawZoomImageEx.
		int alpha = (int)L.toNumber(-1);
		int blue = (int)L.toNumber(-2);
		int green = (int)L.toNumber(-3);
		int red = (int)L.toNumber(-4);
		int ry = (int)L.toNumber(-5);
		int rx = (int)L.toNumber(-6);
		int rh = (int)L.toNumber(-7);
		int rw = (int)L.toNumber(-8);
		int anchor = (int)L.toNumber(-9);
		int transparent = (int)L.toNumber(-10);
		
		ImageHandle handle = null;
		
		try {
			handle = (ImageHandle)L.toJavaObject(-11);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		
		if (handle != null) {
			CachedImage image = handle.getImage();
			
			image.setRgba(red, green, blue, alpha);
			GameApp.graphics.drawImage(image, transparent, anchor, 
				rw, rh, rx, ry);
			image.setRgba(0xff, 0xff, 0xff, 0xff);
		}
		
		return 0;
	}
	
	public int execute() {
		int r = 0;
		
		switch (functionType) {
		case 1:
			r = newFileImage();
			break;
			
		case 2:
			r = newBinImage();
			break;
			
		case 3:
			r = newStringImage();
			break;
			
		case 4:
			r = drawZoomImage();
			break;
			
		case 5:
			r = drawRectImage();
			break;
			
		case 6:
			r = getImageSize();
			break;
			
		case 7:
			r = deleteImage();
			break;
			
		case 8:
			r = drawZoomImageEx();
			break;
			
		case 9:
			r = drawRectImageEx();
			break;
		}
		
		return r;
	}
	
	public static void registerImage(LuaState L) {
		functions.add(new LuaBinding("NewFileImage", new ImageFunctions(L, 1)));
		functions.add(new LuaBinding("NewBinImage", new ImageFunctions(L, 2)));
		functions.add(new LuaBinding("NewStringImage", new ImageFunctions(L, 3)));
		functions.add(new LuaBinding("DrawZoomImage", new ImageFunctions(L, 4)));
		functions.add(new LuaBinding("DrawRectImage", new ImageFunctions(L, 5)));
		functions.add(new LuaBinding("GetImageSize", new ImageFunctions(L, 6)));
		functions.add(new LuaBinding("DeleteImage", new ImageFunctions(L, 7)));
		functions.add(new LuaBinding("DrawZoomImageEx", new ImageFunctions(L, 8)));
		functions.add(new LuaBinding("DrawRectImageEx", new ImageFunctions(L, 9)));
		
		LuaBinding.registerAll(L, functions, "IMAGE");
	}
}
