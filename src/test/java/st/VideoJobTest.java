package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static st.GameHost.frame;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dralatec.pub.os.SurfaceVideo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The intro video: SurfaceVideo plays data/logo.mp4 and its end takes the game from the video to the logo, once. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
	@Test
	public void theVideoPlaysAndItsEndShowsTheLogoOnce() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));// the player takes a 1 s clip
		GameHost.launch();
		GSPlay.setMode(C.MODE_VIDEO);
		frame();

		ActivityController<SurfaceVideo> video = Robolectric.buildActivity(SurfaceVideo.class).setup();
		SurfaceView surface = video.get().findViewById(STA.SurfaceViewID);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());// the window's surface is ready
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(C.MODE_VIDEO, frame());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(video.get().isFinishing());
		assertEquals(C.MODE_LOGO, frame());

		GSPlay.onLoadEnd();
		assertEquals(C.MODE_SDKLogin, frame());
		video.pause().stop().destroy();// tells the end again: the game stays where it is
		assertEquals(C.MODE_SDKLogin, frame());
	}
}
