package st;

import com.dralatec.pub.DrawCanvas;

public class Graphics extends DrawCanvas {
	
	
 
	
/**
 * Does nothing.
 */
public void draw2Image() {
}

}
