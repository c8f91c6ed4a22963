/*
 * Previews numbered UI layout files: it loads "<index>_800X480.ui" through UiManager, draws it
 * every frame with an "index/max" label, and forwards scaled touch input to it. Keys A and S step
 * the index through 100 to MaxUIIndex with wrap-around, reload the layout and save the index to an
 * external file, so the next mode-0 entry reopens the same layout. Mode switches are deferred:
 * setMode only records nextmode, and _paint applies it through _changeSubMode before drawing, so
 * ui stays null until the first frame. The HTTP, alert and confirm callbacks only write to the
 * log.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralatec.cache.BinResource;
import com.dralatec.ui.ProgressBar2;
import com.dralatec.ui.ImageElement;
import com.dralatec.ui.PagedList;
import com.dralatec.ui.UiManager;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.TouchRegistry;
import com.dralatec.pub.os.AlterCallback;
import com.dralatec.pub.os.ConfirmCallback;

public class UiPreviewer implements TextInputListener, HttpResponseListener,AlterCallback,ConfirmCallback,GameMode
{
	
	
	public static boolean touchdown=false;


	/**
	 * A value of -1 means no mode; for nextmode it means no switch is pending.
	 */
	public int mode=-1;
	public int nextmode=-1;
	public int prevmode=-1;
	
	private BinResource test=null;
	
	ProgressBar2 bar=null;
	
	private WaterRipples tip=null;
	
	/**
	 * Does not switch at once; the change is applied on the next _paint, which keeps setup inside
	 * the render loop.
	 */
	public void setMode(int mode)
	{
		nextmode=mode;
	}
	
    public String s="  《师傅有妖气》内测新区<大闹天空>火爆开启\n"+
		"  亲爱的玩家们：\n"+
    	"  《\\x11ff0000师傅有妖气\\x00000000》将于7月1日12：00点开放内测新区<大闹天空>！"+
		"友友们准备好了吗？ \n"+
    	"  新区活动介绍：\n"+
    	"  活动一：\\xffff0000抢元宝\\x00000000\n"+
		"  活动时间：7月1日~7月7日全天！\n"+
		"  活动二：\\xff00ffff充值返利\\x00000000\n"+
		"  活动时间：7月1日~7月7日全天！\n\n"+

		"         《师傅 有妖气》运营小组\n"+
		"                    2013年7月1日";
    
    /**
     * 每日送元宝gui
     */
    public String ss=
    		"【每日元宝疯送】\n\n"+
    		"每天“送元宝”活动可领取到300元宝。神将殿达到15级开启寻宝功能，虏获六星萌媚妹！\n\n"+
    		"【每日登陆礼包】\n\n"+
    		"每天登陆游戏可获得铜钱、神将令和元宝等丰厚奖励，连续登陆越多天，奖励越丰富！神将殿达到10级开启神器。\n\n"+
    		"【首冲大礼包】\n\n"+
    		"玩家首次充值任意金额，可返利100%元宝，绝版六星齐天大圣伴你西游的世界。首冲翻倍仅此一次机会，不要等到失去了才后悔莫及！\n\n"+
    		"【欢乐进行时】\n\n"+
    		"升级神将殿，可开启更多精彩丰富的活动！聚宝盆，八戒背媳妇，抢元宝争金矿！西游带你领略不一的取经故事！";
    
    
    
    
    
	 public UiManager ui=null;
	 public BinResource binTest=null;
	
	 private int index=100;
	 private CachedImage img=null;
	 private float scaleX=1;
	 private float scaleY=1;
	
	
	public Stage stage=null;
	
	
	private PagedList table=null;
	
	private boolean loading=true;
	
	
	
	
	public UiPreviewer()
	{
		
			setMode(0);	
			
		
	}
	
	
	
	/**
	 * Applies a pending mode, then clears nextmode so setup runs once per request. For mode 0 it
	 * restores the saved index and loads that layout.
	 */
	private void _changeSubMode()
	{
		if(nextmode>=0)
		{
			TouchRegistry.clearTouch();			
			prevmode=mode;
			mode=nextmode;
			nextmode=-1;						
			
			_leaveSubMode();			
			switch(mode)
			{
			case 0:
				FileHandle fh=Gdx.files.external(BinResource.binDirectory+"uiindex");
				if(fh.exists())
					UIIndex=Integer.parseInt(fh.readString());
				GSPlay.createStringImageCount=0;
				ui=new UiManager();
				ui.loadUi(UIIndex+"_800X480.ui");
				// Registers two 100x100 touch keys, one at the bottom-right corner and one at the
				// bottom-left corner.
				TouchRegistry.registerKey(65536, ScreenMetrics.screenWidth-100, ScreenMetrics.screenHeight-100, 100, 100);
				TouchRegistry.registerKey(65537, 0, ScreenMetrics.screenHeight-100, 100, 100);
				loading=true;
				if (UIIndex == 100) {
					ImageElement available = 	(ImageElement) ui.getWidget(302);
					available.setSourceIndex(0, 0);
				}
				
				
			}
		}
	}

	private void _leaveSubMode()
	{
		switch(prevmode)
		{
		case 0:
		}
	}
	
	//将连续空格替换为带颜色标记的占位文字
	private String getNoBlankString(String str) {	
		StringBuilder sb = new StringBuilder(str);
		int index = sb.indexOf(" ");
		while (index >= 0) {
			int count = 1;
			// Worked case: for "a   b" the first space is at 1 and count becomes 3; delete(1,3)
			// removes two spaces and keeps one, and three placeholder characters go between the
			// two 10-character markers.
			while (sb.charAt(index+count) == ' ') {
				count++;
			}
			sb.delete(index, index+count-1);
			
			String replace = "";
			for (int i = 0; i < count; i ++) {
				replace = replace + "我";
			}
			sb.insert(index, "\\x00ffffff" + replace + "\\x00000000");
			//跳过插入的标记和保留的一个空格
			index = sb.indexOf(" ", index + replace.length() + 21);
			DebugLog.debug("index:" + index);
		}
		return sb.toString();
	}
	
	private void loadStage()
	{
		// Creates the stage once and adds it as an input processor; later calls change nothing.
		if(stage==null)
		{
			stage=new Stage(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, false,GameApp.graphics.batch);
			
			GameApp.addInputProcessor(stage);
		}
	}
	

	private int UIIndex=100;
	private int count=0;

	public boolean haveAdded = false;
	public int cacheID = -1;
	/**
	 * Writes the current UIIndex field, not the argument, overwriting the file's old content.
	 */
	public void WriteUIIndex(int index) {
		Gdx.files.external(BinResource.binDirectory+"uiindex").writeString(UIIndex+"", false);
	}
	
	/**
	 * Upper bound of key cycling; the lower bound of 100 is written into _keyDown.
	 */
	private int MaxUIIndex = 172;
	@Override
	public void _changeMode()
	{
		if(GSPlay.mode==C.MODE_UI_PREVIEW)
		{
			
		}
	}
	
	@Override
	public void _dispose()
	{
		
	}
	
	@Override
	public boolean _fling(float velocityX, float velocityY, int button) {
		return false;
	}
	
	@Override
	public void _init()
	{
		
	}
	
	@Override
	public boolean _keyDown(int keycode) {
		
		Gdx.app.log("KEY",keycode+"");
		switch(keycode) {
		case Keys.A:
			UIIndex++;
			// Wraps forward, for example 172 becomes 173, which exceeds the maximum and resets to
			// 100.
			if (UIIndex > MaxUIIndex) {
				UIIndex = 100;
			}
			// Without a loaded UI only the counter changes; nothing is reloaded or saved.
			if (ui != null) {
				ui.dispose();
				ui =new UiManager();
				ui.loadUi(UIIndex+"_800X480.ui");
				WriteUIIndex(UIIndex);
			}
			break;
		case Keys.S:
			UIIndex --;
			// Wraps backward, for example 100 becomes 99 and resets to MaxUIIndex.
			if (UIIndex < 100 ) {
				UIIndex = MaxUIIndex;
			}
			if (ui != null) {
				ui.dispose();
				ui =new UiManager();
				ui.loadUi(UIIndex+"_800X480.ui");
				WriteUIIndex(UIIndex);
			}
			break;
		}
		return false;
	}
	
	@Override
	public boolean _keyUp(int keycode) {
		return false;
	}
	
	@Override
	public void _leaveMode()
	{
		if(GSPlay.mode==C.MODE_DEMO)
		{
			
		}
	}
	
	@Override
	public boolean _longPress(float x, float y) {
		return false;
	}
	
	@Override
	public void _paint(Graphics g)
	{		
		
		if(GSPlay.mode==C.MODE_UI_PREVIEW)
		{			
			// Runs first so the layout from a pending mode exists before ui.draw uses it.
			_changeSubMode();
			g.clearScreen(0xffffff);
			ui.draw(g);
			GameApp.stage.act();
			GameApp.stage.draw();
			g.setColor(0xff0000);
			g.drawString(UIIndex+"/"+MaxUIIndex, ScreenMetrics.screenWidth>>1, 0, 17);
		}
	}

	@Override
	public boolean _pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}
	

	
	@Override
	public void _pause()
	{
		
		Tools.onPause();
		
		if(ui!=null)ui.onPause();
	}
	
	@Override
	public boolean _pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
	@Override
	public void _resume()
	{
		if(ui!=null)ui.onResume();
	}
	
	@Override
	public void _sizeChanged(int w,int h)
	{
		
	}
	
	@Override
	public boolean _tap(float x, float y, int count, int button) {
		return false;
	}
	
	@Override
	public void _timerTicker()
	{
		
	}
	
	@Override
	public boolean _touchDown(int x, int y) {
		if(ui!=null)
			{
			// Divides by the app scale to turn screen pixels into layout coordinates, for example
			// x=1600 with scaleX 2 becomes 800.
			x = (int) (x / GameApp.scaleX);
			y = (int) (y / GameApp.scaleY);
			ui.onTouchDown(x, y);
			}
	
		
		
		
		return false;
	}
	
	@Override
	public boolean _touchDragged(int x, int y) {
		
		if(ui!=null)
		{
			x = (int) (x / GameApp.scaleX);
			y = (int) (y / GameApp.scaleY);
		
			ui.onTouchDragged(x, y);
		}
		return false;
	}
	@Override
	public boolean _touchUp(int x, int y) {
		
		if(ui!=null)
			{
			x = (int) (x / GameApp.scaleX);
			y = (int) (y / GameApp.scaleY);			
			
			ui.onTouchUp(x, y);
			}
		
		return false;
	}
	
	@Override
	public boolean _zoom(float initialDistance, float distance) {
		return false;
	}
	
	@Override
	public void alter() {
		Gdx.app.log("XXXY", "alter");
	}

	@Override
	public void cancel() {
		Gdx.app.log("XXXY", "cancel");
	}

	@Override
	public void canceled() {
		
	}

	@Override
	public void confirm() {
		Gdx.app.log("XXXY", "confirm");
	}

	@Override
	public void failed(Throwable t) {
		DebugLog.debug("failed");
	}

	@Override
	public void handleHttpResponse(HttpResponse httpResponse) {
		DebugLog.debug("success");
		// Only a status of 200 has its body read and logged.
		if(httpResponse.getStatus().getStatusCode() == 200) {
			String result = httpResponse.getResultAsString();
			DebugLog.debug(result);
		}
	}

	@Override
	public void input(String text) {
	}
	
}
