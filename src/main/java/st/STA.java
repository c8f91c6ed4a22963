/*
 * Hosts the libGDX GameApp as an Android activity and forwards each lifecycle callback to Channel.
 * It also records device details for SystemFunction and mutes or restores music as the window
 * loses or regains focus. onCreate must run first: it sets the static active activity used by
 * getLayout and the AudioManager fields read by getNowVolumn. The hasFocus field, set in
 * onWindowFocusChanged, is also read by onResume and onRestart to keep music silent while the
 * window is unfocused.
 */
package st;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cndcolor.m4.dsz.c1wan.R;
import com.dralatec.lua.SystemFunction;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.GameApp;
import com.tendcloud.tenddata.TalkingDataGA;

import st.channel.Channel;

public class STA extends AndroidApplication {
	/**
	 * Guards onCreate so initialization, including super.onCreate, runs at most once per instance.
	 */
	private boolean inited = false;
	public static Activity	active;

	private View view = null;
	
	/**
	 * Music stream volume captured when focus is lost, as a fraction of the maximum, or 0 when
	 * music is off.
	 */
	public static float volume2 = 0f;
	

	public static ViewGroup getLayout()
	{
		return (ViewGroup)active.findViewById(android.R.id.content);
	}
	
	public static float getNowVolumn()
	{
		// Casting before dividing keeps the fraction, so volume 6 of max 15 gives 0.4. AMMAX
		// starts at 1, so the division is defined before onCreate sets it.
		float value = (float)AM.getStreamVolume( AudioManager.STREAM_MUSIC ) / AMMAX;
		return value;
	}
	 
	private int api_level;
	public static AudioManager AM = null;
	public static int AMMAX = 1;
	
	@Override
	protected void onCreate(Bundle bundle) {
		if(!inited)
		{
			inited = true;
			super.onCreate(bundle);
			initialize(new GameApp(new AndroidFunction(this)), true);
			active = this;
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 永不屏幕
			
			api_level = android.os.Build.VERSION.SDK_INT;
			Gdx.app.log("this.getClass().getSimpleName()", "API Level ======= " + api_level);
			Channel.onCreate();

			AM = (AudioManager)active.getSystemService(AUDIO_SERVICE);
			AMMAX = AM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	 		SystemFunction.phoneInfo=android.os.Build.MODEL;//手机型号
	 		SystemFunction.phoneVersion=android.os.Build.VERSION.RELEASE;//系统版本
	 		SystemFunction.phoneId=tm.getDeviceId();
			// LOG_NONE silences later Gdx.app output at every level.
			Gdx.app.setLogLevel(Application.LOG_NONE);
			Gdx.app.error("packageName", getApplicationInfo().packageName);
		}
	}

	protected void onResume() {
		Gdx.app.log("STA", "onResume");
		Channel.onResume();
		super.onResume();
		if(Config.enableTalkingData)
			TalkingDataGA.onResume(this);
		if(!hasFocus)
			Sound.setMusicVolume(0f);
	}
	
	@Override
	protected void onStart() {
		Channel.onStart();
		super.onStart();
		
	}
	
	

	@Override
	protected void onStop() {
		Channel.onStop();
		super.onStop();
	}


	@Override
	protected void onDestroy() {
		Gdx.app.log("STA", "onDestroy");
		Channel.onDestroy();
		// The process is ended right after Channel is notified.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	protected void onPause() {
		Gdx.app.log("STA", "onPause");
		Channel.onPause();
		super.onPause();
		if(Config.enableTalkingData)
			TalkingDataGA.onPause(this);
	}


	
	@Override
	protected void onRestart() {
		Gdx.app.log("STA", "onRestart");
		
		super.onRestart();
		if(api_level > 10)
			super.onResume();
		if(!hasFocus)
			Sound.setMusicVolume(0f);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Gdx.app.error("STA", "onWindowFocus");
		Gdx.app.log("STA", "hasFocus === "+hasFocus);
		this.hasFocus = hasFocus;
		if(!hasFocus)
		{
			volume2 = getNowVolumn();
			Gdx.app.error("STA_onWindowFocusChanged", ""+volume2);
			if(!Sound.bMusicOn())
				volume2=0;
		}

		// Outside the SDK login mode, music returns to full volume only if it is on and had a
		// nonzero level when focus was lost; inside that mode it stays muted.
		if(hasFocus)
		{
			if(GSPlay.mode!=C.MODE_SDKLogin)
			{
				if(Sound.bMusicOn() && volume2 > 0)
				{
					Gdx.app.log("onFocusChanged", volume2+"");
					Sound.setMusicVolume(1f);
				}
			}
			else
				Sound.setMusicVolume(0f);
		}
	}

	private boolean hasFocus;
	public static int  SurfaceViewID =R.id.surface;
	public static int  SurfaceView =R.layout.video_layout;
	public static void setTitle(String string) {
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		DebugLog.debug("keyCode:"+keyCode);
		// Back returns false, marking it as not handled; every other key returns true and counts
		// as handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			DebugLog.debug("keyCode:"+keyCode);
			return false;
		}
		return true;
	}

}
