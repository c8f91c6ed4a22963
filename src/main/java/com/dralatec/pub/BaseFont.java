package com.dralatec.pub;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A bitmap font that draws with the J2ME anchors of DrawCanvas (HCENTER, VCENTER, LEFT, RIGHT, TOP,
 * BOTTOM) in top-down coordinates.
 */
public class BaseFont {
	public BitmapFont font;

	/** Loads the BMFont file (.fnt, with its page images beside it) from the internal files. */
	public BaseFont(String name) {
		font = new BitmapFont(Gdx.files.internal(name), false);
	}

	/**
	 * The glyphs come from the BMFont file specFile, or from libGDX's built-in font when it is
	 * null; the font is scaled so that a line is size pixels high. familyName and style name the
	 * font as J2ME does and pick nothing more here.
	 */
	public BaseFont(String familyName, int style, int size, String specFile) {
		font = specFile == null ? new BitmapFont() : new BitmapFont(Gdx.files.internal(specFile), false);
		// Float division: a line height of 20 with size 30 gives scale 1.5.
		font.setScale(size / font.getLineHeight());
	}

	public void dispose() {
		font.dispose();
	}

	/** x and y are the anchor point; y grows downwards. */
	public void drawString(SpriteBatch batch, String str, int x, int y, int anchor) {
		TextBounds bounds = font.getBounds(str);
		float left = x;
		float top = y;
		// RIGHT wins when both RIGHT and HCENTER are set. With neither, x is the left edge.
		if ((anchor & DrawCanvas.RIGHT) != 0) {
			left -= bounds.width;
		} else if ((anchor & DrawCanvas.HCENTER) != 0) {
			left -= bounds.width / 2;
		}
		// BOTTOM wins over VCENTER. With neither, y is the top.
		if ((anchor & DrawCanvas.BOTTOM) != 0) {
			top -= bounds.height;
		} else if ((anchor & DrawCanvas.VCENTER) != 0) {
			top -= bounds.height / 2;
		}
		// BitmapFont draws down from y, the top of the capitals, in the bottom-up system.
		font.draw(batch, str, left, DrawCanvas.getY((int) top));
	}
}
