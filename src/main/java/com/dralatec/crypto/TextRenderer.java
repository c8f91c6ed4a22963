/*
 * Rasterizes styled text into Android bitmaps and uploads them as libGDX textures wrapped in
 * CachedImage. renderStyledTexture runs renderBitmap, which builds spanned text, lays it out with
 * a DynamicLayout and draws an optional shadow under the text. It then runs toTexture, which
 * copies the pixels into a direct buffer and uploads them with glTexImage2D. wrapText separately
 * breaks text into lines through layoutText, splitLines and wrapWords, passing the result back
 * through the static wrappedLines. All state is static and shared by every call: paints cached per
 * size, font metrics, texture limits from the screen size, and one reusable pixel buffer.
 */
package com.dralatec.crypto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.ScreenMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.LinkedList;

import st.STA;

public class TextRenderer {
	/**
	 * Paint cache indexed by (size-10)/2 and filled lazily, so sizes 10 to 49 fit the 20 slots.
	 */
	private static TextPaint paints[] = null;
	/**
	 * Parallel to paints, but filled only by wrapText.
	 */
	private static Paint.FontMetricsInt fontMetrics[] = null;
	/**
	 * Output of the last layoutText call, which wrapText copies out.
	 */
	public static String[] wrappedLines = null;
	private static TextImageCallback callback = null;
	/**
	 * Staging buffer reused for every bitmap within the texture limits, allocated on first use.
	 */
	private static ByteBuffer pixelBytes=null;
	private static IntBuffer pixelInts=null;
	
	private static int maxTextureWidth = 512;
	private static int maxTextureHeight = 512;
	/**
	 * Counts bitmaps too large for the shared buffer; it appears only in the error log.
	 */
	private static int oversizeCount = 0;
	
	/**
	 * Sets the limits from the screen; an 800x480 screen gives 560 by 88 (88.8 truncated), so a
	 * shared buffer of 560*88*4 = 197120 bytes.
	 */
	private static void initPaints(){
		paints=new TextPaint[20];
		fontMetrics = new Paint.FontMetricsInt[20];
		maxTextureWidth = (int) (ScreenMetrics.screenWidth * 0.7f);
		maxTextureHeight = (int) (ScreenMetrics.screenHeight * 0.185f);
	}
	
