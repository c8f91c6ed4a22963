package com.dralatec.ui;

import static java.util.Arrays.asList;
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
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
import com.dralatec.ui.text.TextImageHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import st.AndroidFunction;
import st.GSPlay;
import st.GameHost;
import st.STA;
import st.Tools;

/**
 * The UI jobs on a layout that the test writes in the .ui record format: loaded into its widget tree (from memory, as
 * an earlier load leaves it), touched through UiManager as LuaUiBinding forwards the game's touches, and opened from
 * the downloaded data by the game main's Lua, which drives it with its UI functions. The sprite caches and images that
 * loading takes (GL) stand ready as blanks (GameHost.imagesReady).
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
		GameHost.imagesReady("ui_nums");// the counter's digits

		ui = new UiManager((widget, type) -> actions.add(widget.widgetId + ":" + type));
		panel(1, 800, 480, 0, 0, 5);
		button(2, 20, 20);
		field(3, 20, 120);
		list(4, 300, 200);
		panel(5, 0, 0, 0, 0, 1);// the list's item template
		button(6, 10, 10);
		counter(7, 20, 300);
		bar(8, 20, 400);
		UiManager.uiFileCache.put("layout", bytes.toByteArray());// as a first load leaves it
		ui.loadUi("layout");
		root = (PanelWidget) ui.getWidget(1);
	}

	@Test
	public void layoutRecordIsReadIntoItsWidgetTree() {
		assertEquals(5, root.children.length);
		Widget button = ui.getWidget(2), field = ui.getWidget(3), list = ui.getWidget(4);
		assertTrue(button instanceof ImageButton2 && field instanceof TextFieldWidget && list instanceof PagedList
				&& ui.getWidget(7) instanceof DigitCounter && ui.getWidget(8) instanceof ProgressBar2);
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

	/** The layout as the update brings it (ui/100_16.ui, named in ui/uilist), and the game main with this lua/Game. */
	private void startGame(String game) throws Exception {
		GameHost.launch();
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		DataOutputStream list = new DataOutputStream(names);
		list.writeInt(1);
		list.writeShort(100);
		list.writeByte(UiManager.uiScale);
		GameHost.data("ui/uilist", names.toByteArray());
		GameHost.data("ui/100_16.ui", bytes.toByteArray());
		GameHost.startGame("", game);
	}

	@Test
	public void tapOnAButtonOfALuaScreenReachesInterfaceActionWidget() throws Exception {
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetListenerUI(ui) end"
				+ " function Interface.ActionWidget(id, gesture) print('ActionWidget ' .. id .. ' ' .. gesture) UI.SetListenerUI(nil) end"
				+ " function Interface.TouchDown(x, y) print('TouchDown ' .. x .. ',' .. y) end");
		GSPlay play = new GSPlay();
		play._touchDown(50, 40);
		play._touchUp(50, 40);
		GameHost.paint();
		play._touchDown(50, 40);// no screen listens now: the script gets it
		GameHost.paint();
		assertEquals(asList("ActionWidget 2 0", "TouchDown 50,40"), GameHost.printed());
	}

	@Test
	public void luaSettersAndGettersOnTheScreensWidgets() throws Exception {
		startGame("function Interface.Init() local ui = UI.NewUI('100') print(table.concat({UI.SplitWidgetId(3017)}, ' '))"
				+ " UI.SetPositionX(ui, 2, 60) UI.SetPositionY(ui, 2, 70)"
				+ " print(table.concat({UI.GetPositionX(ui, 2), UI.GetPositionY(ui, 2), UI.GetWidgetRect(ui, 3)}, ' '))"
				+ " UI.SetWidgetVisible(ui, 3, false) print(tostring(UI.GetWidgetVisible(ui, 3)) .. ' ' .. tostring(UI.GetWidgetVisible(ui, 2)))"
				+ " UI.SetContainerSize(ui, 4, 3) UI.ShowWidgetChild(ui, 4, 3) print(table.concat({UI.GetPageNumber(ui, 4),"
				+ " UI.GetCurrentPage(ui, 4), UI.GetAbsolutelyX(ui, 4, 3), UI.GetAbsolutelyY(ui, 4, 3), UI.GetAbsolutelyX(ui, 4, 1)}, ' '))"
				+ " UI.SetWidgetNumber(ui, 7, 120) UI.SetWidgetNumberEx(ui, 7, 250, 1) UI.SetWidgetRange(ui, 8, 10, 110)"
				+ " UI.SetWidgetNumber(ui, 8, 60) UI.SetWidgetNumberEx(ui, 8, 90, 1) UI.SetWidgetNumber(ui, 2, 5)"
				+ " print(table.concat({UI.GetWidgetNumber(ui, 7), UI.GetWidgetNumber(ui, 8), UI.GetWidgetNumber(ui, 2), UI.GetWidgetRect(ui, 7)}, ' '))"
				+ " UI.SetWidgetDisable(ui, 2, true) UI.SetListenerUI(ui) end"
				+ " function Interface.TouchDown(x, y) print('TouchDown ' .. x .. ',' .. y) UI.SetListenerUI(nil) end");
		new GSPlay()._touchDown(80, 80);// on the disabled button
		GameHost.paint();
		assertEquals(asList("3 17", "60 70 20 120 300 60", "false true", "3 3 300 200 -500", "120 60 0 20 300 64 30", "TouchDown 80,80"),
				GameHost.printed());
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

	private void counter(int id, float x, float y) throws IOException {
		common(5, id, 20, 30, x, y);// a digit 20 px wide
		out.writeByte(Arrays.asList(Tools.UIBinNames).indexOf("ui_nums") - 1);
		out.writeShort(0);
		out.writeByte(255);
		px(2);// gap
		out.writeShort(5);
		out.writeFloat(1);
		out.writeFloat(1);
		out.write(new byte[] { 0, 10, 0 });// a number, 10 frames, no children
	}

	private void bar(int id, float x, float y) throws IOException {
		common(7, id, 200, 20, x, y);
		out.writeShort(0);
		out.writeShort(100);
		out.writeShort(30);
		noImage();// bar
		noImage();// button
		px(0, 0);
		for (int i = 0; i < 4; i++)
			out.writeFloat(1);// bar and button zoom
		out.write(new byte[] { 0, 0 });// not mirrored
		px(0);
		out.writeUTF("");// no particle
		out.writeByte(0);
	}

	private void percent(float... values) throws IOException {
		for (float v : values) {
			out.writeFloat(v);
			out.writeByte(1);
		}
	}
}
