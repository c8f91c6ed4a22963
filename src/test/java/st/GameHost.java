package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.update.Downloader;
import com.dralatec.update.ProgressListener;
import com.dralatec.update.UpdateState;
import com.dralatec.update.VersionChecker;
import com.dralatec.update.ZipExtractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import st.config.Config;

/**
 * Runs the game in Robolectric for the tests of its jobs. Robolectric has no GL thread, so GameApp.create and
 * render never run: launch() does the start that Android does, frame() the mode change that each frame of
 * GameApp.render makes, and the update steps below what UpdateGame's screens start, in their order.
 */
public class GameHost {
	private static final GSPlay play = new GSPlay();

	/** Launches st.STA as a new process would (libGDX natives off; the GPU stand-in is stubs/device), SD card in. */
	public static STA launch() {
		GdxNativesLoader.disableNativesLoading = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		play._dispose();
		GameApp.platform = null;
		STA sta = Robolectric.buildActivity(STA.class).setup().get();
		GSPlay.ExternalStoragePath = Gdx.files.getExternalStoragePath();// as GSPlay._init does
		return sta;
	}

	/** The mode change of a frame: a pending GSPlay.setMode takes effect; returns the mode. */
	public static int frame() {
		int before = GSPlay.mode;
		play._changeMode();
		if (GSPlay.mode != before)
			System.out.println("mode " + before + " -> " + GSPlay.mode);
		return GSPlay.mode;
	}

	/** Other threads post their results to the main looper: run it until cond holds. */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int n = 0; n < 1000 && !cond.getAsBoolean(); n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Runs one update step on a thread of its own, as UpdateGame does; returns "end" or "failed". */
	public static String step(Runnable task, Step listener) throws InterruptedException {
		new Thread(task).start();
		return listener.await();
	}

	/** UpdateGame's version check: the local versions to Config.CheckVersionUrl. */
	public static VersionChecker checkVersion() throws InterruptedException {
		Step s = new Step();
		VersionChecker checker = new VersionChecker(s);
		checker.setLocalVersions(Config.MainVersion, Config.SDCardSrcVersion);
		assertEquals("end", step(checker, s));
		return checker;
	}

	/** UpdateGame's download then unzip of each listed resource; the first step that fails, or "end". */
	public static String downloadAndUnzip(VersionChecker c) throws InterruptedException {
		for (int i = 0; i < c.getResourceCount(); i++) {
			Step s = new Step();
			Downloader d = new Downloader(s);
			d.setUrl(Config.DownUrlPrefix + c.getResourceUrl(i));
			d.setChecksum(c.getResourceChecksum(i));
			d.setSize(c.getResourceSize(i));
			if (!"end".equals(step(d, s)))
				return "download " + c.getResourceName(i);
		}
		for (int i = 0; i < c.getResourceCount(); i++) {
			Step s = new Step();
			ZipExtractor z = new ZipExtractor(s);
			z.setPaths(BinResource.binDirectory + "download/" + c.getResourceName(i), BinResource.binDirectory);
			if (!"end".equals(step(z, s)))
				return "unzip " + c.getResourceName(i);
		}
		Config.SDCardSrcVersion = c.getSrcVersion();
		return "end";
	}

	/** Checks and updates until the server has nothing newer; "end" or the step that failed. */
	public static String update() throws InterruptedException {
		for (VersionChecker c = checkVersion(); c.getUpdateState() != UpdateState.UpdateNo; c = checkVersion()) {
			String r = c.getUpdateState() == UpdateState.UpdateSrc ? downloadAndUnzip(c) : "" + c.getUpdateState();
			if (!"end".equals(r))
				return r;
		}
		return "end";
	}

	/** A zip of name, text pairs. */
	public static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** The listener that an update step reports to (UpdateGame in the game): its first answer. */
	public static class Step implements ProgressListener {
		private final CountDownLatch done = new CountDownLatch(1);
		private volatile String result;

		public void end() {
			finish("end");
		}

		public void failed() {
			finish("failed");
		}

		public void setProgress(int p) {
		}

		private synchronized void finish(String r) {
			if (result == null)
				result = r;
			done.countDown();
		}

		public String await() throws InterruptedException {
			assertTrue("the step never ended", done.await(10, TimeUnit.SECONDS));
			return result;
		}
	}
}
