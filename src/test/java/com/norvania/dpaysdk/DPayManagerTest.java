package com.norvania.dpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DPayManagerTest extends BillingTestBase {

	@Test
	public void initOpensSessionAndLoadsAppDetail() {
		// An account is stored already, so init asks for the app detail alone.
		Application app = RuntimeEnvironment.getApplication();
		// commit() writes before init runs, so init already finds the stored account under "u" in
		// the "payment" preferences.
		app.getSharedPreferences("payment", Context.MODE_PRIVATE).edit().putString("u", "alice").commit();
		DPayManager.init(app);
		// The first request meets an unknown session, the server's own public key replaces the
		// SDK's, then a session opens and the request is sent again.
		waitFor(() -> DPayManager.isAppDetailLoaded());

		// The session id the client ends up with must be one the server opened.
		assertTrue(server.hasSession(DPayManager.getSessionId()));
		assertEquals(100001, DPayManager.getAppDetail().getAppId());
		assertEquals("Game client", DPayManager.getAppDetail().getAppName());
	}

}
