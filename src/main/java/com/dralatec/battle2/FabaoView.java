/*
 * Loads a fabao's images, delays and parameter strings, then runs a staged effect. start resets
 * the phase and, only when the owner's getKind is 0, arms a 35-frame intro banner, which draw
 * shows. When the intro timer runs out, update launches an icon actor on the shared stage; its
 * action sequence ends with FabaoEndAction, which calls trigger. After trigger, update counts
 * attackDelay and endDelay down so that isAttackReady and isEndReady each report true for one
 * cycle, and consumeStart reports the trigger once.
 */
package com.dralatec.battle2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.dralatec.battle.BattleAction;
import com.dralatec.db.CursorReader;
import com.dralatec.db.DatabaseHelper;
import com.dralatec.pub.AlignedImage;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;

import st.Sound;
import st.Tools;

public class FabaoView {

	/**
	 * Static: loaded by the first constructor call and shared by every instance; dispose does not
	 * release it.
	 */
	private static CachedImage bgImage = null;

	private boolean ready = false;
	/**
	 * Set by trigger and cleared by the first consumeStart, so the start is reported only once.
	 */
	private boolean justStarted = false;

	/**
	 * Decremented once per update after trigger and held at -1. For example, 3 becomes 0 after
	 * three updates, so isAttackReady is true only until the fourth update.
	 */
	private int attackDelay = 0;
	private int endDelay = 0;
	
	private CachedImage mainIcon = null;
		
	private String onePar = null;
	private String rowPar = null;
	private String colPar = null;
	private String allPar = null;
	
	/**
	 * Package-visible so FabaoEndAction can clear it when the launch sequence ends.
	 */
	AlignedImage actor = null;
	
	public FabaoView() {
		if (bgImage == null) {
			bgImage = Tools.loadImage("ui_fight", 12);			
		}
	}

	public static FabaoView load(final int fabao, final int faction) {
		final FabaoView effect = new FabaoView();

		final String FROM = "SELECT name,icol,icom,icoh,attdelay,enddelay,onepar,rowpar,colpar,allpar FROM fabao WHERE code = ";
		final String ELEMENT_FROM = "SELECT elementAttr FROM skillsres WHERE code = ";

		DatabaseHelper dh = new DatabaseHelper();
		String sqlText = FROM + fabao;

		// The fabao row comes from database 1 and the element from database 0, each opened and
		// closed in turn. If a query finds no row, the fields it would set keep their defaults.
		dh.open(1);
		CursorReader reader = dh.query(sqlText);
		if (reader.moveNext()) {
			int icol = reader.getIntByName("icol");
			int icom = reader.getIntByName("icom");
			int icoh = reader.getIntByName("icoh");

			// Faction 1 picks icol, faction 2 picks icom, and any other value picks icoh.
			int icon = faction == 1 ? icol : faction == 2 ? icom : icoh;
			effect.fabaoImage = Tools.loadImage("ui_fabao", reader.getIntByName("name"));
			effect.attackDelay = reader.getIntByName("attdelay");
			effect.endDelay = reader.getIntByName("enddelay");
			effect.mainIcon = Tools.loadImage("ui_fabao", icon);
			effect.onePar = reader.getStringByName("onepar");
			effect.rowPar = reader.getStringByName("rowpar");
			effect.colPar = reader.getStringByName("colpar");
			effect.allPar = reader.getStringByName("allpar");
		}
		reader.close();
		dh.close();

		dh = new DatabaseHelper();
		sqlText = ELEMENT_FROM + fabao;
		dh.open(0);
		reader = dh.query(sqlText);
		if (reader.moveNext()) {
			effect.element = reader.getIntByName("elementAttr");
			
			// Elements 0 to 2 map to icon images 9 to 11, the same mapping FightUnit uses; any
			// other element throws ArrayIndexOutOfBoundsException.
			int[] icons = { 9, 10, 11 };
			int type = effect.element;
			effect.elementIcon = Tools.loadImage("ui_icon", icons[type]);
		}
		reader.close();
		dh.close();

		return effect;
	}

	private void launch() {

		FabaoEndAction action = new FabaoEndAction(this);
		// Fits the 800x480 design size to the screen; a 1600x960 screen gives 2.0.
		final float scaleFactor = Math.min(Battle.screenWidth * 1.0f / 800, Battle.screenHeight * 1.0f / 480);

		final int x = FightUnit.offsetX(fabaoData.getSide(), fabaoData.getPosition());
		final int y = FightUnit.offsetY(fabaoData.getPosition());

		// In 0.3 s the icon moves to 150 px above the slot while scaling to half size. In the next
		// 0.5 s it fades out while growing to full size. Then FabaoEndAction runs, and the actor
		// is removed after a further 0.1 s.
		SequenceAction sequenceAction = Actions.sequence(
				Actions.sequence(
						Actions.parallel(
								Actions.moveTo(x, y - 150, 0.3f),
								Actions.scaleTo(0.5f * scaleFactor, 0.5f * scaleFactor, 0.3f)),
						Actions.parallel(
								Actions.alpha(0f, 0.5f),
								Actions.scaleTo(1.0f * scaleFactor, scaleFactor * 1.0f, 0.5f))),
				action, Actions.delay(0.1f, Actions.removeActor())
				);

		// A centred origin makes the scale actions grow the icon around its middle.
		mainIcon.regionHolder.setOrigin(mainIcon.width / 2, mainIcon.height / 2);
		actor = AlignedImage.placeImage(mainIcon.regionHolder, x, y - 30, 3, 0, 0, sequenceAction);
		GameApp.stage.addActor(actor);

		Sound.playSound(Sound.getSoundIDByName("1.18fabaofangchu.ogg"));
	}

