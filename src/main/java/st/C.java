/*
 * Integer constants for the game modes and for how many of each kind of graphics and audio
 * resource there are.
 */
package st;

public class C {
 
	 
	
	/**
	 * Shares the value 0 with MODE_SPLASH, so a mode field cannot tell these two apart.
	 */
	public static final int XMODE_UI = 0;//动态UI
	public static final int MODE_SPLASH = 0;
	public static final int MODE_START = 1;
	public static final int MODE_LOGO = 2;
	public static final int MODE_PLAY = 3;
	public static final int MODE_LOADING = 4;
	
	public static final int MODE_DEMO = 5;
	public static final int MODE_UI_PREVIEW = 6;
	public static final int MODE_GAMEMAIN = 7;
	public static final int MODE_UPDATE = 8;
	public static final int MODE_VIDEO = 9;

    public static final int MODE_SDKLogin = 10;

	 
	/*
	 * OPENGL图片资源
	 */
	public static final int FontNums=1;
	public static final int SoundNums=1;
	public static final int MusicNums=1;
	public static final int StaticImageNums=10;
	public static final int ParticleNums=1;
	public static final int ParticleCocos2dNums=1;
	
}
