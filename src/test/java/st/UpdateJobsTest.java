package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static st.GameHost.framesUntil;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;

import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import st.channel.Channel;
import st.config.Config;
import st.server.ErrorReportServer;
import st.server.UpdateServer;

/**
 * The update screen's own steps, frame by frame, against the update and error-report stand-ins: each reply of the
 * version check (addresses, nothing newer, new resources, a new client) and a refused download or zip.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	private static final String GAME = "Interface = {}";
	private UpdateServer updates;
	private ErrorReportServer errors;
	private STA sta;

	@Before
	public void start() throws Exception {
		updates = new UpdateServer(0);
		errors = new ErrorReportServer(0);
		Config.CheckVersionUrl = updates.getCheckVersionUrl();
		Config.ErrorUrl = errors.getUrl();
		Config.SDCardSrcVersion = Config.SrcVerionNecessary;// as UpdateGame.init leaves a first start
		sta = GameHost.launch();
	}

	@After
	public void stop() {
		updates.stop();
		errors.stop();
	}

	/** The login's success (Channel's callback) starts the update, whose steps then run in the frames. */
	private void loggedIn() {
		// A non-empty session id is a successful login.
		Channel.cbl.loginReback("1", "session01", "10001");
		framesUntil(() -> GSPlay.mode == C.MODE_UPDATE);
	}

	/** Frames until the update screen reports the error of the step that failed (code 15 with the step's id). */
	private void errorShown(int step) {
		// The server thread appends to reports while this runs, so a snapshot is searched rather
		// than the live list. Each report ends "|15," plus the failed step's id.
		framesUntil(() -> List.copyOf(errors.reports).stream().anyMatch(r -> r.endsWith("|15," + step)));
	}

	/** A tap on the error box's button. */
	private static void tapButton() {
		// The button's centre in the 800 by 480 surface.
		GameHost.touch(MotionEvent.ACTION_DOWN, 400, 340);
		GameHost.touch(MotionEvent.ACTION_UP, 400, 340);
	}

	private static String binFile(String name) {
		return Gdx.files.external(BinResource.binDirectory + name).readString();
	}

	@Test
	public void theAddressServiceThenNothingNewerEntersTheGame() throws Exception {
		GameHost.script("lua/API.o", GameHost.API);
		GameHost.script("lua/Config.o", "");
		GameHost.script("lua/Game.o", GAME);
		// Starting at the address service, whose reply replaces the check-version URL, the login
		// address and the error URL checked below.
		Config.CheckVersionUrl = updates.getConnectUrl();
		updates.errorUrl = errors.getUrl() + "?from=address";
		updates.loginPort = 7001;
		loggedIn();
		framesUntil(() -> GSPlay.mode == C.MODE_GAMEMAIN);
		assertEquals(updates.getCheckVersionUrl(), Config.CheckVersionUrl);
		assertEquals("127.0.0.1", Config.LoginIP);
		assertEquals(7001, Config.LoginPort);
		assertEquals(updates.errorUrl, Config.ErrorUrl);
	}

	@Test
	public void newResourcesAreDownloadedCheckedAndUnzippedIntoTheBinFolder() throws Exception {
		updates.publish(213, "a.zip", GameHost.zip("lua/API.o", GameHost.API, "lua/Config.o", "", "lua/Game.o", GAME));
		String b = "b = 2";
		// Spaces are added until the zip's CRC32 is at least 2^31, a value that does not fit a
		// signed int. Each added space changes the CRC, and about half of all values qualify, so
		// the loop ends quickly.
		while (crc(GameHost.zip("data/b.txt", b)) < 1L << 31)// a CRC32 above the int range
			b += " ";
		updates.publish(214, "b.zip", GameHost.zip("data/b.txt", b));
		loggedIn();
		framesUntil(() -> GSPlay.mode == C.MODE_GAMEMAIN);
		assertEquals(GAME, binFile("lua/Game.o"));
		assertEquals(b, binFile("data/b.txt"));
		assertEquals(214, Config.SDCardSrcVersion);
		// The download folder is gone once the resources are unzipped.
		assertFalse(Gdx.files.external(BinResource.binDirectory + "download").exists());
	}

	@Test
	public void aNewerClientIsOfferedForDownload() throws Exception {
		// A main version newer than the client's.
		updates.mainVersion = 205;
		loggedIn();
		errorShown(UpdateGame.U_UpdateMainVersion);
		tapButton();
		framesUntil(() -> shadowOf(sta).peekNextStartedActivity() != null);
		Intent download = shadowOf(sta).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(updates.clientUrl, download.getDataString());
		// The game is not entered while the newer client is offered.
		assertEquals(C.MODE_UPDATE, GSPlay.mode);
	}

	@Test
	public void aDamagedDownloadOrZipFailsIsReportedAndTriedAgain() throws Exception {
		byte[] zip = GameHost.zip("lua/API.o", GameHost.API, "lua/Game.o", GAME);
		updates.publish(213, "a.zip", zip);
		zip[zip.length / 2] ^= 1;// damaged on the server after it was listed: the checksum refuses it
		loggedIn();
		errorShown(UpdateGame.U_DownloadFile);

		// These bytes pass the download step but fail the unzip.
		updates.publish(213, "a.zip", "not a zip".getBytes());
		tapButton();// retry
		errorShown(UpdateGame.U_UnzipFile);
		assertTrue(List.copyOf(errors.reports).stream().anyMatch(r -> r.startsWith("80|")));
		// Nothing from a failed unzip reaches the bin folder.
		assertFalse(Gdx.files.external(BinResource.binDirectory + "lua/Game.o").exists());
		assertEquals(C.MODE_UPDATE, GSPlay.mode);
	}

	@Test
	public void theErrorBoxsButtonsActOnlyWhileItShows() throws Exception {
		byte[] zip = GameHost.zip("lua/API.o", GameHost.API, "lua/Config.o", "", "lua/Game.o", GAME);
		updates.publish(213, "a.zip", zip);
		zip[zip.length / 2] ^= 1;// damaged on the server after it was listed
		loggedIn();
		errorShown(UpdateGame.U_DownloadFile);
		// Mended, so the retry downloads a sound zip.
		zip[zip.length / 2] ^= 1;// mended
		tapButton();// retry
		// One frame so that the box is gone before the next touch.
		GameHost.frame();
		GameHost.touch(MotionEvent.ACTION_DOWN, 595, 145);// where the box's close button was
		GameHost.touch(MotionEvent.ACTION_UP, 595, 145);
		framesUntil(() -> GSPlay.mode == C.MODE_GAMEMAIN);
		// The touch did nothing: no exit dialog appeared and the activity is not finishing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(sta.isFinishing());
	}

	/**
	 * getValue gives the unsigned 32-bit value as a long, from 0 to 2^32 - 1.
	 */
	private static long crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}
}
