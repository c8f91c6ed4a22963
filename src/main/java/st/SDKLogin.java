/*
 * Shows a loading screen while GSPlay.mode is MODE_SDKLogin and starts the channel SDK once per
 * entry into that mode. It also offers an optional exit button. _changeMode opens the binUpdate
 * resource and resets the frame counter. _paint computes the layout once, draws the background, a
 * row of five icons, the progress text and the button, and calls Channel.SDKInit on the third
 * frame. The touch handlers turn a press and release inside the button into bQuit, which the next
 * _paint acts on. _leaveMode releases the images and the resource. The static flags are shared
 * with other code that sets visibility, progress, quit and login re-display.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.cache.BinResource;
import com.dralatec.ui.text.TextImageHolder;
import com.dralatec.update.ErrorReporter;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.CachedImage;

import st.channel.Channel;

public class SDKLogin implements GameMode {
	/**
	 * Static, so it survives re-entry into the mode; once the first painted frame sets it, this
	 * class never clears it.
	 */
	public static boolean initSoundEnd = false;
	public static int initCountPercent = 0;
	/**
	 * Changed through setExitVisible; controls whether the exit button is drawn and whether both
	 * touch handlers react.
	 */
	public static boolean Visible = false;
	/**
	 * Set by a release inside the pressed button and consumed by the next _paint, which asks the
	 * platform to exit.
	 */
	public static boolean bQuit;
	/**
	 * When true, the next touch-up anywhere reopens the login dialog once and clears the flag.
	 */
	public static boolean reShowLogin;
	
	public static void setExitVisible(boolean visible)
	{
		Visible = visible;
	}
	private int cnt = 0;
	public TextImageHolder ButtonText = null;
	public CachedImage Button=null;
	public boolean bButtonDown=false;
	/**
	 * Hit rectangle of the exit button in scaled screen coordinates; it stays zero until _paint
	 * has drawn the button once.
	 */
	private int ButtonW, ButtonH = 0,ButtonX,ButtonY;

	@Override
	public void _init() {

	}

	public boolean SDKLoaded = false;
	/**
	 * Negative sentinel, so the layout block in _paint runs on the first frame.
	 */
	private int CellH = -1000;
	private int Y_Loading = 0;
	private BinResource binUpdate;

	@Override
	public void _paint(Graphics g) {
		if (GSPlay.mode == C.MODE_SDKLogin) {

			int diff,temperY =0;
			// layout is computed once, on the first frame
			if (CellH < 0) {
				// Example: font height 20 and image 8 of height 100 at heightRatio 1 give temperY
				// 40+50=90. With an 80 px bar on a 720 px screen, diff is 550, CellH is 183 and
				// Y_Loading is 366+80+18=464.
				temperY = g.font.getHeight()*2;
				temperY+=(int)(binUpdate.loadImage(8).getHeight()*ScreenMetrics.heightRatio)/2;
				// binUpdate.image is read right after loadImage here and below, so each loadImage
				// must come before the matching use of that field.
				binUpdate.loadImage(11);
				int barHeight = (int)(binUpdate.image.height*ScreenMetrics.scale);
				diff = ScreenMetrics.screenHeight- barHeight - temperY;
				CellH = diff / 3;
				Y_Loading = CellH * 2 + barHeight + (int)(18 * ScreenMetrics.scale);	
			}
			// binUpdate is opened in _changeMode, which must run before the first paint.
			binUpdate.loadImage(4);

			g.drawImage(binUpdate.image, 0, 0, ScreenMetrics.screenWidth,
					ScreenMetrics.screenHeight, 20, 0);
			
			float tempRatio = 1;
			binUpdate.loadImage(11);
			// Scaling by the smaller ratio keeps the icons' aspect ratio inside the screen.
			if(ScreenMetrics.heightRatio>ScreenMetrics.widthRatio)
				tempRatio = ScreenMetrics.widthRatio;
			else
				tempRatio = ScreenMetrics.heightRatio;
			int w = (int)(binUpdate.image.width*tempRatio);
			int h = (int)(binUpdate.image.height*tempRatio);
			// Five icons, all sized from image 11, share six equal gaps. For example, screenWidth
			// 1280 and w 200 give diffX 46 and x positions 46, 292, 538, 784 and 1030.
			diff = ScreenMetrics.screenWidth - w * 5;
			int diffX = diff/6;
			for (int ii = 0; ii < 5; ii++) {
				binUpdate.loadImage(ii + 11);
				g.drawImage(binUpdate.image, diffX+(w+diffX) * ii, (int)(CellH * 1.2f), w, h,
						20, 0);
			}
			
			g.setColor(0xffff00);
			g.drawString("加载中,请稍等...(" + initCountPercent + "%)",
					ScreenMetrics.screenWidth >> 1, Y_Loading,
					17);

			if(Visible)
			{
				if(Button==null)
					 Button = binUpdate.loadImage(5);
				if(ButtonText==null)
					ButtonText = Tools.getTextImage("退出", 0,
							0, 20, -1, 0,
							true, false, false, 0, null, null, null,
							HAlign.Left, true,"退出");
				// The sprite holds two frames side by side: the left half is drawn normally and
				// the right half while pressed.
				if(!bButtonDown)
					g.drawPartImage(Button, 0, 0, Button.width/2, Button.height, (int)(ScreenMetrics.screenWidth-100*ScreenMetrics.widthRatio), (int)(ScreenMetrics.screenHeight-50*ScreenMetrics.heightRatio), 
							(int)(Button.width*ScreenMetrics.widthRatio/2), (int)(Button.height*ScreenMetrics.heightRatio), 3, 0);
				else
					g.drawPartImage(Button, (Button.width/2), 0, Button.width/2, Button.height, (int)(ScreenMetrics.screenWidth-100*ScreenMetrics.widthRatio), (int)(ScreenMetrics.screenHeight-50*ScreenMetrics.heightRatio), 
							(int)(Button.width*ScreenMetrics.widthRatio/2), (int)(Button.height*ScreenMetrics.heightRatio), 3, 0);
				g.drawImage(ButtonText.image, (int)(ScreenMetrics.screenWidth-100*ScreenMetrics.widthRatio), (int)(ScreenMetrics.screenHeight-50*ScreenMetrics.heightRatio), 3);
			
				// The hit rectangle is centred on the same point the button and label are drawn
				// at.
				ButtonW = (int)(Button.width/2*ScreenMetrics.widthRatio);
				ButtonH = (int)(Button.height*ScreenMetrics.heightRatio);
				ButtonX = (int)(ScreenMetrics.screenWidth-100*ScreenMetrics.widthRatio)-ButtonW/2;
				ButtonY = (int)(ScreenMetrics.screenHeight-50*ScreenMetrics.heightRatio)-ButtonH/2;
			}

			// On the first frame with initSoundEnd unset, progress jumps straight to 100%.
			if (cnt == 0 && !initSoundEnd) {
				initCountPercent = 100;
				initSoundEnd = true;
				GSPlay.beginGameCount = 0;
			}

			cnt++;
			// cnt reaches 3 on the third painted frame, so SDKInit runs then. It runs only once
			// per entry, because only _changeMode clears SDKLoaded.
			if (cnt > 2 && initSoundEnd && !SDKLoaded) {
				GSPlay.beginGameCount = 0;
				SDKLoaded = true;
				Channel.SDKInit();
			}
			
			// The exit happens here rather than in the touch handler, so it takes effect on the
			// next frame drawn in this mode.
			if(bQuit)
			{
				GameApp.platform.Exit();
				bQuit=false;
			}
		}
	}

	@Override
	public boolean _touchUp(int x, int y) {
		if(Visible)
		{
			// Coordinates are scaled before being compared with the hit rectangle; dividing an int
			// by the scale truncates back to int.
			x/=GameApp.scaleX;
			y/=GameApp.scaleY;
			// A quit needs both the press and the release inside the button; any release clears
			// the pressed state.
			if(bButtonDown)
				if(x>=ButtonX && y>=ButtonY && x<=ButtonX+ButtonW && y<=ButtonY+ButtonH)
				{
					bButtonDown=false;
					bQuit=true;
				}
			bButtonDown=false;
		}
		
		if(reShowLogin)
		{
			GameApp.dialogs.showLogin();
			reShowLogin = false;
		}
		
		return false;
	}

	@Override
	public boolean _touchDown(int x, int y) {
		x/=GameApp.scaleX;
		y/=GameApp.scaleY;
		if(Visible)
		{
			if(x>=ButtonX && y>=ButtonY && x<=ButtonX+ButtonW && y<=ButtonY+ButtonH)
			{
				bButtonDown=true;
			}
		}
		
		return false;
	}

	@Override
	public boolean _touchDragged(int x, int y) {
		return false;
	}

	@Override
	public boolean _tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean _longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean _fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean _pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean _zoom(float originalDistance, float currentDistance) {
		return false;
	}

	@Override
	public boolean _pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean _keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean _keyUp(int keycode) {
		return false;
	}

	@Override
	public void _timerTicker() {

	}

	@Override
	public void _dispose() {

	}

	@Override
	public void _pause() {

	}

	@Override
	public void _resume() {
		{
			// The label is rebuilt on every resume, even if it had not been created yet.
			if(ButtonText!=null)
				ButtonText.release();
			ButtonText= null;
			if(ButtonText == null)
				ButtonText = Tools.getTextImage("退出", 0,
						0, 20, -1, 0,
						true, false, false, 0, null, null, null,
						HAlign.Left, true,"退出");
		}
	}

	@Override
	public void _sizeChanged(int w, int h) {

	}

	@Override
	public void _leaveMode() {
		// Resources are freed only when GSPlay.prevmode is MODE_SDKLogin. The button and label are
		// released before the resource they came from is disposed.
		switch (GSPlay.prevmode) {
		case C.MODE_SDKLogin:
			if (binUpdate != null) {
				if(Button!=null)
					Button.release();
				Button=null;
				if(ButtonText!=null)
				ButtonText.release();
				ButtonText = null;
				binUpdate.dispose();
				binUpdate = null;
				Gdx.app.log("SDKLogin", "Dispose binUpdate");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void _changeMode() {
		if (GSPlay.mode == C.MODE_SDKLogin) {
			// Resetting cnt and SDKLoaded makes each entry into the mode trigger SDKInit again on
			// its third frame.
			cnt = 0;
			SDKLoaded = false;
			switch (GSPlay.mode) {
			case C.MODE_SDKLogin:
				if (binUpdate == null) {
					binUpdate = BinResource.open("zz_update");
					Gdx.app.log("SDKLogin", "create binUpdate");
				}
				GSPlay.beginGameCount = 0;
				ErrorReporter.reportCode(4);
				break;
			default:
				break;
			}
		}
	}
}
