package com.dralatec.pub.os;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.DCFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.analytics.AnalyticsClient;
import com.dralatec.cache.BinResource;
import com.dralatec.cache.FileLocation;
import com.dralatec.crypto.DesCipher;

import st.config.Config;

/**
 * The game's access to the Android device: dialogs, toasts, text input, storage, network state and
 * the activity. The dialogs and toasts are built on the UI thread through uiThread.
 */
public abstract class AndroidPlatform {
	/** Posts work to the UI thread. */
	public static Handler uiThread;
	/** Keys that the English input dialog accepts. */
	public static char[] passwordchars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_".toCharArray();

	protected final AndroidApplication application;
	final Context appContext;
	AlertDialog dlg;
	/**
	 * dismissInputDialog closes this one and sets it to null.
	 */
	AlertDialog AlertDlg;
	Toast toast;
	/** 0 while the write test runs, 1 when external storage took a write, -1 when it did not. */
	int SDCardWriteStatus = 0;

	public AndroidPlatform(AndroidApplication application) {
		this.application = application;
		this.appContext = application;
		// uiThread is static and replaced by each new instance. It posts to the main looper
		// whichever thread builds this.
		uiThread = new Handler(Looper.getMainLooper());
	}

	public abstract void Exit();

	public abstract void volumeUp();

	public abstract void volumeDown();

	public abstract void enableTalkingData();

	public abstract void disableTalkingData();

	public abstract AnalyticsClient getTalkingData();

	/** Logs the command and sub-command of each packet sent to the game server. */
	public static void recordCmdLog(int cmd, int subCmd) {
		Gdx.app.log("CmdLog", cmd + "," + subCmd);
	}

	/** The folder on external storage that holds the game's data (binDirectory is it + "/m4/"). */
	public String getPackageName() {
		return "cndcolor";
	}

	/** Resolves like BinResource.resolveFile, as a handle whose child images take their stored names. */
	public FileHandle getEncodeFileHandle(String path, FileLocation location, boolean allowFallback, String extension) {
		FileHandle file = BinResource.resolveFile(path, location, allowFallback);
		return new DCFileHandle(file.path(), file.type(), extension);
	}

	public NetworkType getNetWorkStatus() {
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as NO.
		if (info == null || !info.isConnected())
			return NetworkType.NO;
		// Any connected type other than Wi-Fi counts as Mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.Mobile;
	}

	public boolean haveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Starts the write test; getSDCardWriteStatus tells its result. */
	public void checkSDCardWrite() {
		// Reset before the test thread starts, so a caller polling sees 0 until the test ends.
		SDCardWriteStatus = 0;
		new SdCardWriteTest(this).start();
	}

	public int getSDCardWriteStatus() {
		return SDCardWriteStatus;
	}

	/** Sets the address that the version check posts to. */
	public void setUpdateUrl(String url) {
		Config.CheckVersionUrl = url;
	}

	public void showShortToast(String text) {
		uiThread.post(new ToastRunnable(this, text));
	}

	public void openUri(String url) {
		uiThread.post(new OpenUrlTask(this, url));
	}

	public void showConfirmBox(String title, String message, String yes, String no, ConfirmCallback callback) {
		uiThread.post(new ConfirmDialog(this, title, message, yes, no, callback));
	}

	public void getTextInput(String text, Input.TextInputListener listener) {
		uiThread.post(new TextInputRunnable(this, text, listener));
	}

	/** Text input that takes only the keys in passwordchars. */
	public void getTextInputForEng(String text, Input.TextInputListener listener) {
		uiThread.post(new PasswordInputRunnable(this, text, listener));
	}

	public void dismissInputDialog() {
		if (AlertDlg != null) {
			AlertDlg.dismiss();
			AlertDlg = null;
		}
	}

	/** The machine code: the device's Android id. */
	public String getID() {
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** DES with the cipher's own key, as hex; "" when it fails. */
	public String getEncryptString(String text) {
		try {
			// A new cipher per call. Any exception gives "", so an empty result may mean failure.
			return new DesCipher().encrypt(text);
		} catch (Exception e) {
			return "";
		}
	}

	public String getDecryptString(String text) {
		try {
			// As with encryption, a failure gives "", the same as an empty result.
			return new DesCipher().decrypt(text);
		} catch (Exception e) {
			return "";
		}
	}

	public void setTitle(final String title) {
		// Activity.setTitle touches the window, so it is posted to the UI thread.
		uiThread.post(new Runnable() {
			@Override
			public void run() {
				application.setTitle(title);
			}
		});
	}
}
