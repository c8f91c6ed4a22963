/*
 * Global build switches; most are final, while USE_FRAMEBUFFER, UseAndroidInput, platform and
 * enableTalkingData can change at runtime.
 */
package st;

import com.dralatec.pub.Platform;

public class Config {



 
	/**
	 * The game starts in MODE_VIDEO, which is 9 in C.
	 */
	public static final int Start_Mode=C.MODE_VIDEO;

    /**
     * 1000/10 evaluates to 100.
     */
    public static final int TimerTick=1000/10;
	
	public static final boolean KeyList=false;
	
	

	public static final byte DEBUG_PRI=0;
	public static final boolean PRINT_HIGHER_THAN_DEBUG_PRI=true;
	
	public static boolean USE_FRAMEBUFFER=true;
 
 	
 	
	public static final boolean ShowDebug=true;
	 
	public static final boolean SHOW_TOUCH_RECT=false;//是否显示所有可点击矩形的框 

	public static final boolean ReleaseKeyImmediatly=false;//按下后 立即调用按键离开


    public static boolean UseAndroidInput=true;


	public static final boolean SDKLOGIN_BEFORE_UPDATE=true;
 

    public static final  boolean USE_STATIC_CHANNEL_CLASS=true;


    public static final byte VENDOR_NULL=0;
    public static final byte VENDOR_CMCC_MOSUN=1;
    public static final byte VENDOR_CMCC_FLD=2;
    public static final byte VENDOR_CUTC_MOSUN=3;
    public static final byte VENDOR_CUTC_FLD=4;

    public static final byte VENDOR_SamSung=5;

    /**
     * Selects VENDOR_NULL, value 0, from the vendor ids above.
     */
    public static final byte VENDOR=VENDOR_NULL;

	/**
	 * ImageUsedStatistic records nothing while this equals Platform.Android.
	 */
	public static Platform platform = Platform.Android;
	
	/**
	 * Set to true by AndroidFunction.enableTalkingData.
	 */
	public static boolean enableTalkingData = false;
}
