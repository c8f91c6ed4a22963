/*
 * Holds the frames of one sprite group. loadFrames parses their image ids, banks and offsets from
 * a byte buffer, and drawGroup fetches the images on the first draw and then renders every frame
 * through drawFrame. combineFlip folds each frame's own transform code into the group's. The
 * static readers are the big-endian helpers FrameAnimator also uses, and release drops images and
 * frame arrays, so loadFrames must run again before the next drawGroup.
 */
package com.dralatec.anim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;

import st.Tools;

public class SpriteGroup {
	protected int offsetY;
	protected int offsetX;
	protected int groupId = 0;

	protected int clipWidth;
	protected int clipHeight;

	private int frameCount;

	private BinResource spriteData = null;
	protected CachedImage[] images = null;
	private int [] banks;

	private int[] frameIndexes;
	private int[] frameXs;
	private int[] frameYs;

	protected SpriteGroup(int id) {
		groupId = id;
	}
	
	/**
	 * Combines two transform codes through a fixed table, and 0 on either side returns the other
	 * code unchanged. Examples: (1,2) gives 3, (4,5) gives 2 but (5,4) gives 1, and (1,1) gives 0
	 * while (5,5) gives 3. Codes outside 1 to 7 match no case and return their sum.
	 */
	public static int combineFlip(int source, int addictive){
		if(source==0)
			return addictive;
		else if(addictive==0)
			return source;
		
		// combinations outside the table fall back to the sum
		int result=source+addictive;
	    switch(source)
	    {
	        case 1:
	            switch(addictive)
	            {
	                case 1: result=0; break;
	                case 2: result=3; break;
	                case 3: result=2; break;
	                case 4: result=5; break;
	                case 5: result=4; break;
	                case 6: result=7; break;
	                case 7: result=6; break;
	            }
	            break;
	        case 2:
	            switch(addictive)
	            {
	                case 1: result=3; break;
	                case 2: result=0; break;
	                case 3: result=1; break;
	                case 4: result=6; break;
	                case 5: result=7; break;
	                case 6: result=4; break;
	                case 7: result=5; break;
	            }
	            break;
	        case 3:
	            switch(addictive)
	            {
	                case 1: result=2; break;
	                case 2: result=1; break;
	                case 3: result=0; break;
	                case 4: result=7; break;
	                case 5: result=6; break;
	                case 6: result=5; break;
	                case 7: result=4; break;
	            }
	            break;
	        case 4:
	            switch(addictive)
	            {
	                case 1: result=6; break;
	                case 2: result=5; break;
	                case 3: result=7; break;
	                case 4: result=0; break;
	                case 5: result=2; break;
	                case 6: result=1; break;
	                case 7: result=3; break;
	            }
	            break;
	        case 5:
	            switch(addictive)
	            {
	                case 1: result=7; break;
	                case 2: result=4; break;
	                case 3: result=6; break;
	                case 4: result=1; break;
	                case 5: result=3; break;
	                case 6: result=0; break;
	                case 7: result=2; break;
	            }
	            break;
	        case 6:
	            switch(addictive)
	            {
	                case 1: result=4; break;
	                case 2: result=7; break;
	                case 3: result=5; break;
	                case 4: result=2; break;
	                case 5: result=0; break;
	                case 6: result=3; break;
	                case 7: result=1; break;
	            }
	            break;
	        case 7:
	            switch(addictive)
	            {
	                case 1: result=5; break;
	                case 2: result=6; break;
	                case 3: result=4; break;
	                case 4: result=3; break;
	                case 5: result=1; break;
	                case 6: result=2; break;
	                case 7: result=0; break;
	            }
	            break;
	    }
	    return result;
	}
	
	/**
	 * frameTrans decides which scale factor applies to which image side, groupTrans moves the
	 * origin and the draw position, and combineFlip merges the two codes into the single code
	 * passed to drawImage.
	 */
	public static void drawFrame(CachedImage image, int frameIndex, int originX,
			int originY, int drawX, int drawY, int offsetX, int offsetY,
			int clipWidth, int clipHeight, float factor, 
			float yFactor, int argb, int alpha, int frameTrans, int groupTrans) {

			image.region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

			int width = image.width;
			int height = image.height;
			// Example: a 20-pixel-wide image with factor 1.5 gives nWidth 30; the cast truncates,
			// so factor 0.33 gives 6.
			int nWidth =(int)(factor*width);
			int nHeight =(int)(yFactor*height);
			
			// rotated frames scale the axes crosswise, the others swap the source dimensions
			switch(frameTrans)
			{
			case 4:
			case 5:
			case 6:
			case 7:
				nWidth=(int)(yFactor*width);
				nHeight=(int)(factor*height);
				break;
			default:
				int temp=height;
				height=width;
				width=temp;
				break;
			}
			
			
			int trans=combineFlip(frameTrans, groupTrans);

			// Compound assignments such as drawX -= clipWidth*factor compute in float and truncate
			// back to int; for code 0, clipWidth 40 with factor 0.5 moves drawX left by 20. Codes
			// 1 to 3 mirror originX and/or originY within offsetX or offsetY, using width and
			// height after the swap above. Codes 4 to 7 also exchange the roles of X and Y.
			switch(groupTrans)
			{
			case 0:
				drawX-=clipWidth*factor;
				drawY-=clipHeight*yFactor;
				break;
			case 1:
				// Example: offsetY 50, originY 10 and width 8 mirror originY to 32.
				originY=offsetY-originY-width;
				drawX-=clipWidth*factor;
				drawY+=(clipHeight-offsetY)*yFactor;
				break;
			case 2:
				originX=offsetX-originX-height;
				drawX+=(clipWidth-offsetX)*factor;
				drawY-=clipHeight*yFactor;
				break;
			case 3:
				originX=offsetX-originX-height;
				originY=offsetY-originY-width;
				drawX+=(clipWidth-offsetX)*factor;
				drawY+=(clipHeight-offsetY)*yFactor;
				break;
			case 4:
				drawX-=clipHeight*yFactor;
				drawY-=clipWidth*factor;
				int temp=originX;
				originX=originY;
				originY=temp;
				break;
			case 5:
				drawX+=(clipHeight-offsetY)*yFactor;
				drawY-=clipWidth*factor;
				temp=originX;
				originX=offsetY-originY-width;
				originY=temp;
				break;
			case 6:
				drawX-=clipHeight*yFactor;
				drawY+=(clipWidth-offsetX)*factor;
				temp=offsetX-height-originX;
				originX=originY;
				originY=temp;
				break;
			case 7:
				temp=offsetY-originY-width;
				originY=offsetX-originX-height;
				drawX+=(clipHeight-offsetY)*yFactor;
				drawY+=(clipWidth-offsetX)*factor;
				originX=temp;
				break;
			}
			
			
			// An argb of 0xffffffff skips setArgb, but alpha is set on every call.
			if ( argb != 0xffffffff )
				image.setArgb( argb );
			image.setAlpha(alpha);

			// The final position adds the origin scaled by the same factors, then truncates to
			// int.
			GameApp.graphics.drawImage(
					image,
					(int)(drawX + (float)originX*factor),
					(int)(drawY + (float)originY*yFactor),
					nWidth, nHeight,
					20,
					trans);
	}

