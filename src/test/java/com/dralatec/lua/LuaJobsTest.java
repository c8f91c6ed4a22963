/*
 * Checks each Lua binding by the strings its script prints: a test prepares static state or data
 * files (Channel, Config, databases, bins, TalkingData logs), starts the game main with a script
 * through GameHost.startGame, drives frames, touches and keys, then compares GameHost.printed with
 * the expected lines. The launch before each test gives a fresh STA, but static fields such as
 * Config.LoginPort, LuaManager.useLuaSource and the TalkingDataGA lists outlive a test, so tests
 * that depend on them set or clear them first and restore them in finally. Scripts print from
 * Interface callbacks, so output appears only once the frames that call them have run.
 */
package com.dralatec.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static st.GameHost.frame;
import static st.GameHost.framesUntilPrinted;
import static st.GameHost.printed;
import static st.GameHost.script;
import static st.GameHost.startGame;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralatec.cache.BinResource;
import com.dralatec.crypto.DesCipher;
import com.dralatec.pub.GestureType;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import st.C;
import st.GSPlay;
import st.GameHost;
import st.GameMain;
import st.STA;
import st.Sound;
import st.channel.Channel;
import st.config.Config;
import st.server.GameServer;
import wxd.util.Conet;
import wxd.view.BuyActivity;

