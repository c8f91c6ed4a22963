package com.dralatec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
import com.dralatec.ui.text.TextImageHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import st.AndroidFunction;
import st.STA;
import st.Tools;
import sun.misc.Unsafe;

/**
 * The UI jobs on a layout that the test writes in the .ui record format: read into its widget tree, then touched through
 * UiManager as LuaUiBinding forwards the game's touches. UiManager.loadUi takes a sprite cache and the spinner images
 * (GL), so the test does its last step itself: the root read by readWidget becomes the manager's root.
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private final List<String> actions = new ArrayList<String>();// "id:gesture" as the listener got them
	private UiManager ui;
	private PanelWidget root;

	@Before
	public void readLayout() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		AndroidApplication app = Robolectric.buildActivity(AndroidApplication.class).create().get();
		Gdx.app = app;
		// the platform's input dialog is as wide as two thirds of the screen
		Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { com.badlogic.gdx.Graphics.class }, (proxy, method, args) -> 800);
		STA.active = app;
		GameApp.platform = new AndroidFunction(app);
		// the loading spinner's images, which the manager loads once for all (GL)
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Field spinner = UiManager.class.getDeclaredField("loadingBackground");
		spinner.setAccessible(true);
		spinner.set(null, ((Unsafe) unsafe.get(null)).allocateInstance(CachedImage.class));

		ui = new UiManager((widget, type) -> actions.add(widget.widgetId + ":" + type));
		panel(1, 800, 480, 0, 0, 3);
		button(2, 20, 20);
		field(3, 20, 120);
		list(4, 300, 200);
		panel(5, 0, 0, 0, 0, 1);// the list's item template
		button(6, 10, 10);
		root = (PanelWidget) ui.readWidget(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		Field rootWidget = UiManager.class.getDeclaredField("rootWidget");
		rootWidget.setAccessible(true);
		rootWidget.set(ui, root);
	}

	@Test
	public void layoutRecordIsReadIntoItsWidgetTree() {
		assertEquals(3, root.children.length);
		Widget button = ui.getWidget(2), field = ui.getWidget(3), list = ui.getWidget(4);
		assertTrue(button instanceof ImageButton2 && field instanceof TextFieldWidget && list instanceof PagedList);
		assertEquals(800, root.width);
		assertEquals(20, button.posX);
		assertEquals(100, button.width);
		assertEquals(120, field.posY);
		// the list's items are copies of its template, laid side by side a page apart, their ids shifted by 1000 each
		((PagedList) list).setItemCount(3);
		assertEquals(3, ((PagedList) list).getPageCount());
		assertEquals(300 + 2 * 400 + 10, ui.getWidget(3006).posX);
		assertEquals(210, ui.getWidget(1006).posY);
		assertEquals(400, ui.getWidget(2005).width);
	}

	@Test
	public void tapOnAButtonClicksIt() {
		assertTrue(ui.onTouchDown(50, 40));
		assertTrue(ui.onTouchUp(50, 40));
		assertEquals("[2:Click]", actions.toString());
	}

	@Test
	public void touchesOutsideTheButtonOrTheValidRectDoNotClick() {
		ui.onTouchDown(50, 40);
		ui.onTouchDragged(300, 40);
		ui.onTouchUp(300, 40);// released off the button
		ui.setClip(0, 100, 800, 380);// Lua SetValidRect: the button lies outside
		assertFalse(ui.onTouchDown(50, 40));
		ui.onTouchUp(50, 40);
		assertTrue(actions.isEmpty());
	}

	@Test
	public void dragOnAPagedListTurnsThePage() {
		PagedList list = (PagedList) ui.getWidget(4);
		list.setItemCount(3);
		drag(350, 320);// 30 px, begun on the first item's button
		assertEquals(0, list.getCurrentPageIndex());
		// the snap back ends in drawn frames (GL); ShowWidgetChild(ui, 4, 1) puts the list on item 1's page at once
		list.scrollToIndex(1);
		drag(650, 500);// 150 px: more than 80
		assertEquals(1, list.getCurrentPageIndex());
		list.scrollToIndex(1);
		drag(350, 450);// toward before the first page
		assertEquals(0, list.getCurrentPageIndex());
		assertTrue(actions.isEmpty());// the drag cancelled the press on the button
	}

	private void drag(int fromX, int toX) {
		ui.onTouchDown(fromX, 230);
		ui.onTouchDragged(fromX + (toX - fromX) / 3, 230);
		ui.onTouchDragged(toX, 230);
		ui.onTouchUp(toX, 230);
	}

	@Test
	public void textEnteredInThePlatformInputReachesTheField() {
		TextFieldWidget field = (TextFieldWidget) ui.getWidget(3);
		ui.onTouchDown(50, 140);
		ui.onTouchUp(50, 140);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		EditText edit = (EditText) shadowOf(dialog).getView();
		// the text image that the field asks for is rendered into a texture (GL): it stands ready in the cache
		String key = "Hero" + 18 + 0xFF000000 + 0;
		Tools.textImages = new HashMap();
		Tools.textImages.put(key, new TextImageHolder(key, null));
		edit.setText(" Hero ");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(dialog.isShowing());
		field.draw(null);// the next frame applies it; a field with no background draws nothing else then
		assertEquals("Hero", field.getText());
		assertEquals("[3:Input]", actions.toString());
	}

	@Test
	public void enableInputOpensAndClosesThePanelsTextInput() {
		root.resetChildLayouts();// Lua EnableInput(ui, 1, true)
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		root.restoreChildLayouts();// EnableInput(ui, 1, false)
		assertFalse(dialog.isShowing());
	}

	// .ui records (gaps/ui.md): big-endian; a size is a float and a unit byte (0 pixels, 1 percent); an image is a bin
	// byte stored minus one and an index, -1 for none; each record ends with its child count.

	private void common(int kind, int id, float w, float h, float x, float y) throws IOException {
		out.writeByte(kind);
		out.writeShort(id);
		px(w, h, 0, 0, x, y);// size, offset, location
		out.write(new byte[] { 0, 0 });// anchored left, top
		out.writeInt(0);
		out.write(new byte[] { 0, 1 });// mask alpha, visible
		out.writeFloat(1);
		out.writeFloat(1);
		out.writeByte(0);// not locked
	}

	private void px(float... values) throws IOException {
		for (float v : values) {
			out.writeFloat(v);
			out.writeByte(0);
		}
	}

	private void noImage() throws IOException {
		out.writeByte(-2);
		out.writeShort(-1);
	}

	private void panel(int id, float w, float h, float x, float y, int children) throws IOException {
		common(0, id, w, h, x, y);
		out.writeInt(0);
		out.writeByte(0);
		noImage();
		out.writeByte(4);
		px(0, 0, 0, 0);
		out.write(new byte[] { (byte) 255, 0 });// image alpha, no border
		out.writeInt(0);
		out.writeByte(0);
		noImage();
		out.write(new byte[] { (byte) 255, 0, 0, (byte) children });// border alpha, no cache, not moveable
	}

	private void button(int id, float x, float y) throws IOException {
		common(2, id, 100, 50, x, y);
		out.writeInt(0);
		out.writeByte(0);
		noImage();
		out.writeByte(4);
		px(0, 0, 0, 0);
		out.writeByte(255);
		noImage();// fore image
		out.writeByte(255);
		px(0, 0, 0, 0);
		out.writeInt(0);// font colour
		out.writeByte(18);
		px(0, 0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeFloat(1);
		out.writeFloat(1);
		out.writeByte(0);
		out.writeInt(0);// down colour
		out.write(new byte[] { 0, 0, 0 });// bold, underline, colour runs
		out.writeUTF("");
		out.write(new byte[] { 1, 0, 0, 0 });// scale on press, no sound, enabled, no children
	}

	private void field(int id, float x, float y) throws IOException {
		common(9, id, 300, 60, x, y);
		out.writeInt(0);
		out.writeByte(0);// no background
		px(0, 0, 0, 0, 0);// line spacing, margins
		out.write(new byte[] { 0, 0, 18 });// text anchors, font size
		out.writeInt(0xFF000000);
		out.writeInt(0);
		out.write(new byte[] { 0, 0, 0, 0 });// single line, bold, underline, colour runs
		out.writeUTF("");
		out.writeUTF("");// hint
		out.write(new byte[] { 0, 0, 0, 0 });// no scroll image, skipped byte, not a password, no children
	}

	private void list(int id, float x, float y) throws IOException {
		common(10, id, 400, 200, x, y);
		out.write(new byte[] { 1, 1, 0 });// a page of 1 row and 1 column, horizontal
		percent(100, 100);// item size
		out.write(new byte[] { 0, 1 });// no items yet, paged
		noImage();
		px(0, 0, 0);
		out.write(new byte[] { (byte) 255, (byte) 255 });
		px(0, 0, 0, 0, 0);// scroll bar
		out.writeFloat(1);
		out.writeFloat(1);
		percent(0, 0, 100, 100);// the paged region
		px(0, 0, 0, 0, 0, 0);// no focus region, no fixed gaps
		out.writeByte(1);
	}

	private void percent(float... values) throws IOException {
		for (float v : values) {
			out.writeFloat(v);
			out.writeByte(1);
		}
	}
}
