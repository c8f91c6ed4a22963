package com.dralatec.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.dralatec.anim.FrameAnimator;
import com.dralatec.cache.BinResource;
import com.dralatec.lua.BattlePlayerFunction;
import com.dralatec.pub.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import st.AndroidFunction;
import st.GSPlay;
import st.GameHost;
import st.config.Config;
import st.server.ErrorReportServer;

/** The battle simulation on formations that the tests build, and on units that the loaders read from a made clientdata.db. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/** What the simulation needs of an app (its log, the databases' place), for the tests that run it alone. */
	private static void startApp() {
		// Set before the app is built so libgdx does not try to load its native libraries under
		// Robolectric.
		GdxNativesLoader.disableNativesLoading = true;
		AndroidApplication app = Robolectric.buildActivity(AndroidApplication.class).create().get();
		// The simulator reads these statics, so they are set before any fight.
		Gdx.app = app;
		GameApp.platform = new AndroidFunction(app);
	}

	@Test
	public void sameSeedReplaysTheSameBattle() {
		startApp();
		ArrayList first = new ArrayList(), again = new ArrayList();
		int result = new BattleSimulator().fight(side(0, unit(1, 300, 60, 10, 12)), side(1, unit(1, 200, 50, 20, 9),
				unit(4, 200, 50, 20, 8)), 7, 1, first);
		// Fight returns a rating from 0 to 3.
		assertTrue(result >= 0 && result <= 3);
		assertEquals(result, new BattleSimulator().fight(side(0, unit(1, 300, 60, 10, 12)), side(1, unit(1, 200, 50, 20, 9),
				unit(4, 200, 50, 20, 8)), 7, 1, again));
		assertFalse(first.isEmpty());
		// The whole action record is compared, not only the rating, so the same seed must give
		// every roll again.
		assertEquals(record(first), record(again));
	}

	@Test
	public void ratingFollowsTheHpLeft() {
		startApp();
		// our side strikes first and kills at once: untouched, 3
		assertEquals(3, new BattleSimulator().fight(side(0, unit(1, 100, 500, 0, 20)), side(1, unit(1, 100, 500, 0, 10)), 1, 1,
				new ArrayList()));
		// the enemy does: 0
		assertEquals(0, new BattleSimulator().fight(side(0, unit(1, 100, 500, 0, 10)), side(1, unit(1, 100, 500, 0, 20)), 1, 1,
				new ArrayList()));
		// attack equal to defense still wounds, 1 hp a hit; after 5 rounds the hp are compared: even, under half, 1
		ArrayList actions = new ArrayList();
		// Both sides have attack 100 against defense 100 and 100 hp, so no one dies within the
		// rounds.
		assertEquals(1, new BattleSimulator().fight(side(0, unit(1, 100, 100, 100, 10)), side(1, unit(1, 100, 100, 100, 10)), 1, 1,
				actions));
		BattleAction last = (BattleAction) actions.get(actions.size() - 1);
		// The last action, of type 2, carries both sides' hp after 5 rounds: 100 - 5 hits of 1 =
		// 95 each.
		assertEquals(2, last.getActionType());
		assertEquals(95, last.getSelfHp());
		assertEquals(95, last.getEnemyHp());
	}

	@Test
	public void treasuresFireByTheirRates() {
		startApp();
		for (int seed = 0; seed < 100; seed++) {
			// With 100000 hp no one dies, so every round is played; speed 20 against 10 makes our
			// side act first.
			General2 self = unit(1, 100000, 100, 0, 20), enemy = unit(1, 100000, 100, 0, 10);
			// Rate 0 never fires and rate 100 always does, so on every seed our side uses treasure
			// 2 (type 1) and the enemy attacks plainly (0:0).
			self.getTreasures().add(treasure(1, 0, 0));
			self.getTreasures().add(treasure(2, 100, 0));
			enemy.getTreasures().add(treasure(3, 0, 0));
			ArrayList actions = new ArrayList();
			new BattleSimulator().fight(side(0, self), side(1, enemy), seed, 1, actions);
			for (Object o : actions) {
				BattleAction a = (BattleAction) o;
				if (a.getActionType() != 2)
					assertEquals(a.getSide() == 0 ? "1:2" : "0:0", a.getActionType() + ":" + a.getSkill());
			}
		}
		// the roll is a whole percent: a treasure of rate 30 fires on rolls 0 to 29, not on the first attacker's roll of 30
		int seed = 0;
		// Finds the seed whose first roll is exactly 30, the first value that a rate of 30 must
		// not fire on.
		while (new SeededRandom(seed).nextInt(100) != 30)
			seed++;
		General2 self = unit(1, 100000, 100, 0, 20);
		self.getTreasures().add(treasure(4, 30, 0));
		ArrayList actions = new ArrayList();
		new BattleSimulator().fight(side(0, self), side(1, unit(1, 100000, 100, 0, 10)), seed, 1, actions);
		// Type 0 is a plain attack, so the treasure did not fire on that roll.
		assertEquals(0, ((BattleAction) actions.get(0)).getActionType());
	}

	@Test
	public void treasureStyleChoosesTheTargets() {
		startApp();
		String[] hit = { "[1]", "[1, 4]", "[1, 2]", "[1, 4, 2]" };// single, row, line, all
		for (int style = 0; style < 4; style++) {
			General2 self = unit(1, 100, 10, 0, 20);
			self.getTreasures().add(treasure(5, 100, style));
			ArrayList actions = new ArrayList();
			// Enemy attack 0 and defense 50 leave everyone alive, and speed 1 makes our treasure
			// the first action.
			new BattleSimulator().fight(side(0, self), side(1, unit(1, 100, 0, 50, 1), unit(4, 100, 0, 50, 1),
					unit(2, 100, 0, 50, 1)), 3, 1, actions);
			ArrayList positions = new ArrayList();
			for (Object r : ((BattleAction) actions.get(0)).getActions())
				positions.add(((AttackResult) r).getPosition());
			assertEquals(hit[style], positions.toString());
		}
	}

	@Test
	public void treasureGrowsFromItsSlotLevel() {
		Skill s = treasure(5, 100, 0);
		s.setAttackGrowth(50);
		BattleSimulator sim = new BattleSimulator();
		assertEquals(100.0, sim.calcSkillRate(null, s, false), 0);
		s.getSlot().setLevel(3);
		// Rate is returned when the flag is false and attack when it is true; growth 50 adds 0.5 a
		// level above 1: level 3 gives 120 + 2 × 0.5 = 121.
		assertEquals(120.0 + 2 * 0.5, sim.calcSkillRate(null, s, true), 1e-9);
		s.getSlot().setLevel(0);
		// Level 0 adds no growth and takes nothing off attackLv1.
		assertEquals(120.0, sim.calcSkillRate(null, s, true), 1e-9);
	}

	/** The clientdata.db that the update brings: area 5 of a wolf and a bat (treasure 7, Fire), and the god 900. */
	private static void clientData() {
		// The path depends on GSPlay.ExternalStoragePath, so that must be set first.
		File file = new File(GSPlay.ExternalStoragePath + BinResource.binDirectory + "database/clientdata.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE ogre (codes INTEGER, ogreName TEXT, elementAttr INTEGER, attrGParameter INTEGER, magicCodestr TEXT,"
				+ " liftTop REAL, normalAttack REAL, normalDefense REAL, magicAttack REAL, magicDefense REAL, speed REAL,"
				+ " hitValue REAL, dodgeValue REAL, critvalue REAL, toughnessValue REAL)");
		db.execSQL("CREATE TABLE skillsres (code INTEGER, types_ INTEGER, names TEXT, skillTriggerLv INTEGER, attackStyle INTEGER,"
				+ " attackgrowlv INTEGER, attacklv1 INTEGER, attacklv2 INTEGER, attacklv3 INTEGER, elementAttr INTEGER)");
		db.execSQL("CREATE TABLE areapoint (codes INTEGER, stances TEXT, lv INTEGER)");
		db.execSQL("CREATE TABLE godres (code INTEGER, names TEXT, elementAttr INTEGER, attrGParameter INTEGER)");
		String ogre = "INSERT INTO ogre VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// 300.9 is read back as hp 300; with "7#2#3" the wolf gets treasure 7, and the 3 selects
		// attacklv3, 150.
		db.execSQL(ogre, new Object[] { 101, "Wolf", 1, 0, "7#2#3", 300.9, 80, 20, 60, 10, 15, 900, 50, 100, 20 });
		// An empty magicCodestr gives no treasures.
		db.execSQL(ogre, new Object[] { 102, "Bat", 2, 0, "", 150, 40, 10, 0, 0, 25, 900, 80, 0, 0 });
		db.execSQL("INSERT INTO skillsres VALUES (?,?,?,?,?,?,?,?,?,?)", new Object[] { 7, 1, "Fire", 30, 1, 10, 100, 120, 150, 2 });
		// Units are split by $ and each is code#position: 101 at 1, 102 at 4.
		db.execSQL("INSERT INTO areapoint VALUES (?,?,?)", new Object[] { 5, "101#1$102#4", 3 });
		db.execSQL("INSERT INTO godres VALUES (?,?,?,?)", new Object[] { 900, "Sage", 2, 0 });
		db.close();
	}

	@Test
	public void loadersReadTheirUnitsFromClientData() throws Exception {
		startApp();
		// Has to come before clientData so the database lands in the temporary folder.
		GSPlay.ExternalStoragePath = sdcard.getRoot().getPath() + "/";
		clientData();

		Formation area = Formation.loadFormation(5);
		assertEquals(2, area.getUnits().size());
		General2 wolf = (General2) area.getUnits().get(0), bat = (General2) area.getUnits().get(1);
		assertEquals("Wolf@1 side 1 hp 300 atk 80 speed 15", wolf.getName() + "@" + wolf.getPosition() + " side "
				+ wolf.getOnField() + " hp " + wolf.getLiftTop() + " atk " + wolf.getNormalAttack() + " speed " + wolf.getSpeed());
		assertEquals("Bat@4", bat.getName() + "@" + bat.getPosition());
		assertTrue(bat.getTreasures().isEmpty());
		Skill fire = (Skill) wolf.getTreasures().get(0);
		assertEquals("Fire 30% row, quality 3: 150", fire.getName() + " " + fire.getTriggerRate() + "% "
				+ (fire.getAttackStyle() == 1 ? "row" : "?") + ", quality 3: " + fire.getCurrentAttackLv());

		// a god as Lua hands it over (BATTLE teams): cd, stn, life, speed, wg, wf, ... and its treasure slots
		General lua = new General();
		// The Lua fields arrive in General's setters in order: level holds cd, defense stn, hit
		// life, dodge speed, crit wg, as the assertion below reads them back.
		lua.setLevel(900);
		lua.setDefense(2);
		lua.setHit(400);
		lua.setDodge(30);
		lua.setCrit(120);
		lua.setMaxHp(900);
		SkillSlot slot = new SkillSlot();
		slot.setSkillCode(7);
		slot.setLevel(1);
		slot.setQuality(1);
		lua.setSkills(new ArrayList(Arrays.asList(slot)));
		General2 sage = General2.loadGod(lua);
		assertEquals("Sage@2 element 2 hp 400 speed 30 atk 120", sage.getName() + "@" + sage.getPosition() + " element "
				+ sage.getAttribute() + " hp " + sage.getLiftTop() + " speed " + sage.getSpeed() + " atk " + sage.getNormalAttack());
		// Slot quality 1 selects attacklv1, 100.
		assertEquals(100, ((Skill) sage.getTreasures().get(0)).getCurrentAttackLv());

		int result = new BattleSimulator().fight(side(0, sage), area, 11, 0.8f, new ArrayList());
		assertTrue(result >= 0 && result <= 3);
	}

	@Test
	public void luaStartsBattlesOnItsTeamsAndPlaysOneBackInFrames() throws Exception {
		GameHost.launch();
		clientData();
		// clientres.db: area 5's backdrop and foreground, and the one model of every unit
		SQLiteDatabase res = SQLiteDatabase.openOrCreateDatabase(GSPlay.ExternalStoragePath + BinResource.binDirectory
				+ "database/clientres.db", null);
		res.execSQL("CREATE TABLE areapoint (codes INTEGER, back INTEGER, front INTEGER)");
		res.execSQL("INSERT INTO areapoint VALUES (5, 2, 1)");
		res.execSQL("CREATE TABLE ogre (code INTEGER, type INTEGER, model INTEGER)");
		res.execSQL("INSERT INTO ogre VALUES (101, 0, 1), (102, 0, 1)");
		res.execSQL("CREATE TABLE god (code INTEGER, model INTEGER)");
		res.execSQL("INSERT INTO god VALUES (900, 1)");
		res.execSQL("CREATE TABLE model (code INTEGER, image INTEGER, shadow INTEGER, type INTEGER, att INTEGER,"
				+ " attsound TEXT, fabaosound TEXT)");
		res.execSQL("INSERT INTO model VALUES (1, 0, 0, 0, 1, '', '')");
		res.close();
		// what new Battle, the backdrops, the units and the effects load: bins of images, the sequences, particles
		GameHost.bin("ui_fight", frames(14));
		GameHost.bin("ui_bg", frames(9));
		GameHost.bin("fightback", frames(4));
		GameHost.bin("ui_godimage", frames(1));
		GameHost.bin("ui_icon", frames(12));
		GameHost.bin("seq_att", frames(1));
		GameHost.data("bin/seqdata", sequences());
		StringWriter particle = new StringWriter();
		new ParticleEmitter().save(particle);
		particle.write("- Image Path -\np.png\n");
		for (String name : new String[] { "kaizhan", "fubenshibai" })
			GameHost.data("particle/fight/" + name, particle.toString().getBytes(StandardCharsets.UTF_8));
		GameHost.data("particle/fight/p.xng", GameHost.png(4, 4));
		byte[] sound = Arrays.copyOf(new byte[] { -1, -5, 16, 0 }, 104);// one silent MP3 frame (32 kbit/s, 44.1 kHz)
		for (String name : new String[] { "1.06putongdanji", "1.08shanbi", "1.11zhandoushibai" })
			GameHost.data("sound/" + name + ".mp3", sound);
		// gods of the teams as Lua hands them over: they always hit; the result that the scripts force is the other one.
		// Area 5's god dodges every blow; played back in frames, it kills the wolf, the bat misses it, it kills the bat.
		GameHost.startGame("", "local function god(seat, life, attack, speed, dodge) return {cd = 900, lv = 3, stn = seat,"
				+ " life = life, speed = speed, wg = attack, wf = 0, fg = 0, ff = 0, mz = 2000, sb = dodge or 0, bj = 0, rs = 0,"
				+ " sks = {}} end function Interface.Init() local q = BATTLE.NewBattlePlayer() p = BATTLE.NewBattlePlayer()"
				+ " BATTLE.InitBattlePlayerPVE(p, {god(2, 100000, 100000, 30, 2000)}, 5)"
				+ " print(BATTLE.StartBattlePlayer(p, 11, 0) .. ' ' .. table.concat({BATTLE.GetTotalLife(p)}, ' '))"
				+ " BATTLE.InitBattlePlayerPVP(q, {god(1, 1, 0, 1)}, {god(1, 100000, 100000, 30), god(4, 50, 10, 5)}, 3)"
				+ " print(BATTLE.StartBattlePlayer(q, 11, 3) .. ' ' .. table.concat({BATTLE.GetTotalLife(q)}, ' '))"
				+ " BATTLE.DeleteBattlePlayer(q) end"
				+ " function Interface.Update() if not p then return end"
				+ " BATTLE.UpdateBattlePlayer(p) BATTLE.DrawBattlePlayer(p, 0, 0) local life = {BATTLE.GetTotalLife(p)}"
				+ " if BATTLE.IsBattleEnd(p) then print('end ' .. table.concat(life, ' ')) BATTLE.DeleteBattlePlayer(p) p = nil end end");
		GameHost.framesUntilPrinted("end 100000 0");
		// PVE: rating 3 with the god at 100000 and the area's 300 + 150 = 450; PVP: the 1-hp god
		// with no attack rates 0 against 100000 + 50.
		assertEquals(Arrays.asList("3 100000 450", "0 1 100050", "end 100000 0"), GameHost.printed());
		assertTrue(BattlePlayerFunction.activePlayers.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());// no call failed: a failed one asks to leave the game
	}

	/** A key group held for three steps strikes once in them, not on every step. */
	@Test
	public void aKeyGroupStrikesOnceWhileItIsHeld() throws IOException {
		// The header is 1 + 1 + 2 + 9 × 4 = 40 bytes, and the group's 33 data bytes end at 73.
		byte[] seq = Arrays.copyOfRange(sequences(), 40, 73);// the one group of the seqdata fixture
		// Index 26 is the tick byte: 10 + 1 + 10 + 1 + 4 bytes into the group.
		seq[26] = 3;// held for three steps
		FrameAnimator effect = new FrameAnimator();
		effect.load(seq, 0);
		effect.setSpeed(3);// as AnimEffect plays it
		for (int i = 0; i < 3; i++)// leaves the starting group, which has no duration yet, and comes back to it
			effect.advance();
		assertTrue(effect.isKeyFrame());
		// Three steps at speed 3 are 9 advances; only the first may report the key frame.
		for (int i = 0; i < 8; i++) {// the rest of its three steps
			effect.advance();
			assertFalse(effect.isKeyFrame());
		}
	}

	/** The sizes of count images of 8 by 8, for GameHost.bin. */
	private static int[] frames(int count) {
		// Two numbers per image: width and height.
		int[] sizes = new int[2 * count];
		Arrays.fill(sizes, 8);
		return sizes;
	}

	/**
	 * The seqdata bin (type 5: key offset 0, nine offsets, then the data): sequences 0 to 7 are one and the same, a
	 * key group of one tick that shows seq_att's image 0.
	 */
	private static byte[] sequences() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(5);
		out.writeByte(0);
		out.writeShort(9);
		// Sequences 0 to 7 all start at offset 0, so they share one group.
		for (int i = 0; i < 8; i++)
			out.writeInt(0);
		// 10 + 1 + 10 + 1 + 4 + 7 = 33.
		out.writeInt(33);// the end of the data
		for (int value : new int[] { 8, 8, 0, 0, 1 })// width, height, offset x, y, one group
			out.writeShort(value);
		out.writeByte(1);// of one image
		for (int value : new int[] { 0, 0, 8, 8, 0 })// offset x, y, clip width, height, image 0
			out.writeShort(value);
		out.writeByte(0);// of bank 0 (seq_att)
		out.writeInt(0);// at 0, 0
		out.write(new byte[] { 1, 0, 0, 0, 0, 0, 1 });// one tick, no flip, at 0, 0, a key frame
		return bytes.toByteArray();
	}

	@Test
	public void luaSendsAFightToTheErrorReportServer() throws Exception {
		ErrorReportServer server = new ErrorReportServer(0);
		Config.ErrorUrl = server.getUrl();
		try {
			GameHost.launch();
			GameHost.startGame("", "function Interface.Init() BATTLE.SendFightToServer(4, 'area 5 won 3') end");
			// A report reads as the code and the text joined by |.
			GameHost.waitFor(() -> server.reports.contains("4|area 5 won 3"));
		} finally {
			server.stop();
		}
	}

	/** A unit that always hits, never crits and does not dodge. */
	private static General2 unit(int position, int hp, int attack, int defense, int speed) {
		General2 g = new General2();
		g.setPosition(position);
		g.setLiftTop(hp);
		g.setNormalAttack(attack);
		g.setNormalDefense(defense);
		g.setSpeed(speed);
		g.setHitValue(1000);
		return g;
	}

	/** Side 0 (ours) lays its units out as type 0, the enemy as type 1, as BattlePlayerFunction does. */
	private static Formation side(int side, General2... units) {
		for (General2 g : units)
			g.setOnField(side);
		// The units carry their side too, not only the Formation.
		return new Formation(new ArrayList(Arrays.asList(units)), side);
	}

	private static Skill treasure(int code, int rate, int style) {
		Skill s = new Skill();
		s.getSlot().setSkillCode(code);
		s.getSlot().setLevel(1);
		s.getSlot().setQuality(1);
		s.setTriggerRate(rate);
		s.setAttackStyle(style);
		s.setAttackLv1(120);
		return s;
	}

	private static String record(ArrayList actions) {
		StringBuilder b = new StringBuilder();
		for (Object o : actions) {
			BattleAction a = (BattleAction) o;
			b.append(a.getSide()).append(a.getPosition()).append(a.getActionType()).append(a.getSkill()).append('[');
			for (Object r : a.getActions()) {
				AttackResult res = (AttackResult) r;
				b.append(res.getPosition()).append(res.getResult()).append(res.getHp()).append(res.isDead()).append(' ');
			}
			b.append(']');
		}
		return b.toString();
	}
}
