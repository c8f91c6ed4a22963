/*
 * Constants for text display: scrolling, dialog line counts, colour markup and line spacing.
 */
package st;

public class ConfigText {
	public static final boolean USE_DEFAULT_SCROLLBAR = false;

	public static final boolean USE_PALETTE=false;
	public static final int[] TEXT_COLOR_PALETTE={0xff0000,0x00ff00};

	public static final byte DEFAULT_DELAY=5;
	public static final byte SCROLL_SPEED=5;
	public static final byte DEFAULT_DIALOG_LINES=2;
	public static final byte DEFAULT_SCROLLBAR_WIDTH=10;
	public static final byte DEFAULT_COLOR_STACK_SIZE=5;
	/**
	 * Holds a backslash followed by n, two characters, not a newline character.
	 */
	public static final String DEFAULT_SEPAR="\\n";
	public static final String DEFAULT_COLOR_SEPAR="|"; //颜色分隔符
	public static final int LineMargin=5; // 行距离

}