/**
 * The game main's Lua: scripts that each test writes run in GameMain through LuaManager, call the function tables and
 * are called through Interface; what they print is what they saw.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaJobsTest {
	/**
	 * The activity from the latest launch; the timers test replaces it after changing the device
	 * ids.
	 */
	private STA sta;

	@Before
	public void launch() {
		// Every test starts from a freshly launched activity, so startGame always has a host to
		// run in.
		sta = GameHost.launch();
	}

	private static void idle() {
		// Runs the tasks posted to the UI thread, such as showing a dialog that game code queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theScriptsRunWithTheGlobalsTheCodeSetsAndAreCalled() throws Exception {
		// These are set before startGame because Init reads the globals built from them; the
		// expected line shows them as C1WANUID, C1WANSESSIONID and C1WANPID.
		Channel.userID = "10001";// what the login left
		Channel.sessionID = "e0bb";
		Channel.ptID = "1";
		Config.LoginIP = "127.0.0.1";
		Config.LoginPort = 7130;
		// With ServerAddress set, ServerIP and ServerPort come out as Config.LoginIP and
		// LoginPort, as the first expected line shows.
		GameMain main = startGame("ServerAddress = 1",
				"function Interface.Init() print(table.concat({Zoom, CanvasWidth, CanvasHeight, ScreenRatio, ServerIP, ServerPort,"
						+ " Chunnel, C1WANUID, C1WANSESSIONID, C1WANPID}, ' ')) end"
						+ " function Interface.Update() if not loading then loading = true UI.SetLoadType(0) UI.DrawLoading() end end"
						+ " function Interface.LoadFinished() print('LoadFinished') end"
						+ " function Interface.ActionWidget(id, gesture) print('ActionWidget ' .. id .. ' ' .. gesture) end"
						+ " function Interface.Release() print('Release') end");
		// The loading flag makes UI.DrawLoading run only once, and LoadFinished is printed after
		// it.
		frame();
		main.actionWidget(12003, GestureType.Slide.ordinal());
		// Disposing the play state is what calls Interface.Release.
		new GSPlay()._dispose();// the game's end
		// The gesture prints as 2, the ordinal of GestureType.Slide.
		assertEquals(asList("0.72 800 480 16 127.0.0.1 7130 C1WAN 10001 e0bb 1", "LoadFinished", "ActionWidget 12003 2", "Release"),
				printed());
	}

	@Test
	public void drawAndImageFunctionsRunInTheFrames() throws Exception {
		// Sizes of 48x32 and 24x16 for the file and the bin image are what Init prints back.
		GameHost.data("img/face.png", GameHost.png(48, 32));
		GameHost.bin("ui_icon", 24, 16);
		startGame("", "function Interface.Init() images = {IMAGE.NewFileImage('img/face.png'), IMAGE.NewBinImage('ui_icon', 0),"
				+ " IMAGE.NewStringImage('你好', 20, 255, 255, 0, 0)} local w, h = IMAGE.GetImageSize(images[1])"
				+ " local bw, bh = IMAGE.GetImageSize(images[2]) local tw, th = IMAGE.GetImageSize(images[3])"
				+ " print(w .. 'x' .. h .. ' ' .. bw .. 'x' .. bh .. ' ' .. tostring(tw > 0 and th > 0)) frames = 0 end"
				+ " function Interface.Update() frames = frames + 1"
				+ " DRAW.FillRect(0, 0, 800, 480, 0, 0, 64, 255) DRAW.DrawRect(10, 10, 200, 100, 255, 255, 0, 255)"
				+ " DRAW.DrawText('frame ' .. frames, 20, 20, 255, 255, 255, 255, 20)"
				+ " for i, image in ipairs(images) do IMAGE.DrawZoomImage(image, 20, 0, 1.5, 100 * i, 200)"
				+ " IMAGE.DrawRectImage(image, 0, 20, 64, 64, 100 * i, 300) IMAGE.DrawZoomImageEx(image, 20, 0, 2, 100 * i, 400, 255, 0, 0, 128)"
				+ " IMAGE.DrawRectImageEx(image, 0, 20, 32, 32, 100 * i, 450, 0, 255, 0, 255) end"
				+ " if frames == 3 then for _, image in ipairs(images) do IMAGE.DeleteImage(image) end images = {} print('deleted') end end");
		// The third Update deletes every image, so the frames must run until then.
		framesUntilPrinted("deleted");
		assertEquals(asList("48x32 24x16 true", "deleted"), printed());
		// DeleteImage takes each image out of ImageFunctions.images, leaving none.
		assertTrue(ImageFunctions.images.isEmpty());
	}

	@Test
	public void aTouchAndTheBackKeyReachTheScriptInOrder() {
		startGame("", "for _, f in ipairs({'TouchDown', 'TouchMove', 'TouchUp'}) do"
				+ " Interface[f] = function(x, y) print(f .. ' ' .. x .. ',' .. y) end end"
				+ " function Interface.KeyBack() print('KeyBack') end function Interface.Update() print('Update') end");
		GameHost.touch(MotionEvent.ACTION_DOWN, 30, 40);
		GameHost.touch(MotionEvent.ACTION_DOWN, 31, 41);// a second down in the same frame is left out
		GameHost.touch(MotionEvent.ACTION_MOVE, 50, 60);
		GameHost.touch(MotionEvent.ACTION_UP, 70, 80);
		GameHost.key(KeyEvent.KEYCODE_BACK);
		// The first Update comes from startGame's own frame; in this frame the back key is
		// delivered first, then the touches in order, then Update.
		frame();
		assertEquals(asList("Update", "KeyBack", "TouchDown 30,40", "TouchMove 50,60", "TouchUp 70,80", "Update"), printed());
	}

	@Test
	public void netTalksToTheGameServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort reads back into Config.
		GameServer server = new GameServer(0);
		Config.LoginIP = "127.0.0.1";
		Config.LoginPort = server.getPort();
		try {
			startGame("ServerAddress = 1", "function Interface.Init() NET.ConnectServer(ServerIP, ServerPort) end"
					+ " function Interface.Connected(ok) print('Connected ' .. tostring(ok))"
					+ " NET.PreparePackage(0x0102) NET.WriteInt16(-7) NET.WriteInt32(123456789) NET.WriteString('名字') NET.SendPackage() end"
					+ " function Interface.RecvPackage() print(table.concat({'RecvPackage', NET.ReadInt16(), NET.ReadInt16(), NET.ReadInt32(),"
					+ " NET.ReadString()}, ' ')) NET.ConnectServerEx(1, ServerIP, ServerPort) end"
					+ " function Interface.ConnectedEx(id, ok) print('ConnectedEx ' .. id .. ' ' .. tostring(ok))"
					+ " NET.PreparePackageEx(1, 0x0304) NET.WriteInt16Ex(1, 5) NET.WriteInt32Ex(1, -70000) NET.WriteStringEx(1, 'ex') NET.SendPackageEx(1) end"
					+ " function Interface.RecvPackageEx(id) print(table.concat({'RecvPackageEx', id, NET.ReadInt16Ex(1), NET.ReadInt16Ex(1),"
					+ " NET.ReadInt32Ex(1), NET.ReadStringEx(1)}, ' ')) end"
					+ " function Interface.NetError() print('NetError') end function Interface.NetErrorEx(id) print('NetErrorEx ' .. id) end");
			// Each handler starts the next step: Connected sends a package, RecvPackage opens
			// connection 1, and ConnectedEx sends on it. Waiting for the last print therefore
			// covers the whole chain.
			framesUntilPrinted("RecvPackageEx 1 772 5 -70000 ex");
			// The first Int16 read back is the package code: 258 is 0x0102 and 772 is 0x0304.
			assertEquals(asList("Connected true", "RecvPackage 258 -7 123456789 名字", "ConnectedEx 1 true", "RecvPackageEx 1 772 5 -70000 ex"),
					printed());
			byte[] name = "名字".getBytes(StandardCharsets.UTF_8);
			// 10 bytes = 2 code + 2 Int16 + 4 Int32 + 2 string length. The string is a short byte
			// count followed by its UTF-8 bytes, so '名字' (6 bytes) makes 16.
			ByteBuffer sent = ByteBuffer.allocate(10 + name.length).putShort((short) 0x0102).putShort((short) -7).putInt(123456789);
			assertArrayEquals(sent.putShort((short) name.length).put(name).array(), server.received.get(0));

			// Closing the clients drops both connections, so NetError for the main one and
			// NetErrorEx for connection 1 must each follow.
			server.closeClients();
			framesUntilPrinted("NetError");
			framesUntilPrinted("NetErrorEx 1");
		} finally {
			// Stopped in finally so the socket closes even when an assertion fails.
			server.stop();
		}
	}

	/** Makes a game database, as the update's data brings them. */
	private static void database(String file, String... sql) {
		// Game databases sit in the bin directory's database folder, and mkdirs must come first or
		// opening the file fails.
		String path = GSPlay.ExternalStoragePath + BinResource.binDirectory + "database/";
		new java.io.File(path).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path + file, null);
		for (String s : sql)
			db.execSQL(s);
		db.close();
	}

	@Test
	public void dbQueriesAndUpdatesTheThreeGameDatabases() {
		// In the format 'Icode#Tname#Fspeed' a type letter precedes each key, matched to columns
		// by position. That is why ogreName is read as r.name and speed stays a float (1.5, 2.25).
		database("clientdata.db", "CREATE TABLE ogre (code INTEGER, ogreName TEXT, speed REAL)",
				"INSERT INTO ogre VALUES (1001, '山妖', 1.5)", "INSERT INTO ogre VALUES (1002, '树精', 2.25)");
		database("clientres.db", "CREATE TABLE name (text TEXT, type INTEGER)", "INSERT INTO name VALUES ('赵', 0)");
		// An empty clientuser.db: the script creates its table with id 3, while ids 0 and 1 read
		// clientdata and clientres.
		database("clientuser.db");
		startGame("", "function Interface.Init()"
				+ " for _, r in ipairs(DB.ExecuteQuery(0, 'SELECT code, ogreName, speed FROM ogre ORDER BY code', 'Icode#Tname#Fspeed')) do"
				+ " print(r.code .. ' ' .. r.name .. ' ' .. r.speed) end"
				+ " print(DB.ExecuteQuery(1, 'SELECT text FROM name', 'Ttext')[1].text)"
				+ " DB.ExecuteUpdate(3, 'CREATE TABLE bag (item INTEGER, count INTEGER)') DB.ExecuteUpdate(3, 'INSERT INTO bag VALUES (7, 3)')"
				+ " local bag = DB.ExecuteQuery(3, 'SELECT item, count FROM bag', 'Iitem#Icount') print(#bag .. ' ' .. bag[1].item .. ' ' .. bag[1].count) end");
		assertEquals(asList("1001 山妖 1.5", "1002 树精 2.25", "赵", "1 7 3"), printed());
	}

	@Test
	public void timersAndSystemFunctions() throws Exception {
		database("clientres.db", "CREATE TABLE name (text TEXT, type INTEGER)", "INSERT INTO name VALUES ('赵', 0)",
				"INSERT INTO name VALUES ('云', 1)");
		Settings.Secure.putString(sta.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		shadowOf(sta.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		sta = GameHost.launch();// STA.onCreate reads the phone's
		startGame("", "function Interface.Init() local t = TIMER.NewTimer(100)"
				+ " print('timer ' .. TIMER.GetLastSecond(t) .. ' ' .. TIMER.GetLastSecond(TIMER.NewTimer(-5))) TIMER.DeleteTimer(t)"
				+ " print(ST.GetMD5Code('abc')) print(ST.GetMachineCode())"
				+ " local secret = ST.EncryptString('hello 你好') print(secret) print(ST.DecryptString(secret))"
				+ " for i = 1, 100000 do local n = ST.GetRandomName() if n == '赵云' then print(n) break end end"// a tenth are joke names; the seed is the millisecond
				+ " print(ST.GetPhoneInfo() .. ' ' .. ST.GetPhoneVer() .. ' ' .. ST.GetPhoneID())"
				+ " ST.SetMusicEnable(false) ST.SetSoundEnable(false) ST.ExitGame() end");
		List<String> out = printed();
		// The 100 ms timer may already have used a millisecond, hence 99 or 100; a negative timer
		// reports 0.
		assertTrue(out.get(0), out.get(0).matches("timer (99|100) 0"));
		// Only the NewTimer(-5) timer remains, since it was never deleted.
		assertEquals(1, TimerFunction.activeTimers.size());// the deleted one is gone
		// The MD5 is uppercase hex, and the machine code is the ANDROID_ID put above.
		assertEquals(asList("900150983CD24FB0D6963F7D28E17F72", "a1b2c3d4", new DesCipher().encrypt("hello 你好"), "hello 你好", "赵云",
				Build.MODEL + " " + Build.VERSION.RELEASE + " 860000000000001"), out.subList(1, out.size()));
		assertTrue(!Sound.bMusicOn() && !Sound.bSoundOn());

		// ExitGame posts its box to the UI thread, so it exists only after idling. Its negative
		// button then finishes the activity.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(sta.isFinishing());
	}

	@Test
	public void sdkLogsInAgainAndRecharges() {
		startGame("", "function Interface.Update() SDK.WantRecharge(7, 'gold') SDK.ReLogin() end");// its frame runs Update
		// SDK calls made from the script are posted to the UI thread, so nothing has started
		// before the frame.
		assertNull(shadowOf(sta).getNextStartedActivity());// not before the UI thread's turn
		// The frame that runs Update returns the SDK login mode that ReLogin set, and
		// WantRecharge's 7 is left in Conet.sid.
		assertEquals(C.MODE_SDKLogin, GameHost.frame());
		assertEquals(BuyActivity.class.getName(), shadowOf(sta).getNextStartedActivity().getComponent().getClassName());
		assertEquals(7, Conet.sid);
	}

	@Test
	public void analyticsReachTalkingData() {
		// Both lists are static and keep earlier tests' entries unless cleared.
		TalkingDataGA.log.clear();
		TalkingDataGA.eventParams.clear();
		startGame("", "function Interface.Init() TD.SetAccount('player01') TD.SetAccountType('QQ') TD.SetAccountName('小明') TD.SetLevel(12)"
				+ " TD.SetGender('FEMALE') TD.SetAge(20) TD.SetGameServer('s1') TD.OnChargeRequest('o1', 'gift6', 6, 'CNY', 60, 'alipay')"
				+ " TD.OnChargeSuccess('o1') TD.OnReward(10, 'login') TD.OnPurchase('sword', 2, 3.5) TD.OnUse('sword', 1) TD.OnBegin('m1')"
				+ " TD.OnCompleted('m1') TD.OnFailed('m2', 'lost') TD.OnEvent('open', {{key = 'page', value = 'shop'}, {key = 'times', value = 3}}) end");
		TDGAAccount a = TDGAAccount.current;
		assertEquals("player01 QQ 小明 12 FEMALE 20 s1",
				a.accountId + " " + a.accountType + " " + a.accountName + " " + a.level + " " + a.gender + " " + a.age + " " + a.gameServer);
		// Arguments the TD functions take as decimals log as 6.0, 60.0 and 10.0, while
		// OnPurchase's count and OnUse's count stay whole.
		assertEquals(asList("onChargeRequest:o1,gift6,6.0,CNY,60.0,alipay", "onChargeSuccess:o1", "onReward:10.0,login", "onPurchase:sword,2,3.5",
				"onUse:sword,1", "onBegin:m1", "onCompleted:m1", "onFailed:m2,lost", "onEvent:open"), TalkingDataGA.log);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", "shop");
		// A Lua number in the event table arrives as a Double, so 3 is compared as 3.0.
		params.put("times", 3.0);
		assertEquals(params, TalkingDataGA.eventParams.get(0));
	}

	@Test
	public void sourceModeRunsTheListedFilesPastOneThatFailsAndPastAFailedList() {
		// The flag is static, so the finally block resets it for later tests.
		LuaManager.useLuaSource = true;
		try {
			script("lua/API.lua", GameHost.API);
			script("lua/Config.lua", "");
			script("lua/Init.lua", "function GetFileList() return {'lua/A.lua', 'lua/B.lua'}, 2 end");
			script("lua/A.lua", "function Interface.Init() print('Init') end print('A')");
			// The missing parenthesis makes B.lua fail to load, which prints 'Load file error!'
			// and skips only that file.
			script("lua/B.lua", "print('B'");
			startGame("", "");
			List<String> out = printed();
			// Three lines: A ran, B's load error, and Init called after the list.
			assertEquals(3, out.size());// the failed load is not run
			assertEquals("A", out.get(0));
			assertTrue(out.get(1), out.get(1).startsWith("Load file error!"));
			assertEquals("Init", out.get(2));

			// A second game whose GetFileList throws: no listed file runs, yet the Init defined in
			// API.lua is still called.
			GameHost.launch();
			script("lua/Init.lua", "function GetFileList() error('no list') end");
			script("lua/API.lua", GameHost.API + " function Interface.Init() print('Init') end");
			startGame("", "");
			assertEquals(asList("Init"), printed());
		} finally {
			LuaManager.useLuaSource = false;
		}
	}
}
