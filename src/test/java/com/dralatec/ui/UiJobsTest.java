package com.dralatec.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.GameApp;
import com.dralatec.ui.text.TextImageHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import st.C;
import st.GSPlay;
import st.GameHost;
import st.Tools;

/**
 * The UI jobs on a layout that the test writes in the .ui record format, in a launched game (GameHost) whose frames
 * run: loaded into its widget tree (from memory, as an earlier load leaves it), touched through UiManager as
 * LuaUiBinding forwards the game's touches, opened from the downloaded data by the game main's Lua, which draws it in
 * its frames and drives it with its UI functions, and shown by the UI previewer. Its images come from small bins
 * that the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class UiJobsTest {
	/**
	 * The .ui bytes that the helpers below write, in order; each record goes straight after the
	 * one before it.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private final List<String> actions = new ArrayList<String>();// "id:gesture" as the listener got them
	private UiManager ui;
	private PanelWidget root;

	@Before
	public void readLayout() throws Exception {
		GameHost.launch();
		GameHost.bin("ui_nums", 200, 30);// the counter's ten digits
		GameHost.bin("ui_bar", 200, 40);// the bar's track over its fill

		// Every widget action is recorded as "id:gesture", so a test can compare the whole
		// sequence as one string.
		ui = new UiManager((widget, type) -> actions.add(widget.widgetId + ":" + type));
		// Records run depth-first, each followed by its children. The root's six are the button,
		// field, list, image, counter and bar. Panel 5 and button 6 are the list's one child.
		panel(1, 800, 480, 0, 0, 6);
		button(2, 20, 20);
		field(3, 20, 120);
		list(4, 300, 200);
		panel(5, 0, 0, 0, 0, 1);// the list's item template
		button(6, 10, 10);
		image(9, 20, 420);// drawn before the counter and the bar, whose draws count
		counter(7, 20, 300);
		bar(8, 20, 400);
		UiManager.uiFileCache.put("layout", bytes.toByteArray());// as a first load leaves it
		ui.loadUi("layout");
		root = (PanelWidget) ui.getWidget(1);
	}

	@Test
	public void layoutRecordIsReadIntoItsWidgetTree() {
		assertEquals(6, root.children.length);
		Widget button = ui.getWidget(2), field = ui.getWidget(3), list = ui.getWidget(4);
		assertTrue(button instanceof ImageButton2 && field instanceof TextFieldWidget && list instanceof PagedList
				&& ui.getWidget(7) instanceof DigitCounter && ui.getWidget(8) instanceof ProgressBar2
				&& ui.getWidget(9) instanceof ImageElement);
		assertEquals(800, root.width);
		assertEquals(20, button.posX);
		// The width that button() writes, in pixels.
		assertEquals(100, button.width);
		assertEquals(120, field.posY);
		// the list's items are copies of its template, laid side by side a page apart, their ids shifted by 1000 each
		((PagedList) list).setItemCount(3);
		assertEquals(3, ((PagedList) list).getPageCount());
		// Item 3 lies two pages right of the list: 300 + 2 * 400 + its button's 10 = 1110.
		assertEquals(300 + 2 * 400 + 10, ui.getWidget(3006).posX);
		// The list's 200 plus the button's 10 within its item.
		assertEquals(210, ui.getWidget(1006).posY);
		// The template's 100 percent of the list's 400 px.
		assertEquals(400, ui.getWidget(2005).width);
	}

	@Test
	public void tapOnAButtonClicksIt() {
		// The button spans 20..120 across and 20..70 down, so (50, 40) is on it; true means the
		// touch was taken.
		assertTrue(ui.onTouchDown(50, 40));
		assertTrue(ui.onTouchUp(50, 40));
		assertEquals("[2:Click]", actions.toString());
	}

	@Test
	public void touchesOutsideTheButtonOrTheValidRectDoNotClick() {
		ui.onTouchDown(50, 40);
		// 300 is past the button's right edge at 120.
		ui.onTouchDragged(300, 40);
		ui.onTouchUp(300, 40);// released off the button
		ui.setClip(0, 100, 800, 380);// Lua SetValidRect: the button lies outside
		// Outside the valid rect the touch is not taken at all.
		assertFalse(ui.onTouchDown(50, 40));
		ui.onTouchUp(50, 40);
		assertTrue(actions.isEmpty());
	}

	@Test
	public void dragOnAPagedListOfALuaScreenTurnsThePageWhenItsSnapIsDrawn() throws Exception {
		// The list spans 300..700 across and 200..400 down; its first item's button covers
		// 310..410 and 210..260.
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetContainerSize(ui, 4, 3) UI.SetListenerUI(ui) end"
				+ " function Interface.Update() UI.DrawUI(ui) end"
				+ " function Interface.ActionWidget(id, gesture) print(id .. ' ' .. gesture .. ' page ' .. UI.GetCurrentPage(ui, id)) end");
		drag(350, 320);// 30 px, begun on the first item's button: the list snaps back
		drag(650, 500);// 150 px: more than 80
		assertTrue(GameHost.printed().isEmpty());// the snap is still being drawn
		GameHost.framesUntilPrinted("4 3 page 2");// TurnPage
		drag(350, 450);// 100 px back
		GameHost.framesUntilPrinted("4 3 page 1");
		assertEquals(asList("4 3 page 2", "4 3 page 1"), GameHost.printed());// no turn before, and the drags cancelled the presses on the buttons
	}

	@Test
	public void aButtonWhoseTextIsOnlySpacesIsDrawn() throws Exception {
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetWidgetText(ui, 2, ' ') end"
				+ " function Interface.Update() UI.DrawUI(ui) print('drawn') end");
		GameHost.framesUntilPrinted("drawn");
		// Runs the main looper, where a failure's dialog would be posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());// no exit box: the draw did not fail
	}

	/** A drag on the game's view at the list's height, handed to the game in one frame. */
	private void drag(int fromX, int toX) {
		GameHost.touch(MotionEvent.ACTION_DOWN, fromX, 230);
		// The press moves a third of the way, then to the end. y 230 is inside the list and on its
		// items' button rows.
		GameHost.touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) / 3, 230);
		GameHost.touch(MotionEvent.ACTION_MOVE, toX, 230);
		GameHost.touch(MotionEvent.ACTION_UP, toX, 230);
		// All four events reach the game in this one frame.
		GameHost.frame();
	}

	@Test
	public void textEnteredInThePlatformInputReachesTheField() throws Exception {
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetListenerUI(ui) end function Interface.Update() UI.DrawUI(ui) end"
				+ " function Interface.ActionWidget(id, gesture) print(id .. ' ' .. gesture .. ' ' .. UI.GetWidgetText(ui, id)) end");
		// (50, 140) is inside the field, 20..320 by 120..180; the tap opens the platform's text
		// input.
		GameHost.touch(MotionEvent.ACTION_DOWN, 50, 140);
		GameHost.touch(MotionEvent.ACTION_UP, 50, 140);
		GameHost.frame();
		// The input dialog is posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		EditText edit = (EditText) shadowOf(dialog).getView();
		// The spaces are dropped: both the printed text and the image key read "Hero".
		edit.setText(" Hero ");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(dialog.isShowing());
		GameHost.framesUntilPrinted("3 5 Hero");// the next drawn frame applies it: Input
		// The key joins text, font size and colour as the field wrote them, with ints
		// concatenated: "Hero18-167772160".
		assertTrue(((TextImageHolder) Tools.textImages.get("Hero" + 18 + 0xFF000000 + 0)).image.width > 0);// the text's image that it draws
	}

	@Test
	public void enableInputOpensAndClosesThePanelsTextInput() {
		root.resetChildLayouts();// Lua EnableInput(ui, 1, true)
		// The dialog is posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		root.restoreChildLayouts();// EnableInput(ui, 1, false)
		assertFalse(dialog.isShowing());
	}

	/** The layout as the update brings it (ui/100_16.ui, named in ui/uilist), and the game main with this lua/Game. */
	private void startGame(String game) throws Exception {
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		DataOutputStream list = new DataOutputStream(names);
		// One layout in the list: its id, then uiScale.
		list.writeInt(1);
		list.writeShort(100);
		list.writeByte(UiManager.uiScale);
		GameHost.data("ui/uilist", names.toByteArray());
		// The layout that the @Before wrote, as the game's own copy.
		GameHost.data("ui/100_16.ui", bytes.toByteArray());
		GameHost.startGame("", game);
	}

	@Test
	public void tapOnAButtonOfADrawnLuaScreenReachesInterfaceActionWidget() throws Exception {
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetListenerUI(ui) end function Interface.Update() UI.DrawUI(ui) end"
				+ " function Interface.ActionWidget(id, gesture) print('ActionWidget ' .. id .. ' ' .. gesture) UI.SetListenerUI(nil) end"
				+ " function Interface.TouchDown(x, y) print('TouchDown ' .. x .. ',' .. y) end");
		tap(50, 40);
		tap(50, 40);// no screen listens now: the script gets it
		// Gesture 0 is the click. The second tap finds no listening screen and goes to the
		// script's TouchDown.
		assertEquals(asList("ActionWidget 2 0", "TouchDown 50,40"), GameHost.printed());
	}

	@Test
	public void theGameInTheBackgroundReleasesTheScreensTextImagesAndRebuildsThemWhenBack() throws Exception {
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetWidgetText(ui, 2, 'OK') UI.SetListenerUI(ui) end"
				+ " function Interface.Update() UI.DrawUI(ui) end"
				+ " function Interface.ActionWidget(id, gesture) print('ActionWidget ' .. id .. ' ' .. gesture) end");
		String text = "OK" + 18 + 0xFF000000 + 0;// the button's text image
		// Draws the screen once, which builds the button's text image.
		GameHost.frame();
		assertTrue(Tools.textImages.containsKey(text));
		GameHost.pause().windowFocusChanged(false).stop().restart().start().resume().windowFocusChanged(true);// the home key, then back
		assertTrue(GameApp.paused);
		// Paused, the game has dropped every text image.
		assertTrue(Tools.textImages.isEmpty());
		// The first frame back unpauses and draws the image again.
		GameHost.frame();
		assertFalse(GameApp.paused);
		assertTrue(((TextImageHolder) Tools.textImages.get(text)).image.width > 0);
		tap(50, 40);
		assertEquals(asList("ActionWidget 2 0"), GameHost.printed());
	}

	/** A tap on the game's view, handed to the game in one frame. */
	private void tap(int x, int y) {
		GameHost.touch(MotionEvent.ACTION_DOWN, x, y);
		GameHost.touch(MotionEvent.ACTION_UP, x, y);
		GameHost.frame();
	}

	@Test
	public void luaSettersAndGettersOnTheScreensWidgets() throws Exception {
		startGame("function Interface.Init() local ui = UI.NewUI('100') print(table.concat({UI.SplitWidgetId(3017)}, ' '))"
				+ " UI.SetPositionX(ui, 2, 60) UI.SetPositionY(ui, 2, 70)"
				+ " print(table.concat({UI.GetPositionX(ui, 2), UI.GetPositionY(ui, 2), UI.GetWidgetRect(ui, 3)}, ' '))"
				+ " UI.SetWidgetVisible(ui, 3, false) print(tostring(UI.GetWidgetVisible(ui, 3)) .. ' ' .. tostring(UI.GetWidgetVisible(ui, 2)))"
				+ " UI.SetContainerSize(ui, 4, 3) UI.ShowWidgetChild(ui, 4, 3) print(table.concat({UI.GetPageNumber(ui, 4),"
				+ " UI.GetCurrentPage(ui, 4), UI.GetAbsolutelyX(ui, 4, 3), UI.GetAbsolutelyY(ui, 4, 3), UI.GetAbsolutelyX(ui, 4, 1)}, ' '))"
				+ " UI.SetWidgetNumber(ui, 7, 120) UI.SetWidgetRange(ui, 8, 10, 110) UI.SetWidgetNumber(ui, 8, 60) UI.SetWidgetNumber(ui, 2, 5)"
				+ " print(table.concat({UI.GetWidgetNumber(ui, 7), UI.GetWidgetNumber(ui, 8), UI.GetWidgetNumber(ui, 2), UI.GetWidgetRect(ui, 7)}, ' '))"
				+ " UI.SetWidgetDisable(ui, 2, true) UI.SetListenerUI(ui) end"
				+ " function Interface.TouchDown(x, y) print('TouchDown ' .. x .. ',' .. y) UI.SetListenerUI(nil) end");
		// The moved button spans 60..160 by 70..120, so this tap is on it; being disabled, it lets
		// the tap reach TouchDown.
		tap(80, 80);// on the disabled button
		// 3017 splits into item 3, widget 17. With item 3 shown on page 3 at x 300, item 1 is two
		// pages left: 300 - 2 * 400 = -500. The counter's rect is 64 wide: three digits of 20 plus
		// two gaps of 2. The button reads 0 after being set to 5.
		assertEquals(asList("3 17", "60 70 20 120 300 60", "false true", "3 3 300 200 -500", "120 60 0 20 300 64 30", "TouchDown 80,80"),
				GameHost.printed());
	}

	@Test
	public void luaCountsANumberUpAndSetsTextAndAnImageOnADrawnScreen() throws Exception {
		// SetWidgetImage picks image 1 of this bin, and the rect reads back 48 by 32.
		GameHost.bin("ui_kuang", 24, 16, 48, 32);
		startGame("function Interface.Init() ui = UI.NewUI('100') UI.SetWidgetNumber(ui, 7, 5) UI.SetWidgetNumberEx(ui, 7, 12, 1)"
				+ " UI.SetWidgetNumber(ui, 8, 80) UI.SetWidgetNumberEx(ui, 8, 90, 1) end"
				+ " function Interface.Update() UI.DrawUI(ui) if not set then set = true UI.SetWidgetText(ui, 2, 'OK')"
				+ " UI.SetWidgetImage(ui, 9, 'ui_kuang', 1) print(table.concat({UI.GetWidgetRect(ui, 9)}, ' ')) end"
				+ " print(UI.GetWidgetNumber(ui, 7) .. ' ' .. UI.GetWidgetNumber(ui, 8)) end");
		GameHost.framesUntilPrinted("12 90");
		List<String> drawn = new ArrayList<String>(asList("20 420 48 32"));// the image's size
		// The counter reaches 12 by frame 7 and holds there, so frame 10, when the bar reaches 90,
		// is the first to print "12 90".
		for (int frame = 1; frame <= 10; frame++)// one a drawn frame: the counter to 12, the bar to 90
			drawn.add(Math.min(5 + frame, 12) + " " + (80 + frame));
		assertEquals(drawn, GameHost.printed());
		assertTrue(((TextImageHolder) Tools.textImages.get("OK" + 18 + 0xFF000000 + 0)).image.width > 0);// the button's text, as drawn
	}

	@Test
	public void thePreviewerShowsTheKeptLayoutAndItsKeysStepThroughTheLayouts() throws Exception {
		// Layout 171 is the kept one; 172 is a lone panel without children.
		GameHost.data("uiindex", "171".getBytes());
		GameHost.data("171_800X480.ui", bytes.toByteArray());
		bytes.reset();
		panel(1, 800, 480, 0, 0, 0);
		GameHost.data("172_800X480.ui", bytes.toByteArray());
		Gdx.app.setLogLevel(Application.LOG_INFO);// as a debug build: the loads are logged
		GSPlay.setMode(C.MODE_UI_PREVIEW);
		// The frame returns the mode it ran in.
		assertEquals(C.MODE_UI_PREVIEW, GameHost.frame());
		// A steps to the next layout and saves its id; S steps back and saves again.
		GameHost.key(KeyEvent.KEYCODE_A);
		GameHost.frame();
		String saved = Gdx.files.external(BinResource.binDirectory + "uiindex").readString();
		GameHost.key(KeyEvent.KEYCODE_S);
		GameHost.frame();
		assertEquals("172", saved);
		assertEquals("171", Gdx.files.external(BinResource.binDirectory + "uiindex").readString());
		List<String> loads = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.startsWith("load ui from") || item.msg.startsWith("ID Count"))
				loads.add(item.msg);
		// Each step loads a layout and logs its widget count: 9 for the full one, 1 for the lone
		// panel. The second time, 171 comes from memory.
		assertEquals(asList("load ui from file:171_800X480.ui", "ID Count:9", "load ui from file:172_800X480.ui", "ID Count:1",
				"load ui from memory:171_800X480.ui", "ID Count:9"), loads);
	}

	// .ui records (gaps/ui.md): big-endian; a size is a float and a unit byte (0 pixels, 1 percent); an image is a bin
	// byte stored minus one and an index, -1 for none; each record ends with its child count.

	private void common(int kind, int id, float w, float h, float x, float y) throws IOException {
		// Sizes in pixels.
		common(kind, id, 0, w, h, x, y);
	}

	/** The common fields, with the size in this unit. */
	private void common(int kind, int id, int sizeUnit, float w, float h, float x, float y) throws IOException {
		out.writeByte(kind);
		out.writeShort(id);
		// Width, then height, each a float and a unit byte.
		for (float size : new float[] { w, h }) {
			out.writeFloat(size);
			out.writeByte(sizeUnit);
		}
		px(0, 0, x, y);// offset, location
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
		// Bin -1 stored minus one, and index -1: no image.
		out.writeByte(-2);
		out.writeShort(-1);
	}

	private void image(String bin, int index) throws IOException {
		// The bin's place in Tools.UIBinNames, minus one. A name not found gives -2, the same byte
		// as noImage.
		out.writeByte(Arrays.asList(Tools.UIBinNames).indexOf(bin) - 1);
		out.writeShort(index);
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
		// The last byte is the child count, filled by the records that follow.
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
		out.writeInt(0xFF000000);// font colour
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
		// One child: the item template, panel 5, written next.
		out.writeByte(1);
	}

	private void counter(int id, float x, float y) throws IOException {
		common(5, id, 20, 30, x, y);// a digit 20 px wide
		image("ui_nums", 0);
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
		image("ui_bar", 0);
		noImage();// button
		px(0, 0);
		for (int i = 0; i < 4; i++)
			out.writeFloat(1);// bar and button zoom
		out.write(new byte[] { 0, 0 });// not mirrored
		px(0);
		out.writeUTF("");// no particle
		out.writeByte(0);
	}

	private void image(int id, float x, float y) throws IOException {
		common(3, id, 1, 100, 100, x, y);// as large as its image
		noImage();
		out.write(new byte[] { (byte) 255, 0, 0 });// alpha, not rotated, sized by itself
		out.writeFloat(1);
		out.writeFloat(1);
		percent(0, 0, 100, 100);// the whole image
		out.write(new byte[] { 0, 0 });// not filtered, no children
	}

	private void percent(float... values) throws IOException {
		for (float v : values) {
			out.writeFloat(v);
			// Unit byte 1: percent.
			out.writeByte(1);
		}
	}
}