	public static Bitmap renderBitmap(String text, int width, int height, int size, int color, int shadowColor, boolean bold, boolean underlined, boolean useSpans, 
			int numSpans, int startPos[], int length[], int spanColor[], HAlign hAlign, boolean multiline){
		
		
		if(text.indexOf("\n")>=0)
		{
		}
		// Called on every render, before any work is done.
		if(callback!=null)
			callback.createStringImage();
		
		
		int paintIndex;
		
		if(paints==null)
			initPaints();
		
		// Sizes 14 and 15 both map to index 2 and share whichever paint was created first.
		paintIndex=(size-10)/2;
		
		if(paints[paintIndex]==null)
		{
			// Size 20 gives 28 (28.2 truncated), and a scale of 1.5 then gives 42.
			int textSize=(int)(size*1.41f);
			if(ScreenMetrics.scale!=1.0f)
				textSize=(int)(textSize*ScreenMetrics.scale);
			paints[paintIndex]=new TextPaint(createPaint(null,textSize));
		}
		
		// In both branches, empty text becomes a single space before layout.
		if(multiline)
			text=normalizeNewlines(text);
		else
			if(text.compareTo("")==0)
				text=" ";
			
		
		// The shadow gets its own builder so that per-range colours go only on the main text.
		SpannableStringBuilder builder=new SpannableStringBuilder(text);
		SpannableStringBuilder shadowBuilder=new SpannableStringBuilder(text);
				
		ForegroundColorSpan span;
		
		// Unpacks color as ARGB bytes (alpha in the top byte) and rebuilds the same colour.
		span=new ForegroundColorSpan(Color.argb(color>>24 & 0xff, color>>16 & 0xff, color >>8 & 0xff, color>>0 & 0xff));
		builder.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan shadowSpan=new ForegroundColorSpan(Color.argb(shadowColor>>24 & 0xff, shadowColor>>16 & 0xff, shadowColor >>8 & 0xff, shadowColor>>0 & 0xff));
		shadowBuilder.setSpan(shadowSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		if(bold)
		{
			builder.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			shadowBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(underlined)
		{
			builder.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			shadowBuilder.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		if(useSpans && numSpans>0)
		{
			for(int i=0;i<numSpans;i++)
			{
				// Entries with colour 0 or length 0 are skipped; startPos and length index into
				// the text after normalization.
				if(spanColor[i]==0 || length[i]==0)
					continue;
				span=new ForegroundColorSpan(spanColor[i]);
				
				builder.setSpan(span, startPos[i], startPos[i]+length[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		paints[paintIndex].setAntiAlias(true);
		Alignment align=Alignment.ALIGN_NORMAL;
		
		// Any value other than Middle and Right keeps ALIGN_NORMAL; ALIGN_OPPOSITE is the right
		// edge for left-to-right text.
		switch(hAlign)
		{
			case Left: break;
			case Middle: align=Alignment.ALIGN_CENTER; break;
			case Right: align=Alignment.ALIGN_OPPOSITE; break;
		}
		
		
		// The desired width is the unwrapped width of the whole text, so a smaller positive width
		// makes the layout wrap.
		int textWidth=(int)Math.ceil(DynamicLayout.getDesiredWidth(builder, paints[paintIndex]));
		
		// a positive width limits the layout width
		if(textWidth>width && width>0)
			textWidth=width;
				
		DynamicLayout layout = new DynamicLayout(builder, paints[paintIndex], textWidth, align, 1.0f, 0.0f, false);
		// Single-line bitmaps get 6 extra pixels, split as 3 on each side by the offset below, so
		// the one-pixel shadow shifts stay inside the bitmap.
		Bitmap b=Bitmap.createBitmap(textWidth+(multiline?0:6), layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		int offset=0;
		if(!multiline)
			offset=3;
		// The shadow is drawn only when its alpha byte is non-zero, so passing 0 disables it.
		if((shadowColor>>24 & 0xff)>0)
		{
			// draw the shadow at the four diagonal one-pixel offsets
			DynamicLayout shadowLayout = new DynamicLayout(shadowBuilder, paints[paintIndex], textWidth, align, 1.0f, 0.0f, false);
			// Each pair of translates undoes the last shift and applies the next, drawing at
			// (1,1), (1,-1), (-1,1) and (-1,-1); the final lines return the canvas to its origin
			// before the main text is drawn on top.
			c.translate(offset, 0);
			c.translate(1, 1);
			shadowLayout.draw(c);
			c.translate(-1, -1);
			c.translate(1, -1);
			shadowLayout.draw(c);
			c.translate(-1, 1);
			c.translate(-1, 1);
			shadowLayout.draw(c);
			c.translate(1, -1);
			c.translate(-1, -1);
			shadowLayout.draw(c);
			c.translate(1, 1);
			c.translate(-offset, 0);
		}
		c.translate(offset, 0);
		for(int j=0;j<3;j++)
		{
			layout.draw(c);
		}
		return b;

	}
	
	
	private static Paint createPaint(String resource, int textSize) {
		Paint paint;
		
		paint = new Paint();
		
		paint.setColor(Color.WHITE);
		
		// If loading the typeface throws, the exception is swallowed and the paint keeps its
		// default typeface.
		try {
			paint.setTypeface(Typeface.createFromAsset(STA.active.getAssets(), resource));
		} catch (Exception e) 
		{
		}
		
		paint.setTextSize(textSize);
		return paint;
	}
	
	
	/**
	 * Reports its line list through wrappedLines rather than through the returned size.
	 */
	private static TextBlockSize layoutText(String text, Paint testP, Paint.FontMetricsInt metrics, int maxWidth, int maxHeight, boolean wrap)
	{
		// One line's height, from descent minus ascent.
		int branch=(int)Math.ceil(metrics.descent-metrics.ascent);
		
		wrappedLines=new String[1];
		wrappedLines[0]=text;
		int w,newW;
		
		w=0;
		
		// A zero maxWidth means the width of the whole unwrapped text; otherwise maxWidth is the
		// starting value, and any wrapped line that measures wider raises it.
		if(maxWidth==0)
			w=(int) Math.ceil(testP.measureText(text, 0, text.length()));
		else
			w=maxWidth;
		
		if(wrap)
		{
			
			String lines[]=splitLines(text, maxHeight, maxWidth, testP, metrics);
			
			for(String s:lines)
			{
				newW=(int) Math.ceil(testP.measureText(s,0,s.length()));
				w=newW>w?newW:w;
			}
			
			wrappedLines=lines;
			
		}
		
		return new TextBlockSize(w,branch, wrappedLines.length);
	}
	
	/**
	 * Consumes the bitmap: it is recycled here, so the caller must not use it afterwards; this
	 * needs a current GL context.
	 */
	public static CachedImage toTexture(Bitmap b) {
		CachedImage i;
		int width=b.getWidth();
		int height=b.getHeight();
		// Either dimension over its limit sends the bitmap to a one-off buffer of width*height*4
		// bytes.
		if(width>maxTextureWidth || height>maxTextureHeight)
		{
			// too large for the shared buffer, use a temporary one
			oversizeCount++;
			Gdx.app.error("createImage", oversizeCount+"  "+width+"  "+height);
			ByteBuffer bigPixelBytes = ByteBuffer.allocateDirect(width * height * 4);
			bigPixelBytes.order(ByteOrder.nativeOrder());
			IntBuffer bigPixelInts = bigPixelBytes.asIntBuffer();
			bigPixelInts.position(0);
			
			b.copyPixelsToBuffer(bigPixelInts);
			b.recycle();
			
			bigPixelInts.position(0);
			
			Texture t=new Texture(width, height, Format.RGBA8888);
			t.bind();
			Gdx.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bigPixelInts);
			
			bigPixelInts.clear();
			bigPixelBytes.clear();
			
			i=CachedImage.fromTexture(t);
			return i;
		}
		
		if(pixelBytes==null)
		{
			pixelBytes = ByteBuffer.allocateDirect(maxTextureWidth * maxTextureHeight * 4);
			pixelBytes.order(ByteOrder.nativeOrder());
			pixelInts = pixelBytes.asIntBuffer();
		}
		
		// copyPixelsToBuffer advances the position, so it is reset before the copy and again
		// before the upload, because glTexImage2D reads from the current position.
		pixelInts.position(0);
		
		b.copyPixelsToBuffer(pixelInts);
		b.recycle();
		
		pixelInts.position(0);
	
		// The new texture is bound so that glTexImage2D fills it with the ARGB_8888 bytes as they
		// lie in memory, read as GL_RGBA.
		Texture t=new Texture(width, height, Format.RGBA8888);
		t.bind();
		Gdx.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelInts);
		// clear only resets position and limit for the next call; the bytes stay in place.
		pixelInts.clear();
		pixelBytes.clear();
		
		i=CachedImage.fromTexture(t);
		return i;
	}
	
	
	/**
	 * Returns a non-empty string with the same content, and an empty string as a single space.
	 */
	private static String normalizeNewlines(String s)
	{
	
			if(s.compareTo("")!=0)
			{
				StringBuilder b=new StringBuilder(s);
				int nextPos;
				for(int foundPos=b.indexOf("\n");foundPos!=-1;foundPos=b.indexOf("\n", nextPos))
				{
					if(foundPos==0 || b.charAt(foundPos-1)=='\n')
						nextPos=foundPos+1;
					else
						nextPos=foundPos+1;
					
					if(nextPos>b.length() || foundPos==b.length())
						break;
				}
				return b.toString();
			}
			return " ";
		
		
	}
	
	/**
	 * Greedily breaks one paragraph into lines under width, measuring from the current line start
	 * one character at a time.
	 */
	private static LinkedList wrapWords(Paint paint, String text, int width)
	{
		int lastStart=0;
		int lastAdded=0;
		int lastWidth=0;
		
		
		int len=text.length();
		
		
		LinkedList lines=new LinkedList();
		
		for(int i=1;i<=len;i++)
		{
			lastWidth=(int)Math.ceil(paint.measureText(text, lastStart, i));
			
			// Example: width 100 with "aaa bbb", where "aaa b" first reaches 100 at i=5; the last
			// space is at 3, so the line is "aaa" and the next line starts at the space.
			if(lastWidth>=width) //must break eventually
			{
				String sub=text.substring(0, i);
				lastAdded=sub.lastIndexOf(" ");
				// The space must lie after the line start; otherwise a line starting with a space
				// would break at that same spot again.
				if(lastAdded!=-1 && lastAdded>lastStart) //space found, can break on space
				{
					lines.add(text.substring(lastStart,lastAdded));
					lastStart=lastAdded;
				}
				else //no space found, must break word anyway (too long)
				{
					// Drops the overflowing character unless it is the only one; a single glyph
					// wider than width is kept alone, so every pass adds at least one character
					// and the loop ends.
					if(lastWidth>width && i-1>lastStart) //check whether to add whole word or ignore last character
					{
						lines.add(text.substring(lastStart, i-1));
						lastStart=i-1;
					}
					else
					{
						lines.add(text.substring(lastStart, i));
						lastStart=i;
					}
				}
				// continue measuring right after the new line start
				i=lastStart;
			}
		}
		// Whatever is left after the last break becomes the final line.
		if(lastStart<len)
		{
			lines.add(text.substring(lastStart));
		}

		
		return lines;
		
	}
	
	public static void setCallback(TextImageCallback callback2) {
		callback=callback2;
		
	}

	/**
	 * Width 0 skips width wrapping and splits only on newlines; maxHeight 0 removes the line
	 * limit.
	 */
	public static String[] wrapText(String string, int width, int size) {
		if(paints==null)
			initPaints();
		
		int paintIndex=(size-10)/2;
		
		if(paints[paintIndex]==null)
		{
			int textSize=(int)(size*1.41f);
			if(ScreenMetrics.scale!=1.0f)
				textSize=(int)(textSize*ScreenMetrics.scale);
			paints[paintIndex]=new TextPaint(createPaint(null,textSize));
			fontMetrics[paintIndex]=paints[paintIndex].getFontMetricsInt();
		}
		
		// Also covers paints created by renderBitmap, which never stores metrics.
		if(fontMetrics[paintIndex]==null)
			fontMetrics[paintIndex]=paints[paintIndex].getFontMetricsInt();
		
		layoutText(normalizeNewlines(string), paints[paintIndex], fontMetrics[paintIndex], width, 0, true);
		
		// Returns a fresh array, so changes made by callers leave wrappedLines untouched.
		String[] lines=new String[wrappedLines.length];
		for(int i=0;i<lines.length;i++)
			lines[i]=wrappedLines[i];

		return lines;
	}
	
	private static String[] splitLines(String text, int maxHeight, int maxWidth, Paint paint, Paint.FontMetricsInt metrics)
	{
		// String.split drops trailing empty strings, so text ending in newlines yields no empty
		// last lines.
		String[] splitted=text.split("\n");
		
		LinkedList lines;
		
		int lineHeight=(int)Math.ceil(metrics.descent-metrics.ascent);
		
		// maxHeight 0 gives maxLines 0, which every check below treats as no limit; 100 over a
		// line height of 30 gives 3.
		int maxLines=maxHeight/lineHeight;
		
		if(maxWidth!=0)
		{
			lines=new LinkedList();
			for(String s:splitted)
			{
				
				float w=paint.measureText(s);
				
				
				if((int)Math.ceil(w)>maxWidth)
				{
					LinkedList broken=wrapWords(paint, s, maxWidth);
					lines.addAll(broken);
				}
				else
					lines.add(s);
				
				// Stops reading paragraphs once the limit is reached; a paragraph that wraps past
				// the limit is cut back by the trimming loop, for example 4 lines trimmed to 3.
				if(maxLines>0 && lines.size()>=maxLines) // not enough vertical room
				{
					break;
				}
				
			}
			
			if(maxLines>0 && lines.size()>maxLines) // not enough vertical room
			{
				while(lines.size()>maxLines)
				{
					lines.removeLast();
				}
			}

			

			String[] s2=new String[lines.size()];
			lines.toArray(s2);
			return s2;

		}
		
		// Without width wrapping, only the first maxLines paragraphs are kept.
		if(maxHeight!=0 && splitted.length>maxLines)
		{
			lines=new LinkedList();
			
			for(int i=0;i<maxLines;i++)
				lines.add(splitted[i]);
			
			String[] s2=new String[lines.size()];
			lines.toArray(s2);
			return s2;

		}
		
		
		
		return splitted;
		
		
		
	}
	
	
	/**
	 * Plain single-line, left-aligned text with no width limit; a shadow colour of 0 has alpha 0,
	 * so no shadow is drawn.
	 */
	public static CachedImage renderTexture(String text, int size, int color)
	{
		return renderStyledTexture(text, 0, 0, size, color, 0, false, false,false,0, null, null, null, HAlign.Left, false);
	}
	
	/**
	 * The bitmap from renderBitmap is recycled inside toTexture, so only the CachedImage survives.
	 */
	public static CachedImage renderStyledTexture(String string, int width, int height, int size, int color, int shadowColor, boolean bold, boolean underlined, boolean useSpans, int spans, int startPos[], int length[], int spanColors[], HAlign hAlign, boolean multiline)
	{
		Bitmap b=renderBitmap(string, width, height, size, color, shadowColor, bold, underlined, useSpans, spans, startPos, length, spanColors, hAlign, multiline);
		
		long x=System.currentTimeMillis();
		CachedImage i=toTexture(b);
		return i;
	}
}
