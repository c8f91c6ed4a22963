/*
 * Activity that plays the bundled data/logo.mp4 on a SurfaceView and reports the end to
 * GSPlay.onVideoEnd. onCreate only sets up the layout and registers for surface callbacks; the
 * MediaPlayer is created in surfaceCreated, once a drawing surface exists. onCompletion, the
 * start-failure path in surfaceCreated and onDestroy each release the player, finish the activity
 * and call onVideoEnd, while onError only finishes.
 */
package com.dralatec.pub.os;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;

import st.GSPlay;
import st.STA;

public class SurfaceVideo extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer = null;
	@Override
	public void onCompletion(MediaPlayer mp) {
		Gdx.app.error("SurfaceVideo", "onCompletion");
		if(this.mediaPlayer.isPlaying()){
			this.mediaPlayer.stop();
		}
		// The activity is hidden and the player released before finish is requested, and
		// GSPlay.onVideoEnd is called last.
		this.setVisible(false);
		this.mediaPlayer.release();
		this.finish();
		GSPlay.onVideoEnd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(STA.SurfaceView);
		surfaceView = (SurfaceView) findViewById(STA.SurfaceViewID);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 为surfaceHolder添加一个回调监听器
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
		surfaceHolder.setSizeFromLayout();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// If onCompletion or the failure path in surfaceCreated already released the player,
			// isPlaying throws here and the catch skips the rest, so onVideoEnd is not called
			// twice; a null player, when no surface was created, also lands in the catch.
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.release();

			this.finish();
			this.setVisible(false);
			GSPlay.onVideoEnd();
		} catch (Exception e) {
			
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.finish();
		System.out.println("onError : " + what + " : " + extra);
		// Returning false marks the error as unhandled, so MediaPlayer goes on to call
		// onCompletion.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnSeekCompleteListener(new SeekCompleteListener(this));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A recreated surface gets a fresh player that restarts the video, and the earlier player
		// is released first so that only one player holds the display.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 设置显示视频的SurfaceHolder
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnPreparedListener(this);
		try {
			AssetFileDescriptor afd;
			afd = STA.active.getApplicationContext().getAssets().openFd("data/logo.mp4");
			// Assets are packed inside the application package, so the start offset and the length
			// mark where the video lies within that file.
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// Synchronous prepare on the UI thread; any failure ends the activity without
			// playing the video.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			this.finish();
			GSPlay.onVideoEnd();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}
}
