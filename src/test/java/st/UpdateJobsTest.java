package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static st.GameHost.waitFor;

import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.update.ErrorReporter;
import com.dralatec.update.UpdateState;
import com.dralatec.update.VersionChecker;

import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import st.config.Config;
import st.server.ErrorReportServer;
import st.server.UpdateServer;

/** The update's steps against the update and error-report stand-ins: each reply of the version check, downloads, unzips. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	private UpdateServer updates;
	private ErrorReportServer errors;

	@Before
	public void start() throws Exception {
		updates = new UpdateServer(0);
		errors = new ErrorReportServer(0);
		Config.CheckVersionUrl = updates.getCheckVersionUrl();
		Config.ErrorUrl = errors.getUrl();
		Config.SDCardSrcVersion = Config.SrcVerionNecessary;// as UpdateGame.init leaves a first start
		GameHost.launch();
	}

	@After
	public void stop() {
		updates.stop();
		errors.stop();
	}

	private static String binFile(String name) {
		return Gdx.files.external(BinResource.binDirectory + name).readString();
	}

	@Test
	public void versionCheckRepliesNoUpdateNewClientOrNewAddresses() throws Exception {
		assertEquals(UpdateState.UpdateNo, GameHost.checkVersion().getUpdateState());

		updates.mainVersion = 205;
		VersionChecker c = GameHost.checkVersion();
		assertEquals(UpdateState.UpdateMainVersion, c.getUpdateState());
		assertEquals(updates.clientUrl, c.getDownloadUrl());
		updates.mainVersion = 204;

		// the address service (UpdateGame's U_CheckUrl), then the version check at the address it gave
		updates.errorUrl = errors.getUrl() + "?from=address";
		updates.loginPort = 7001;
		String checkUrl = Config.CheckVersionUrl;
		GameApp.platform.setUpdateUrl(updates.getConnectUrl());
		c = GameHost.checkVersion();
		assertEquals(UpdateState.UpdateUrl, c.getUpdateState());
		assertEquals(checkUrl, c.getUpdateUrl());
		assertEquals("127.0.0.1", c.getLoginUrl());
		assertEquals(7001, c.getPort());
		assertEquals(updates.errorUrl, Config.ErrorUrl);
		GameApp.platform.setUpdateUrl(c.getUpdateUrl());
		assertEquals(UpdateState.UpdateNo, GameHost.checkVersion().getUpdateState());
	}

	@Test
	public void newResourcesAreDownloadedCheckedAndUnzippedIntoTheBinFolder() throws Exception {
		updates.publish(213, "a.zip", GameHost.zip("lua/a.o", "a = 1"));
		String b = "b = 2";
		while (crc(GameHost.zip("data/b.txt", b)) < 1L << 31)// a CRC32 above the int range
			b += " ";
		updates.publish(214, "b.zip", GameHost.zip("data/b.txt", b));

		VersionChecker c = GameHost.checkVersion();
		assertEquals(UpdateState.UpdateSrc, c.getUpdateState());
		assertEquals(2, c.getResourceCount());
		assertEquals("end", GameHost.downloadAndUnzip(c));
		assertEquals("a = 1", binFile("lua/a.o"));
		assertEquals(b, binFile("data/b.txt"));
		assertEquals(214, Config.SDCardSrcVersion);
		assertEquals(UpdateState.UpdateNo, GameHost.checkVersion().getUpdateState());
	}

	@Test
	public void aDamagedDownloadOrZipFailsAndIsReported() throws Exception {
		byte[] zip = GameHost.zip("lua/a.o", "a = 1");
		updates.publish(213, "a.zip", zip);
		zip[zip.length / 2] ^= 1;// damaged on the server after it was listed
		VersionChecker c = GameHost.checkVersion();
		assertEquals("download a.zip", GameHost.downloadAndUnzip(c));

		updates.publish(214, "a.zip", "not a zip".getBytes());
		errors.reports.clear();
		assertEquals("unzip a.zip", GameHost.downloadAndUnzip(GameHost.checkVersion()));
		assertFalse(Gdx.files.external(BinResource.binDirectory + "lua/a.o").exists());
		waitFor(() -> errors.reports.size() == 1);
		assertTrue(errors.reports.get(0).startsWith("80|"));

		ErrorReporter.reportCode(15);
		waitFor(() -> errors.reports.size() == 2);
		assertTrue(errors.reports.get(1), errors.reports.get(1).matches("79\\|robolectric,.*,cndcolor\\|15,0"));
	}

	private static long crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}
}
