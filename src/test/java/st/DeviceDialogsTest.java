/*
 * Checks the device helpers that the game reaches through GameApp.platform, under Robolectric,
 * against an STA activity that GameHost.launch starts fresh before each test. Each platform call
 * is followed by running the main looper, so its toast or dialog exists before the test reads it
 * back through the Robolectric shadows. Text input answers are collected by a single listener
 * whose list grows in call order, and network status is driven by swapping the shadow
 * ConnectivityManager's active network.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.os.NetworkType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The device helpers that the game's jobs call through GameApp.platform: toast, exit confirm, text input, network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsTest {
	private STA sta;
	/**
	 * Filled in call order, so the second dialog's answer is typed.get(1).
	 */
	private final List<String> typed = new ArrayList<String>();
	private final Input.TextInputListener listener = new Input.TextInputListener() {
		public void input(String text) {
			typed.add(text);
		}

		public void canceled() {
		}
	};

	@Before
	public void launch() {
		// Each test gets a new activity and the static game state reset, so the dialogs and
		// started intents of one test do not leak into the next.
		sta = GameHost.launch();
	}

	private static void idle() {
		// The platform's toasts and dialogs run on the main looper; running it makes them visible
		// to the shadows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void toastAndExitConfirm() {
		GameApp.platform.showShortToast("当前正在使用WIFI网络");
		idle();
		assertEquals("当前正在使用WIFI网络", ShadowToast.getTextOfLatestToast());

		GameApp.platform.Exit();// the back key on the login screen
		idle();
		// The negative button finishes the activity without starting any other.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(sta).getNextStartedActivity());
		assertTrue(sta.isFinishing());

		GameApp.platform.Exit();
		idle();
		// The positive button starts a view intent for the forum's address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent forum = shadowOf(sta).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals("http://bbs.c1wan.com", forum.getDataString());
	}

	private EditText inputDialog() {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's custom view is the edit box that the answer is typed into.
		return (EditText) shadowOf(dialog).getView();
	}

	@Test
	public void textAndPasswordInputReturnWhatIsTyped() {
		GameApp.platform.getTextInput("", listener);
		EditText edit = inputDialog();
		edit.setText("新的名字");
		// The done action hands the text to the listener and dismisses the dialog, with no button
		// pressed.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("新的名字", typed.get(0));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		GameApp.platform.getTextInputForEng("", listener);
		edit = inputDialog();
		// Feeds the whole ten-character string through the key listener's filter: the space, the
		// Chinese character and the exclamation mark are dropped, leaving "pass_01".
		CharSequence kept = ((NumberKeyListener) edit.getKeyListener()).filter("pass 中_01!", 0, 10, new SpannableStringBuilder(), 0, 0);
		assertEquals("pass_01", kept.toString());// keys outside AndroidPlatform.passwordchars are dropped
		edit.setText("pass_01");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("pass_01", typed.get(1));
	}

	@Test
	public void networkStatusFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) sta.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NetworkType.WIFI, GameApp.platform.getNetWorkStatus());
		// With no active network at all the status is NO, not an error.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(NetworkType.NO, GameApp.platform.getNetWorkStatus());
	}
}
