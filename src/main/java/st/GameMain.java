/*
 * Game mode that passes input, network traffic and frame updates to a LuaManager. The touch
 * callbacks only queue TouchData, and _paint replays those entries to Lua, runs at most one
 * Runnable queued by addEvent, then updates Lua, both sockets and the stage. _init must run before
 * any other call, because every path uses the objects it creates.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.battle2.Battle;
import com.dralatec.cache.AtlasBin;
import com.dralatec.db.DatabaseHelper;
import com.dralatec.net.NetworkListener;
import com.dralatec.net.NetworkSocket;
import com.dralatec.net.PacketReader;
import com.dralatec.lua.LuaManager;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.TransitionType;
import com.dralatec.pub.os.AndroidPlatform;
import com.dralatec.ui.Widget;
import com.dralatec.ui.text.WidgetActionListener;

import java.util.ArrayList;
import java.util.Iterator;

public class GameMain implements Input.TextInputListener,
						NetworkListener,WidgetActionListener,
						GameMode {
	//触摸列表控制
	private boolean m_touch = false;
	/**
	 * Shared by the _touch* callbacks and _paint; each access locks the list itself.
	 */
	private ArrayList m_touchList = null;
	//网络处理
	private NetworkSocket m_network = null;
	private NetworkSocket m_networkEx1 = null;

	private LuaManager m_gameLua = null;

	/**
	 * Runnables from addEvent, run first-in first-out, one per painted frame.
	 */
	private ArrayList m_eventList = null;

	private boolean bLoading = false;
	/**
	 * Set by setLoadingType so that the next drawLoading ends loading at once, without polling the
	 * asset manager.
	 */
	private boolean managerNull = false;
	/**
	 * 构造
	 */
	public GameMain() {
		m_touchList = new ArrayList();
		m_eventList = new ArrayList();
	}

	/**
	 * GameMode接口
	 */
	@Override public void _changeMode() { if(GSPlay.mode==C.MODE_GAMEMAIN) {

	} }

	/**
	 * The fields are set to null after closing, so a second _dispose, or any other call after it,
	 * throws NullPointerException.
	 */
	@Override public void _dispose() {
		Sound.stopMusic();
		m_gameLua.dispose();

		m_gameLua = null;
		m_network.close();
		m_network = null;
		m_networkEx1.close();
		m_networkEx1 = null;
	}

	@Override public boolean _fling(float velocityX, float velocityY, int button) { return false; }

	@Override public void _init() {
		DatabaseHelper.init();
		Battle.screenWidth = ScreenMetrics.screenWidth;
		Battle.screenHeight = ScreenMetrics.screenHeight;
		// Socket ids 0 and 1 are the type values that connectServer, disconnectServer and
		// sendPackage choose by.
		m_network = new NetworkSocket(0);
		m_network.setListener(this);
		m_networkEx1 = new NetworkSocket(1);
		m_networkEx1.setListener(this);
		m_gameLua = new LuaManager(this);
		m_gameLua.init();
	}

	@Override public boolean _keyDown(int keycode) {
		boolean ret = false;
		// Only the back key is consumed and forwarded to Lua; every other key returns false.
		if(keycode == ScreenMetrics.backKey)
		{
			ret = true;
			m_gameLua.keyBack();
		}
		return ret ;
	}

	@Override public boolean _keyUp(int keycode) { return false; }

	@Override public void _leaveMode() { }

	@Override public boolean _longPress(float x, float y) { return false; }

	/**
	 * Does nothing unless GSPlay.mode is MODE_GAMEMAIN.
	 */
	@Override public void _paint(Graphics g) { if(GSPlay.mode==C.MODE_GAMEMAIN) {
		g.clearScreen(0xFFFFFFFF);
		synchronized (m_touchList) {
			Iterator it = m_touchList.iterator();
			while (it.hasNext()) {
				TouchData data = (TouchData) it.next();
				switch (data.getType()) {
				case TouchData.TOUCH_TYPE_DOWN:
					m_gameLua.touchDown(data.getX(),
							data.getY());
					break;
				case TouchData.TOUCH_TYPE_MOVE:
					m_gameLua.touchMove(data.getX(),
							data.getY());
					break;
				case TouchData.TOUCH_TYPE_UP:
					m_gameLua.touchUp(data.getX(),
							data.getY());
					break;
				default:
					break;
				}
			}
			// Cleared inside the lock so later touches wait for the next frame; resetting m_touch
			// lets a new down be queued.
			m_touchList.clear();
			m_touch = false;
		}
		synchronized (m_eventList) {
			// Only the oldest event runs per frame, so ten queued events take ten frames; addEvent
			// waits while this runs under the lock.
			if(m_eventList.size() > 0){
				((Runnable)m_eventList.get(0)).run();
				m_eventList.remove(0);
			}
		}
		m_gameLua.update();
		m_network.update();
		m_networkEx1.update();
		GameApp.stage.act();
		GameApp.stage.draw();
	} }

	@Override public boolean _pan(float x, float y, float deltaX, float deltaY) { return false; }

	@Override public void _pause() {
		m_gameLua.pause();
	}

	@Override public boolean _pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }

	@Override public void _resume() {
		m_gameLua.resume();
	}

	@Override public void _sizeChanged(int w, int h) { }

	@Override public boolean _tap(float x, float y, int count, int button) { return false; }

	@Override public void _timerTicker() { }

	@Override public boolean _touchDown(int x, int y) {
		// m_touch stays true until the next _paint, so a second down in the same frame, such as
		// another finger, is dropped; drags and ups are always queued.
		if(!m_touch){
			synchronized(m_touchList){
				// Screen coordinates are divided by the scale factors: x=960 with scaleX 1.5
				// becomes 640.
				m_touchList.add(new TouchData(TouchData.TOUCH_TYPE_DOWN, (int)(x/GameApp.scaleX), (int)(y/GameApp.scaleY)));
			}
			m_touch = true;
		}
		return false;
	}

	@Override public boolean _touchDragged(int x, int y) {
		synchronized(m_touchList){
			m_touchList.add(new TouchData(TouchData.TOUCH_TYPE_MOVE, (int)(x/GameApp.scaleX), (int)(y/GameApp.scaleY)));
		}
		return false;
	}

	@Override public boolean _touchUp(int x, int y) {
		synchronized(m_touchList){
			m_touchList.add(new TouchData(TouchData.TOUCH_TYPE_UP, (int)(x/GameApp.scaleX), (int)(y/GameApp.scaleY)));
		}
		return false;
	}

	@Override public boolean _zoom(float initialDistance, float distance) { return false; }
	/**
	 * 控件监听器接口
	 */
	public void actionWidget(int id, int type){
		m_gameLua.actionWidget(id, type);
	}
	@Override public void actionWidget(Widget widget, GestureType type) {
		// The gesture reaches Lua as its enum ordinal, together with the widget id.
		actionWidget(widget.widgetId, type.ordinal());
	}

	/**
	 * Android Call Back
	 */
	public void addEvent(Runnable runnable)
	{
		// Locks the same list _paint drains, so the Runnable runs later inside _paint, never here.
		synchronized (m_eventList) {
			m_eventList.add(runnable);
		}
	}
	@Override public void canceled() { }

	public void connectServer(int type, String ip, int port){
		Gdx.app.log("Net", "连接服务器 "+type+"--->"+ip+":"+port);
		// Type 0 uses m_network and 1 uses m_networkEx1; any other value is ignored without error.
		switch (type) {
		case 0:
			m_network.connect(ip, port);
			break;
		case 1:
			m_networkEx1.connect(ip, port);
			break;

		default:
			break;
		}
	}

	@Override public void connected(NetworkSocket socket, boolean result) {
		Gdx.app.log("Net", "连接结果:"+result);
		m_gameLua.onConnected(socket.getId(), result);
	}

	public void disconnectServer(int type){
		Gdx.app.log("Net", "断开服务器连接 "+type);
		switch (type) {
		case 0:
			m_network.close();
			break;
		case 1:
			m_networkEx1.close();
			break;

		default:
			break;
		}
	}
	@Override public void disconnected(NetworkSocket socket) {
		// A dropped connection reaches Lua as a network error for that socket id.
		m_gameLua.onNetError(socket.getId());
	}

	/**
	 * The flags form a small state machine. Before any setLoadingType both are false, and each
	 * call polls the asset manager until update() returns true, then ends loading once. After
	 * setLoadingType the next call ends loading at once. Later calls do nothing until
	 * setLoadingType runs again.
	 */
	public void drawLoading() { if(managerNull) {
		onLoadingEnd();
		bLoading = true;
		managerNull = false;
	}
	else if(!bLoading){

		if(AtlasBin.assetManager!=null)Gdx.app.error("GameMain", "Progress:"+com.dralatec.cache.AtlasBin.assetManager.getProgress());
		if(AtlasBin.assetManager!=null&&AtlasBin.assetManager.update()){
            // Tools.onLoadEnd runs only on this polling path, not after setLoadingType.
            Tools.onLoadEnd();
			onLoadingEnd();
			bLoading = true;

		}
	}
	}
	@Override public void input(String text) { }


	public void onLoadingEnd() {
		m_gameLua.loadFinished();
		Gdx.app.log("GameMain", "loading end");
	}

	@Override public void recvPackage(NetworkSocket socket, byte[] data) {
		m_gameLua.onRecvPackage(socket.getId(), data);
	}

	public void sendPackage(int type, byte[] data, int len){
		// Only packets for socket 0 are parsed to record their command and sub-command;
		// PacketReader gets the whole array, not len.
		if(type == 0){
			PacketReader packetReader = new PacketReader(data);
			AndroidPlatform.recordCmdLog(packetReader.getCmd(), packetReader.getSubCmd());
		}
		switch (type) {
		case 0:
			m_network.send(data, len);
			break;
		case 1:
			m_networkEx1.send(data, len);
			break;

		default:
			break;
		}
	}

	public void setLoadingType(TransitionType type) {
		Gdx.app.log("GameMain", "setLoadType:"+type.toString());
		// The transition type is only logged; it does not change how loading ends.
		managerNull = true;
		bLoading = false;
	}

	/**
	 * 游戏触摸数据类型
	 */
	class TouchData{
		//触摸类型
		public final static int TOUCH_TYPE_DOWN = 0;
		public final static int TOUCH_TYPE_MOVE = 1;
		public final static int TOUCH_TYPE_UP = 2;
		//触摸数据
		private int m_type = 0;
		private int m_x = 0;
		private int m_y = 0;

		/**
		 * 构造
		 * @param type
		 * @param x
		 * @param y
		 */
		public TouchData(int type, int x, int y){
			m_type = type;
			m_x = x;
			m_y = y;
		}

		/**
		 * 获取
		 * @return
		 */
		public int getType(){ return m_type; }
		public int getX()	{ return m_x; }
		public int getY()	{ return m_y; }
	}
}
