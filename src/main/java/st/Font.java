/*
 * BaseFont subclass that measures text with this.font.getBounds and reports a fixed line height.
 */
package st;

import com.dralatec.pub.BaseFont;

public class Font extends BaseFont {



	public Font(String name) {
		super(name);
	}

	 public Font(String familyName, int style, int size, String specFile) {
		 super(familyName , style , size , specFile );
	}

	 
 
	 /**
	 * char width
	 */
	public float charWidth(char ch) {
		return stringWidth("" + ch);
	}

	public int getHeight() {
		// Always 20, whatever size the constructor was given.
		return 20;
	}

	public float stringWidth(String str) {
		if (str == null)
			return 0;
		return this.font.getBounds(str).width;
	}


}
