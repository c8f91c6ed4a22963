package com.norvania.dpaysdk;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.server.BillingServer;
import com.norvania.dpaysdk.utils.JniUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts each payment test with a fresh SDK (its statics cleared) against its own billing stand-in. */
public abstract class BillingTestBase {
	protected BillingServer server;

	@Before
	public void startServer() throws Exception {
		// The SDK keeps its context, session and device data in statics: each test starts without.
		clear(DPayManager.class, "applicationContext");
		clear(DPayUserSession.class, "instance");
		clear(DeviceInfo.class, "instance");
		// The app id and key of the manifest's meta-data.
		server = new BillingServer("100001", "demo-app-key");
		// Every request from the SDK goes to this test's server.
		PayApi.serverUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs posted main-thread work; the sleep lets the SDK's background threads move on.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stores the account as the SDK keeps it for its automatic login (the password hidden). */
	protected static void storeAccount(String name, String password) {
		DPayUserSession.getInstance().setAccount(name);
		// Encrypted, then Base64 without line breaks; storedPassword undoes it in reverse order.
		DPayUserSession.getInstance().setPassword(Base64.encodeToString(JniUtils.encrypt(password.getBytes()), Base64.NO_WRAP));
	}

	/** Signs the server's account in the way the SDK does on start: quick login with the stored name and password. */
	protected static void signIn(BillingServer.User user) {
		Application app = RuntimeEnvironment.getApplication();
		// A stored account lets init open the session alone (no account request beside it).
		app.getSharedPreferences("payment", Context.MODE_PRIVATE).edit().putString("u", user.name).commit();
		DPayManager.init(app);
		waitFor(DPayManager::isAppDetailLoaded);
		storeAccount(user.name, user.password);
		DPayManager.login(app);
		waitFor(DPayManager::isUserLoggedIn);
	}

	/** The content of the page on top: the last visible child of the page frame. */
	protected static View shownPage(PageActivity pages) {
		ViewGroup frame = pages.getContentFrame();
		// From the last child down, so the page on top wins over hidden ones below.
		for (int i = frame.getChildCount() - 1; i >= 0; i--) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return frame.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Null into a static field; the instance argument is ignored.
		field.set(null, null);
	}
}
