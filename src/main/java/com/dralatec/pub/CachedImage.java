/*
 * Wraps a libGDX texture or atlas region together with the region, sprite, AlignedImage and
 * drawable that draw it, and records how it was built so it can be rebuilt later. Static factories
 * decode a pixmap from a file, a BinResource entry or an atlas, and can recolour it as
 * white-with-alpha, grey or a ColorGroup palette before fromPixmap uploads it. The kind, path,
 * source, index and colorIndex they record let reload call the same factory again and swap in the
 * new texture. Only images from fromFile enter the static slot table that reloadAll, disposeAll
 * and releaseAll walk. retain and release keep a reference count; at zero, release either disposes
 * the texture or hands the entry back to its BinResource, depending on kind.
 */
package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralatec.cache.BinResource;
import com.dralatec.cache.FileLocation;
import com.dralatec.ui.UiManager;

import st.ColorGroup;
import st.config.Config;

public class CachedImage {
	// 槽位注册表 —— 用于 reloadAll/disposeAll/releaseAll
	private static CachedImage[] slots = new CachedImage[10];
	
	public AlignedImage regionHolder = null;
	private ResourceType kind = ResourceType.File;
	public TextureRegion region = null;
	public Texture texture = null;
	private int textureHandle = -1;
	/**
	 * Position in slots, or -1 when not registered; clearRegion frees it.
	 */
	private int slotIndex = -1;
	public Sprite sprite = null;
	public TextureRegionDrawable drawable = null;
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	public float alpha = 1;
	private String path="";
	private BinResource source = null;
	private int index=-1;
	private int colorIndex=-1;
	private int refCount=0;
	private boolean smooth = true;
	public int width;
	public int height;
	/**
	 * Size of the uploaded texture, which can exceed width and height when fromPixmap pads to
	 * powers of two.
	 */
	private int baseWidth;
	private int baseHeight;
	private static int registerSlot(CachedImage cachedImage) {
		for(int i = 0;i<slots.length;i++) {
			if(slots[i] == null) {
				slots[i] = cachedImage;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Takes ownership of the pixmap: it is disposed after upload, so the caller must not use it
	 * afterwards.
	 */
	public static CachedImage fromPixmap(Pixmap pixmap) {
		CachedImage cachedImage = null;
		int nextPowerOfTwo;
		int nextPowerOfTwo2;
		int w = pixmap.getWidth();
		int h = pixmap.getHeight();
        boolean pot = isPowerOfTwo(w) && isPowerOfTwo(h);
    	Pixmap rpp = null; 
        // Reads as (not a power of two and no GL2.0) or gl20 is null; then the image is copied
        // into the top-left of a power-of-two canvas. Example: 100x60 becomes a 128x64 texture
        // while width and height stay 100 and 60.
        if (!pot && !Gdx.graphics.isGL20Available() || Gdx.gl20 == null) {
	        nextPowerOfTwo = nextPowerOfTwo(w);
	        nextPowerOfTwo2 = nextPowerOfTwo(h);
	        rpp = new Pixmap(nextPowerOfTwo, nextPowerOfTwo2, Format.RGBA8888);
      	    rpp.drawPixmap(pixmap, 0, 0);
      	    pixmap.dispose();
      	    pixmap = rpp;
        } else {
        	nextPowerOfTwo2 = h;
        	nextPowerOfTwo = w;
        }
      	  
        Texture nt = new Texture(pixmap);
        nt.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        nt.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

		// Disposes whichever pixmap was uploaded: the caller's one, or the padded copy after the
		// original was already disposed above.
		pixmap.dispose();
		cachedImage = new CachedImage(nt,w, h, nextPowerOfTwo, nextPowerOfTwo2);
		return cachedImage; 
	}
	
	/**
	 * Wraps the given texture as is, with no padding, and changes its filter and wrap in place.
	 */
	public static CachedImage fromTexture(Texture texture) {
		int w = texture.getWidth();
		int h = texture.getHeight();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

		return new CachedImage(texture, w, h, w, h);
	}
	/**
	 * Looks up the region named by num padded to two digits (7 gives "07", 12 gives "12"). kind is
	 * set to Atlas after setSource, which would otherwise leave it Bin.
	 */
	public static CachedImage fromAtlas(TextureAtlas textureAtlas, BinResource r, int num) {
		String n = num < 10 ? "0"+num : ""+num;
		AtlasRegion r1 = textureAtlas.findRegion(n);
		CachedImage cachedImage = new CachedImage(r1);
		cachedImage.setSource(r, num);
		cachedImage.kind = ResourceType.Atlas;
		return cachedImage;
	}
	/**
	 * The only factory that registers the image in slots, so only file images are reached by the
	 * static bulk methods. Reads external storage when Config.useExternal is set, otherwise
	 * internal.
	 */
	public static CachedImage fromFile(String path) {
		FileHandle resolveFile = BinResource.resolveFile(path, Config.useExternal ? FileLocation.external : FileLocation.internal, true);
		Pixmap pixmap = new Pixmap(resolveFile);
		CachedImage image = fromPixmap(pixmap);
		image.setFilePath(path);
		image.slotIndex = registerSlot(image);
		return image;
	}
	/**
	 * kind stays Multi because source and index are assigned directly rather than through
	 * setSource, which would reset it to Bin.
	 */
	public static CachedImage fromBin(String pureName, BinResource res, int index) {
		FileHandle resolveFile = BinResource.resolveFile(pureName, true);
		Pixmap pixmap = new Pixmap(resolveFile);
		CachedImage fromPixmap = fromPixmap(pixmap);
		fromPixmap.setMultiPath(pureName);
		fromPixmap.source = res;
		fromPixmap.index = index;
		return fromPixmap;
	}
	/**
	 * Returns null when color is outside 0..9 or the file is empty. The last kind write overrides
	 * those made by setSource and setMultiPath, leaving MultiColor.
	 */
	public static CachedImage fromMultiColor(String name, BinResource res, int index, int color) {
		CachedImage fromBytesColored = null;
		if (color >= 0 && color < 10) {
			byte[] data = BinResource.resolveFile(name, true).readBytes();
			int size = data.length;
			if (size != 0) {
				fromBytesColored = fromBytesColored(data, 0, size, color);
				fromBytesColored.setSource(res, index);
				fromBytesColored.setMultiPath(name);
				fromBytesColored.colorIndex = color;
				fromBytesColored.kind = ResourceType.MultiColor;
			}
		}
		return fromBytesColored;
	}
	public static CachedImage fromBytesPure(byte[] bytes, int pos, int size) {
		Pixmap rpp = new Pixmap(bytes, pos, size);
		int w = rpp.getWidth();
		int h = rpp.getHeight();
      	Pixmap pixmap = new Pixmap(rpp.getWidth(), rpp.getHeight(), Format.RGBA8888);
      	pixmap.setColor(1, 1, 1, 0.0F);
        pixmap.fill();
        // 读取透明度，画为（255,255,255,alpha）
      	for (int x = 0; x < w; x++) {
      		for (int y = 0; y < h; y++) {  
      		    int pixel = rpp.getPixel(x, y);
      		    // getPixel returns RGBA8888, so the low byte is alpha; fully transparent pixels
      		    // are skipped and keep the cleared background.
      		    int alpha = pixel & 255;
      		    if (alpha > 0) {
      		    	// OR with -256 (0xFFFFFF00) sets the three colour bytes to 255 and keeps
      		    	// alpha: 0x12345680 becomes 0xFFFFFF80.
      		    	int rgba8888ToColor = pixel | -256;
      		    	pixmap.drawPixel(x, y, rgba8888ToColor);
      		    }
      		}
        }
        rpp.dispose();
      	return fromPixmap(pixmap);
	}
	/**
	 * Keeps the transparent background and maps each pixel with nonzero alpha through the
	 * ColorGroup entry at colorIndex; the two callers shown pass only 0..9.
	 */
	public static CachedImage fromBytesColored(byte[] bytes, int pos, int size, int colorIndex) {
		Pixmap rpp = new Pixmap(bytes, pos, size);
		int w = rpp.getWidth();
		int h = rpp.getHeight();
      	Pixmap pixmap = new Pixmap(w,h, Format.RGBA8888);
      	pixmap.setColor(1, 1, 1, 0.0F);
        pixmap.fill();
      	for (int x = 0; x < w; x++) {
      		for (int y = 0; y < h; y++) {  
      		    int pixel = rpp.getPixel(x, y);
      		    int alpha = pixel & 255;
      		    if(alpha>0) {
      		    	int pixel1 = ColorGroup.Colors[colorIndex].getColor(pixel);
      		    	pixmap.drawPixel(x, y, pixel1);
      		    }
      		}
        }
        rpp.dispose();
      	return fromPixmap(pixmap);
	}
		
	/**
	 * Decodes an unaltered image from a slice of the array and tags it Bin; reload uses this
	 * factory for that kind.
	 */
	public static CachedImage fromBytesBin(byte[] bytes, int pos, int size, BinResource r, int index) {
		CachedImage fromBytes = fromPixmap(new Pixmap(bytes, pos, size));
		fromBytes.setSource(r, index);
		return fromBytes;
	}
	/**
	 * Returns null when colorIndex is outside 0..9.
	 */
	public static CachedImage fromBytesColor(byte[] src, int offset, int size, BinResource r1, int index, int colorIndex) {
		CachedImage ret = null;
		if(colorIndex >= 0 && colorIndex < 10) {
			ret = fromBytesColored(src, offset, size, colorIndex);
			ret.setSource(r1, index);
			ret.colorIndex = colorIndex;
			ret.kind = ResourceType.Color;
		}
		return ret;
	}
	//recreate
	public static void reloadAll(){
		// Calls reload on each occupied slot; a File reload registers a temporary slot and frees
		// it again before returning, so the walk never meets it filled.
		for(int i = 0;i<slots.length;i++) {
			if(slots[i]!=null)
				slots[i].reload();
		}
	}
	private CachedImage(Texture texture, int w, int h, int bw, int bh) {
		initialize(texture, w, h, bw, bh);
	}
	/**
	 * The region covers only the top-left w x h of the texture, so padding added by fromPixmap is
	 * never drawn; sprite, regionHolder and drawable all share that one region.
	 */
	private void initialize(Texture texture, int w, int h, int bw, int bh) {
		this.texture = texture;
		this.width = w;
		this.height = h;
		this.baseWidth = bw;
		this.baseHeight = bh;
		this.region = new TextureRegion(this.texture, width, height) ;
		this.region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.region.getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        this.sprite = new Sprite(region);
        this.regionHolder = new AlignedImage(region);
        drawable = new TextureRegionDrawable(region);
        textureHandle = region.getTexture().getTextureObjectHandle();
	}
	/**
	 * Wraps an atlas region without copying; base size equals region size since nothing is padded.
	 * Filter and wrap are set on the shared atlas texture, which affects every region on it.
	 */
	private CachedImage(TextureRegion texture) {
		this.kind = ResourceType.Atlas;
		this.region = texture;
		this.texture = texture.getTexture();
		this.width = this.region.getRegionWidth();
		this.height = this.region.getRegionHeight();
		this.baseWidth = this.width;
		this.baseHeight = this.height;
		this.region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.region.getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        this.sprite = new Sprite(region);
        this.regionHolder = new AlignedImage(region);
        drawable = new TextureRegionDrawable(region);
        textureHandle = region.getTexture().getTextureObjectHandle();
	}
	/**
	 * Sets kind to Bin; factories needing another kind overwrite it after this call.
	 */
	private void setSource(BinResource r, int index) {
		this.kind = ResourceType.Bin;
		this.source = r;
		this.index = index;
	}
	/**
	 * Reads the whole named file, builds the white-with-alpha version and tags it MultiPure; an
	 * empty file gives null.
	 */
	public static CachedImage fromMultiPure(String n, BinResource res, int index) {
		byte[] bytes = BinResource.resolveFile(n, true).readBytes();
		int size = bytes.length;
		CachedImage fromBytesPure = null;
		if (size == 0) {
			// 数据为空，返回 null
		} else {
			fromBytesPure = fromBytesPure(bytes, 0, size);
			fromBytesPure.setSource(res, index);
			fromBytesPure.setMultiPath(n);
			fromBytesPure.kind = ResourceType.MultiPure;
		}
		return fromBytesPure;
	}
	
	/**
	 * (x - 1) & x clears the lowest set bit, so the result is zero only for powers of two and for
	 * 0: 8 gives 7 & 8 = 0, 12 gives 11 & 12 = 8.
	 */
	public static boolean isPowerOfTwo(int x) {
        return (x - 1 & x) == 0;
    }
	public static CachedImage grayscale(byte[] data, int pos, int size) {
		Pixmap rpp = new Pixmap(data, pos, size);
		int w = rpp.getWidth();
		int h = rpp.getHeight();
      	Pixmap pixmap = new Pixmap(rpp.getWidth(), rpp.getHeight(), Format.RGBA8888);
      	pixmap.setColor(1, 1, 1, 0.0F);
        pixmap.fill();
      	for (int x = 0; x < w; x++) {
      		for (int y = 0; y < h; y++) {
      			// 计算平均亮度
      			int pixel = rpp.getPixel(x, y);

      			int alpha = pixel & 255;
      		    if (alpha>0) {
      		    	// Averages the three colour bytes of the RGBA8888 value; their order does not
      		    	// change the mean.
      		    	int red = pixel >> 8 & 255;
      		    	int green = pixel >> 16 & 255;
      		    	int blue = pixel >> 24 & 255;
      		    	int gry = (red + green + blue) / 3;
      		    	// Writes the grey into all three colour bytes and adds alpha back into the low
      		    	// byte: colours 30, 60, 90 with alpha 200 give grey 60 and pixel 0x3C3C3CC8.
      		    	int shiftedGray = gry << 8 | (gry << 24) | gry << 16;
      		    	pixmap.drawPixel(x, y, alpha + shiftedGray);
      		    }
      		 }
        }
        rpp.dispose();
      	return fromPixmap(pixmap);
	}
	
	/**
	 * Kind Pure selects this factory in reload and releaseAlpha in release.
	 */
	public static CachedImage fromBytesPure(byte[] bytes, int pos, int size, BinResource r, int index) {
		CachedImage fromBytesPure = fromBytesPure(bytes, pos, size);
		fromBytesPure.setSource(r, index);
		fromBytesPure.kind = ResourceType.Pure;
		return fromBytesPure;
	}
	/**
	 * Disposes textures of registered images but leaves them in the table with their regions, so
	 * reloadAll can rebuild them.
	 */
	public static void disposeAll() {
		for(int i = 0;i<slots.length;i++) {
			if(slots[i]!=null)
				slots[i].disposeTexture();
		}
	}
	private void setFilePath(String n) {
		this.kind = ResourceType.File;
		this.path = n;
	}

	/**
	 * Logs the name, then reads the whole file and builds its grey version tagged MultiGray; an
	 * empty file gives null.
	 */
	public static CachedImage fromMultiGray(String pureName, BinResource res, int index) {
    	Gdx.app.log("createGrayImageForMulti",pureName);
		byte[] bytes = BinResource.resolveFile(pureName, true).readBytes();
		int size = bytes.length;
		CachedImage fromBytesGray = null;
		if (size == 0) {
			// 数据为空，返回 null
		} else {
			fromBytesGray = grayscale(bytes, 0, size);
			fromBytesGray.setSource(res, index);
			fromBytesGray.setMultiPath(pureName);
			fromBytesGray.kind = ResourceType.MultiGray;
		}
		return fromBytesGray;
	}
	/**
	 * Kind Gray selects this factory in reload and releaseGray in release.
	 */
	public static CachedImage fromBytesGray(byte[] bytes, int pos, int size, BinResource r, int index) {
		CachedImage fromBytesGray = grayscale(bytes, pos, size);
		fromBytesGray.setSource(r, index);
		fromBytesGray.kind = ResourceType.Gray;
		return fromBytesGray;
	}

	/**
	 * Drops one reference from each registered image and empties its slot whether or not the count
	 * reached zero; exceptions from release are ignored so one failure does not stop the walk.
	 */
	public static void releaseAll() {
		for(int i = 0;i<slots.length;i++) 
		{
			if(slots[i]!=null)
			{
				try{
					slots[i].release();
				}catch(Exception ex) {
					
				}
				slots[i] = null;
			}
		}
	}
	private void setMultiPath(String name) {
		this.kind = ResourceType.Multi;
		this.path = name;
	}
	
	private static void clearSlot(int i) {
	    // -1 marks an unregistered image and is ignored.
	    if (i >= 0) {
	    	slots[i] = null;
	    }
	}
	/**
	 * Rounds up using the base-2 log: 100 gives 6.64, truncated to 6; 1 << 6 = 64 is below 100, so
	 * the result is 1 << 7 = 128.
	 */
	private static int nextPowerOfTwo(int x) {
        double log = Math.log(x);
        double log2 = Math.log(2.0D);
        int next = (int) (log / log2);
        return 1 << ((1 << next) >= x ? next : next+1);
    }
	/**
	 * Coordinates are relative to this image's region; the result draws from the same texture but
	 * is neither ref-counted nor tracked.
	 */
	public AlignedImage subRegion(int x, int y, int w, int h) {
		TextureRegion newRegion = new TextureRegion(this.region, x, y, w, h);
		AlignedImage resp = new AlignedImage(newRegion);
		return resp;
	}
	
	/**
	 * Takes 0..255 and pushes the current colour to regionHolder and sprite, unlike setColor and
	 * setRgba, which only store the fields.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha / 255.0f;	
		this.regionHolder.setColor(red,green,blue,this.alpha);
		this.sprite.setColor(red,green,blue,this.alpha);
	}
	
	public void setColor(Color color) {
		this.red = color.r;
		this.blue = color.b;
		this.green = color.g;
		this.alpha = color.a;
	}
	public void setSmooth(boolean s) {
		smooth = s;
		if(smooth) {
			this.region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	        this.region.getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
		}else {
			this.region.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
	}
	
	/**
	 * A zero top byte is read as opaque: 0x00FF8000 becomes 0xFFFF8000 and gives setRgba(255, 128,
	 * 0, 255). A negative argb shifts to a nonzero value, so its alpha is kept, and the final &
	 * 255 brings it back to 0..255.
	 */
	public void setArgb(int argb) {
		int alpha = argb >> 24;
		if(alpha==0) {
			argb |= 0xff000000;
		}
		this.setRgba(argb>>16&255, argb>>8&255, argb&255, argb>>24&255); 
	}
	public void setRgba(int r,int g,int b,int alpha) {
		this.red = r / 255.0f;	
		this.green = g / 255.0f;	
		this.blue = b / 255.0f;
		this.alpha = alpha / 255.0f;	
	}
	
	/**
	 * Adds two references instead of one when UiManager.loadedFromFile is set, so release then
	 * needs two calls to reach zero.
	 */
	public void retain() {
		if(UiManager.loadedFromFile)
			refCount++;
		refCount++;
	}
	/**
	 * Builds a fresh image with the same factory and arguments, takes its texture, clears the
	 * temporary copy so its objects and any slot it took are dropped, then points this object's
	 * region and sprite at the new texture and reapplies the filter.
	 */
	public void reload() {
		CachedImage img = null;
		switch(this.kind) {
		case File:
			img =  fromFile(this.path);
			break;

		case Bin:
			img = fromBytesBin(source.getData(), source.getOffset(index), source.getSize(index), this.source, this.index);
			break;
		case Pure:
			img = fromBytesPure(source.getData(), source.getOffset(index), source.getSize(index),  this.source, this.index);
			break;
			
		case Gray:
			img = fromBytesGray(source.getData(), source.getOffset(index), source.getSize(index),  this.source, this.index);
			break;
			
		case Color:
			img = fromBytesColor(source.getData(), source.getOffset(index), source.getSize(index), this.source, this.index, this.colorIndex);
			break;
		case Atlas:
			// atlas 区域不重新创建，只从区域取回 texture 引用
			this.texture = this.region.getTexture();
			return; 
		case Multi:
			img = fromBin(this.path, source, index);
			break;
			
		case MultiPure:
			img = fromMultiPure(this.path, source, index);
			break;
			
		case MultiGray:
			img = fromMultiGray(this.path, source, index);
			break;
		case MultiColor:
			img = fromMultiColor(this.path, source, index, this.colorIndex);
			break;
		}
		this.texture = img.texture;
		// Must follow the texture copy, because clearRegion also nulls the temporary's texture
		// field.
		img.clearRegion();
		this.region.setTexture(this.texture);
		this.sprite.setTexture(this.texture);
		this.setSmooth(this.smooth);
			
	}
	
	
	/**
	 * Decrements first and acts only at zero or below. File images dispose their own texture and
	 * region; Bin, Pure, Gray, Color, Atlas and Multi hand the index back to their BinResource;
	 * MultiPure, MultiGray and MultiColor do nothing.
	 */
	public void release() {
		refCount--;
		if(refCount>0)
			return;
		switch(this.kind) {
		case File:
			this.dispose();
			break;

		case Bin:
			this.source.releaseImage(this.index);
			break;
			
		case Pure:
			this.source.releaseAlpha(this.index);
			break;
			
		case Gray:
			this.source.releaseGray(this.index);
			break;
			
		case Color:
			this.source.removeImage(this.index, this.colorIndex);
			break;
			
		case Atlas:
			this.source.releaseImage(this.index);
			break;
			
		case Multi:
			this.source.releaseImage(this.index);
			break;
		case MultiPure:
			break;
		case MultiGray:
			break;
		case MultiColor:
			break;
		}
	}
	/**
	 * Frees the GL texture but keeps region, sprite and slot so reload can refill them. Atlas only
	 * drops the reference, since the atlas owns its texture; the Multi colour kinds fall to
	 * default and keep theirs. Failures are ignored.
	 */
	public void disposeTexture() {
		switch(this.kind) {
			case File:
			case Bin:
			case Pure:
			case Gray:
			case Color:
			case Multi:
				if(this.texture!=null) 
				{
					try {
						texture.dispose();
						texture=null;
					} catch (Exception e) {}
				}
				break;
			case Atlas:
				this.texture = null;
				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * Every kind but Atlas has its texture disposed, including the Multi colour kinds; a null
	 * texture throws inside the try and is ignored. The following clearRegion leaves nothing for
	 * reload to rebind.
	 */
	public void dispose() {
		switch(this.kind) {
			case Atlas:
				this.texture = null;
				break;
			default:{
				try {
					texture.dispose();						
					texture=null;
				} catch (Exception e) {}
				break;
			}
		}
		clearRegion();
	}
	
	/**
	 * Also frees the slot, so a cleared image is no longer touched by reloadAll, disposeAll or
	 * releaseAll.
	 */
	public void clearRegion() {
		this.region = null;
		this.sprite = null;
		this.regionHolder = null;
		this.drawable = null;
		clearSlot(this.slotIndex);
		this.slotIndex = -1;
		this.texture = null;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public ResourceType getKind() { 
		return kind;
	}
	
}
