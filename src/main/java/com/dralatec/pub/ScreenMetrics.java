/*
 * Holds screen size and scale values that GameApp.updateScreenScale overwrites at startup, plus
 * layout constants derived from them. The final fields are computed once, when the class loads,
 * from the initial 800x480. Later changes to screenWidth or screenHeight therefore do not update
 * them.
 */
package com.dralatec.pub;

import st.config.Config;

public abstract class ScreenMetrics {
	public final static int backKey = Config.KeyBack;
	public static int screenWidth = 800;
	public static int screenHeight = 480;
	public static float widthRatio = screenWidth / 800f;
	public static float heightRatio = screenHeight / 480f;
	public static float scale = 1f;
	public static FitMode fitMode = FitMode.H;

	/**
	 * False in practice, since screenWidth starts at 800 when this runs.
	 */
	private final static boolean isSmallScreen = screenWidth == 128;

	public final static int buttonHeight = isSmallScreen ? 52 : 77;
	public final static int buttonWidth = isSmallScreen ? 79 : 116;

	public final static int iconSize = isSmallScreen ? 47 : 61;
	public final static int paddingTop = 0;
	public final static int paddingLeft = 0;

	/**
	 * Subtraction binds tighter than the shift: (800 - 116) >> 1 = 342.
	 */
	public final static int centerX = screenWidth - buttonWidth >> 1;
	/**
	 * (480 - 77 - 64) / 3 = 113, giving thirdRowY 113 × 2 + 77 = 303 and bottomRowY 303 + 77 / 2 =
	 * 341.
	 */
	public final static int rowGap = (screenHeight - buttonHeight - (isSmallScreen ? 50 : 64)) / 3;

	/**
	 * Non-zero only for the listed widths; at 800 this, lineHeight and fontPadding are all 0.
	 */
	public final static int leftInset = (screenWidth == 128) ? 6 : (screenWidth == 176) ? 5 : (screenWidth == 208) ? 21 : (screenWidth == 240) ? 27 : (screenWidth == 320) ? 67 : 0;

	public final static int thirdRowY = rowGap * 2 + buttonHeight;

	public final static int lineHeight = screenWidth == 128 ? 60 : (screenWidth == 176) ? 75 : (screenWidth == 208) ? 91 : (screenWidth == 240) ? 117 : (screenWidth == 320) ? 157 : 0;

	public final static int bottomRowY = thirdRowY + (buttonHeight - paddingTop) / 2;

	public final static int fontPadding = (screenWidth == 128) ? 14 : (screenWidth == 176) ? 16 : (screenWidth == 208) ? 16 : (screenWidth == 240) ? 25 : (screenWidth == 320) ? 33 : 0;

	public final static int cellWidth = screenHeight > 160 ? 16 : 10;
	public final static int cellHeight = screenHeight > 160 ? 16 : 10;
	/**
	 * Integer division plus one: 170 / 16 = 10, so 11 cells.
	 */
	public final static int cellCountX = ((screenHeight >= 320 ? 170 : 120) / cellWidth) + ((screenHeight >= 320 ? 170 : 120) / cellWidth != 0 ? 1 : 0);
	/**
	 * 110 / 16 = 6, plus 1 because 50 / 16 is non-zero, so 7 cells.
	 */
	public final static int cellCountY = ((screenHeight >= 320 ? 110 : 50) / cellHeight) + ((screenHeight >= 320 ? 50 : 110) / cellHeight != 0 ? 1 : 0);
}