	public void dispose() {
		if(mainIcon!=null) {
			mainIcon.release();			
			mainIcon = null;
		}
		if(fabaoImage !=null) {
			fabaoImage.release();
			fabaoImage=null;			
		}
		if (elementIcon != null) {
			elementIcon.release();
			elementIcon = null;
		}
	}

	public void start(final BattleAction fabaoData, final FightUnit owner) {
		this.fabaoData = fabaoData;
		this.owner = owner;
		// owner.getKind returns the unit's model type, so only model 0 owners get the intro
		// banner.
		this.introActive = owner.getKind() == 0;
		if (this.introActive) {
			this.introTimer = 35;
		}
		this.phase = 0;
	}

	/**
	 * Cyclic rule: element 0 beats type 1, 1 beats 2, and 2 beats 0.
	 */
	public boolean beats(final int _type) {
		return (this.element == 0 && _type == 1) || (this.element == 1 && _type == 2) || (this.element == 2 && _type == 0);
	}

	public void update() {
		// In a new view with no intro armed, the timer is 0, so it drops to -1 and the first
		// update launches straight away.
		if (phase == 0) {
			introTimer = introTimer - 1;
			if (introTimer <= 0) {
				phase = 1;
				introActive = false;
				launch();
			}
			return;
		}
		if (phase == 1) {
			// Delays start counting only after FabaoEndAction has called trigger.
			if (!ready) {
				return;
			}
			
			if(attackDelay > -1) {
				attackDelay--;	
			}
			
			if (endDelay > -1) {
				endDelay--;				
			}
			
		}

	}

	public void draw(final int offsetX, final int offsetY) {

		if (!introActive) {
			return;
		}

		// Design-to-screen ratios, used separately for x and y.
		final float kw = Battle.screenWidth * 1.0f / 800;
		final float kh = Battle.screenHeight * 1.0f / 480;
		// Side 0 scrolls by +100 modulo 800; other sides add 380 modulo 480, so the positions go
		// 0, 380, 280, 180 and so on.
		if (owner.getSide() == 0) {
			scrollX = (scrollX + 100) % 800;
		} else {
			scrollX = (scrollX + 480 - 100) % 480;
		}

		GameApp.graphics.drawImage(bgImage, (int) (scrollX * kw), (int) (190 * kh), (int) (bgImage.width * kw), (int) (bgImage.height * kh), 6, 0);
		GameApp.graphics.drawImage(bgImage, (int) (scrollX * kw), (int) (190 * kh), (int) (bgImage.width * kw), (int) (bgImage.height * kh), 10, 0);

		float alpha = 1f;

		// The factor ramps from 0 to 1 over the first 10 frames: a timer of 35 gives 0, 30 gives
		// 0.5 and 25 gives 1. It slides the images in rather than fading them.
		if (introTimer > 25) {
			alpha = 1f - (introTimer - 25) / 10.0f;
		}

		int screenWidth = Battle.screenWidth;
		int x = screenWidth - (int) (380 * alpha * kw);
		int sx = (int) (alpha * 290 * kw);
		// After the slide, the images step a further 30 and then 60 design pixels at timers 23 and
		// 20.
		if (introTimer <= 23 && introTimer > 20) {
			x += (30 * kw);
			sx -= (30 * kw);
		} else if (introTimer <= 20) {
			x += (60 * kw);
			sx -= (60 * kw);
		}

		int trans = 2;
		// Side 1 mirrors both x positions about the screen width and draws the body unflipped.
		if (owner.getSide() == 1) {
			trans = 0;
			x = screenWidth - x;
			sx = screenWidth - sx;
		}

		CachedImage image = owner.getBody();
		GameApp.graphics.save();
		// The clip keeps all three images inside a band from 105 to 275 design pixels high.
		GameApp.graphics.setClip(0, (int) (105 * kh), screenWidth, (int) (170 * kh));
		GameApp.graphics.drawImage(image, sx, (int) ((image.getHeight() / 4 + 190) * kh), (int) (image.getWidth() * 1.3 * kh), (int) (image.getHeight() * 1.3 * kh), 3, trans);
		GameApp.graphics.drawImage(fabaoImage, x, (int) (150 * kh), (int) (fabaoImage.width * kh), (int) (fabaoImage.height * kh), 3, 0);
		GameApp.graphics.drawImage(elementIcon, x, (int) (200 * kh), (int) (elementIcon.width * kh), (int) (elementIcon.height * kh), 3, 0);
		GameApp.graphics.restore();
	}

	public void trigger() {
		ready = true;
		justStarted = true;
	}

	public AlignedImage getActor() {
		return actor;
	}
	
	/**
	 * Returns true only on the first call after each trigger.
	 */
	public boolean consumeStart() {
		boolean triggered = false;
		if (justStarted) {
			justStarted = false;
			triggered = true;
		}
		return triggered;
	}

	public boolean isAttackReady() {
		return attackDelay == 0;
	}
	
	public boolean isEndReady() {
		return endDelay == 0;
	}

	public String getOnePar(){
		return onePar;
	}
	
	public String getRowPar(){
		return rowPar;
	}
	
	public String getColPar(){
		return colPar;
	}
	
	public String getAllPar(){
		return allPar;
	}
	
	private BattleAction fabaoData = null;
	private FightUnit owner = null;

	private int phase = 0;

	private boolean introActive = false;
	private int introTimer = 0;
	private CachedImage fabaoImage = null;
	private int scrollX = 0;
	private int element = 0;
	private CachedImage elementIcon = null;
}