	/**
	 * Masks to 0..255, so byte -1 reads as 255.
	 */
	public static int readUnsignedByte(byte[] data, int pos) {
		return data[pos] & 0xff;
	}

	/**
	 * Big-endian: the first byte is the high byte and keeps its sign, and the second is masked to
	 * 0..255. Example: bytes 0xFF, 0x10 give -240.
	 */
	public static short readShort(byte[] data, int pos) {
		return (short) ((data[pos++] << 8) | (data[pos++]&0xff));
	}

	public static int readUnsignedShort(byte[] data, int pos) {
		return readShort(data, pos) & ~0;
	}
	
	/**
	 * Keeps Java's byte sign, giving -128 to 127.
	 */
	public static int readSignedByte(byte[] data, int pos) {
		return data[pos];
	}

	/**
	 * Reads one count byte, four 2-byte fields (offsetX, offsetY, clipWidth, clipHeight), then 7
	 * bytes per frame: a 2-byte index, a 1-byte bank, a 2-byte x and a 2-byte y. A group of n
	 * frames therefore spans 9 + 7n bytes, and the returned position is where FrameAnimator
	 * continues reading.
	 */
	protected int loadFrames(byte[] data, int offset) {
		int pos = offset;
		try {
			frameCount = readUnsignedByte(data, pos);
			pos += 1;

			offsetX = readUnsignedShort(data, pos);
			pos += 2;

			offsetY = readUnsignedShort(data, pos);
			pos += 2;

			clipWidth = readShort(data, pos);
			pos += 2;

			clipHeight = readShort(data, pos);
			pos += 2;

			//-----------------------------------------
			// load frame indexes and their offsets
			//-----------------------------------------
			frameIndexes = new int[frameCount];
			frameXs = new int[frameCount];
			frameYs = new int[frameCount];
			banks = new int[frameCount];
			
			for (int i = 0; i < frameCount; i++) 
			{
				frameIndexes[i] = readUnsignedShort(data, pos);
				pos += 2;
				
				banks[i]=readUnsignedByte(data, pos);
				pos++;
				
				frameXs[i] = readShort(data, pos);
				pos += 2;

				frameYs[i] = readShort(data, pos);
				pos += 2;
			}
		} catch (Exception e) {
			// Any exception, such as reading past the end of the buffer, is only logged; the
			// position reached so far is returned, and fields already read stay set.
			Gdx.app.debug("SimpleGroup", e.getMessage());
		}
		return pos;
	}

	/**
	 * Releases the first frameCount images, then zeroes the count and drops every frame array.
	 */
	protected void release() {
		if ( images != null )
		{
			for ( int i = 0; i < frameCount; i++ )
			{
				if ( images[i] != null )
				{
					images[i].release();
					images[i] = null;
				}
			}
			images = null;
		}
		frameCount = 0;
		offsetX = 0;
		offsetY = 0;
		frameIndexes = null;
		frameXs = null;
		frameYs = null;
		spriteData = null;
		banks=null;
	}

	/**
	 * Images are fetched once, on the first draw after loading, and reused afterwards. Both loops
	 * run from the last frame to the first, so frame 0 is drawn last.
	 */
	protected void drawGroup(int drawX, int drawY, int transition,float factor,float yFactor, int argb, int alpha) {
		if (images == null) {
			images = new CachedImage[frameCount];
			for (int i = frameCount - 1; i >= 0; i--) {
				int id = frameIndexes[i] & 0x0fff;
				images[i] = Tools.loadImageFromBinForSeq( banks[i], id);
			}
		}
		for (int i = frameCount - 1; i >= 0; i--) 
		{
			// Each index packs the image id in its low 12 bits and a transform code in bits 12 to
			// 14; for example, 0x3005 gives id 5 and code 3.
			int frameIndex = frameIndexes[i] & 0x0fff;
			int flipInfo = (frameIndexes[i] >> 12) & 0x07;
			drawFrame(images[i], frameIndex, frameXs[i], frameYs[i], drawX,
						drawY, offsetX, offsetY, clipWidth, clipHeight,factor, yFactor, argb, alpha, flipInfo, transition);
		}
	}
}
