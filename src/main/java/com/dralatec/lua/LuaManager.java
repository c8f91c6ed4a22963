/*
 * Owns the Lua state that runs game logic and bridges it to Java. init creates the state, loads
 * the API script and registers the Java function tables, loads config, then the game scripts, then
 * calls Interface.Init. The host then forwards frames, touches, the back key, connects, packets
 * and network errors to matching Interface functions. Lua calls back through connect, sendPackage
 * and disconnect to GameMain. Scripts load from .lua files when useLuaSource is set, otherwise
 * from .o files. dispose calls Interface.Release, closes the state and clears the static
 * registries.
 */
package com.dralatec.lua;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.battle2.FightUnit;
import com.dralatec.ui.UiManager;

import java.util.Iterator;

import org.keplerproject.luajava.LuaState;

import st.GameMain;
import st.Tools;
import st.channel.Channel;
import st.config.Config;

public class LuaManager {
	/**
	 * Must be set before init; it switches every script path between .lua and .o, and for game
	 * scripts between a file list and one Game.o.
	 */
	public static boolean useLuaSource = false;
	/**
	 * Points at the most recently constructed manager.
	 */
	public static LuaManager instance = null;
	
	private GameMain gameMain = null;
	private LuaState luaState = null;
	
	public LuaManager(GameMain game){
		instance = this;
		gameMain = game;
	}
	
	/**
	 * registerAll writes into existing global tables, so those tables must exist before these
	 * calls run.
	 */
	private void loadApi(){
		LuaHelper.runFile(luaState, useLuaSource ? "lua/API.lua" : "lua/API.o");
		
		//注册各类函数
		DrawFunctions.registerDraw(luaState);
		NetFunctions.registerNet(luaState);
		NetExFunctions.registerNetEx(luaState);
		ImageFunctions.registerImage(luaState);
		TimerFunction.register(luaState);
		DbFunctions.registerDb(luaState);
		LuaUiBinding.register(luaState);
		BattlePlayerFunction.register(luaState);
		TalkingDataFunction.register(luaState);
		SystemFunction.register(luaState);
		SdkFunctions.registerSdk(luaState);
	}
	
	private void loadConfig(){
		LuaHelper.runFile(luaState, useLuaSource ? "lua/Config.lua" : "lua/Config.o");
		
		//推送一些配置到lua
		int l = (int)(FightUnit.scale() * 100);
		
		luaState.pushNumber((double)l * 1.0 / 100);
		luaState.setGlobal("Zoom");
		
		luaState.pushNumber(ScreenMetrics.screenWidth);
		luaState.setGlobal("CanvasWidth");
		
		luaState.pushNumber(ScreenMetrics.screenHeight);
		luaState.setGlobal("CanvasHeight");
		
		luaState.pushNumber(UiManager.uiScale);
		luaState.setGlobal("ScreenRatio");
		
		//服务器地址
		luaState.getGlobal("ServerAddress");
		int t = (int)luaState.toNumber(-1);
		luaState.pop(1);
		
		// Only ServerAddress 1 sets ServerIP and ServerPort from Config; any other value leaves
		// those globals untouched.
		if(t == 1){
			luaState.pushString(Config.LoginIP);
			luaState.setGlobal("ServerIP");
			
			luaState.pushNumber(Config.LoginPort);
			luaState.setGlobal("ServerPort");
		}
		
		Channel.initLua(luaState);
	}
	
	private void loadGame(){
		if(useLuaSource){
			// A temporary state runs Init.lua only to get the file list; each listed file then
			// runs in the main state, and the temporary state is closed.
			LuaState L = LuaHelper.newState();
			LuaHelper.runFile(L, "lua/Init.lua");
			
			//获取所有文件
			L.getGlobal("GetFileList");
			if(L.pcall(0, 2, 0) != 0){
				System.out.println("Get file list error!\n" + L.toString(-1));
				L.close();
				return;
			}
			
			// GetFileList returns two results: the list at -2 and its count at -1.
			int count = (int)L.toNumber(-1);
			for(int i=1;i<=count;i++){
				LuaHelper.runFile(luaState, LuaHelper.getStringAt(L, -2, i));
			}
			
			L.close();
		}else{
			LuaHelper.runFile(luaState, "lua/Game.o");
		}
	}
	
	/**
	 * Pattern shared by every Interface call here: push Interface, fetch the field, pcall; on
	 * error pop the message, then pop Interface so the stack returns to its starting depth.
	 */
	private void callInit(){
		luaState.getGlobal("Interface");
		luaState.pushString("Init");
		luaState.getTable(-2);
		if(luaState.pcall(0, 0, 0) != 0){
			Gdx.app.log("Lua", "Init lua inner error:" + luaState.toString(-1));
			luaState.pop(1);
		}
		luaState.pop(1);
	}
	
	private void callRelease(){
		luaState.getGlobal("Interface");
		luaState.pushString("Release");
		luaState.getTable(-2);
		if(luaState.pcall(0, 0, 0) != 0){
			Gdx.app.log("Lua", "Release lua inner error:" + luaState.toString(-1));
			luaState.pop(1);
		}
		luaState.pop(1);
	}
	
	public GameMain getGameMain() {
		return gameMain;
	}

	public void disconnect(int type){
		gameMain.disconnectServer(type);
	}
	
	public void actionWidget(int widgetId, int action){
		luaState.getGlobal("Interface");
		luaState.pushString("ActionWidget");
		luaState.getTable(-2);
		
		luaState.pushNumber(widgetId);
		luaState.pushNumber(action);
		
		int ret = luaState.pcall(2, 0, 0);
		if(ret != 0){
			Gdx.app.log("Lua", "Action activex error  ret:" + ret + " msg:" + luaState.toString(-1));
			luaState.pop(1);
		}
		
		luaState.pop(1);
	}
	
	public void connect(int type, String ip, int port){
		gameMain.connectServer(type, ip, port);
	}
	
	public void onConnected(int type, boolean success){
		// Type 0 calls Interface.Connected(success); any other type calls ConnectedEx(type,
		// success).
		if(type == 0){
			luaState.getGlobal("Interface");
			luaState.pushString("Connected");
			luaState.getTable(-2);
			
			luaState.pushBoolean(success);
			
			if(luaState.pcall(1, 0, 0) != 0){
				Gdx.app.log("Lua", "Connected error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			
			luaState.pop(1);
		}else{
			luaState.getGlobal("Interface");
			luaState.pushString("ConnectedEx");
			luaState.getTable(-2);
			
			luaState.pushNumber(type);
			luaState.pushBoolean(success);
			
			if(luaState.pcall(2, 0, 0) != 0){
				Gdx.app.log("Lua", "ConnectedEx error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			
			luaState.pop(1);
			
		}
	}
	
	public void onRecvPackage(int type, byte[] content){
		if(type == 0){
			// The bytes go to the reader before the Lua call so the handler can read them through
			// the net functions; other types also load the NetExFunctions reader.
			NetFunctions.initReader(content);
			luaState.getGlobal("Interface");
			luaState.pushString("RecvPackage");
			luaState.getTable(-2);
			if(luaState.pcall(0, 0, 0) != 0){
				Gdx.app.log("Lua", "Recv package error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			luaState.pop(1);
		}else{
			NetFunctions.initReader(content);
			NetExFunctions.initReader(content);
			
			luaState.getGlobal("Interface");
			luaState.pushString("RecvPackageEx");
			luaState.getTable(-2);
			
			luaState.pushNumber(type);
			
			if(luaState.pcall(1, 0, 0) != 0){
				Gdx.app.log("Lua", "Recv packageEx error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			luaState.pop(1);
		}
	}
	
	public void sendPackage(int type, byte[] content, int len){
		gameMain.sendPackage(type, content, len);
	}
	
	public void init(){
		//创建一个lua解释器
		luaState = LuaHelper.newState();
		loadApi();
		loadConfig();
		loadGame();
		callInit();
	}
	
	//通知lua网络异常
	public void onNetError(int type){
		// Type 0 calls NetError(); other types call NetErrorEx(type).
		if(type == 0){
			luaState.getGlobal("Interface");
			luaState.pushString("NetError");
			luaState.getTable(-2);
			if(luaState.pcall(0, 0, 0) != 0){
				Gdx.app.log("Lua", "NetError error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			luaState.pop(1);
		}else{
			luaState.getGlobal("Interface");
			luaState.pushString("NetErrorEx");
			luaState.getTable(-2);
			
			luaState.pushNumber(type);
			if(luaState.pcall(1, 0, 0) != 0){
				Gdx.app.log("Lua", "NetErrorEx error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			luaState.pop(1);
		}
	}
	
	public void touchDown(int x, int y){
		// UI widgets get the touch first; Lua's TouchDown runs only when LuaUiBinding did not
		// handle it, and touchMove and touchUp work the same way.
		if(!LuaUiBinding.onTouchDown(x, y)){
			//调用TouchDown函数
			luaState.getGlobal("Interface");
			luaState.pushString("TouchDown");
			luaState.getTable(-2);
			
			luaState.pushNumber(x);
			luaState.pushNumber(y);
			
			if(luaState.pcall(2, 0, 0) != 0){
				Gdx.app.log("Lua", "Update lua error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			
			luaState.pop(1);
		}
	}
	
	public void update(){
		//调用lua update函数
		luaState.getGlobal("Interface");
		luaState.pushString("Update");
		luaState.getTable(-2);
		if(luaState.pcall(0, 0, 0) != 0){
			Gdx.app.log("Lua", "Update lua error:" + luaState.toString(-1));
			luaState.pop(1);
		}
		luaState.pop(1);
	}
	
	public void touchMove(int x, int y){
		if(!LuaUiBinding.onTouchMove(x, y)){
			//TouchMove
			luaState.getGlobal("Interface");
			luaState.pushString("TouchMove");
			luaState.getTable(-2);
			
			luaState.pushNumber(x);
			luaState.pushNumber(y);
			
			if(luaState.pcall(2, 0, 0) != 0){
				Gdx.app.log("Lua", "Update lua error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			
			luaState.pop(1);
		}
	}
	
	public void dispose(){
		if(luaState != null){
			callRelease();
			luaState.close();
			luaState = null;
		}
		
		// These statics outlive the instance, so they are cleared for a later init to start
		// without old bindings, handles, timers or images.
		LuaHelper.functions.clear();
		
		BattlePlayerFunction.registry.clear();
		
		BattlePlayerFunction.activePlayers.clear();
		
		SystemFunction.registry.clear();
		
		SdkFunctions.functions.clear();
		
		NetFunctions.functions.clear();
		
		NetExFunctions.functions.clear();
		
		ImageFunctions.functions.clear();
		
		ImageFunctions.images.clear();
		
		DrawFunctions.functions.clear();
		
		DbFunctions.functions.clear();
		
		TalkingDataFunction.registry.clear();
		
		TimerFunction.registry.clear();
		
		TimerFunction.activeTimers.clear();
		
		LuaUiBinding.entries.clear();
		
		LuaUiBinding.wrappers.clear();
	}

	public void touchUp(int x, int y) {
		if(!LuaUiBinding.onTouchUp(x, y)){
			//TouchUp
			luaState.getGlobal("Interface");
			luaState.pushString("TouchUp");
			luaState.getTable(-2);
			
			luaState.pushNumber(x);
			luaState.pushNumber(y);
			
			if(luaState.pcall(2, 0, 0) != 0){
				Gdx.app.log("Lua", "Update lua error:" + luaState.toString(-1));
				luaState.pop(1);
			}
			
			luaState.pop(1);
		}
	}

	public void pause() {
		//告知所有的屏幕
		Tools.onPause();
		Iterator it = LuaUiBinding.screens.iterator();
		
		while(it.hasNext()){
			UiManager man = (UiManager)it.next();
			man.onPause();
		}
	}

	public void resume() {
		Iterator it = LuaUiBinding.screens.iterator();
		
		while(it.hasNext()){
			UiManager man = (UiManager)it.next();
			man.onResume();
		}
	}
	
	public void keyBack(){
		luaState.getGlobal("Interface");
		luaState.pushString("KeyBack");
		luaState.getTable(-2);
		if(luaState.pcall(0, 0, 0) != 0){
			Gdx.app.log("Lua", "KeyBack error:" + luaState.toString(-1));
			luaState.pop(1);
		}
		luaState.pop(1);
	}

	public void loadFinished() {
		//调用Interface.LoadFinished
		luaState.getGlobal("Interface");
		luaState.pushString("LoadFinished");
		luaState.getTable(-2);
		if(luaState.pcall(0, 0, 0) != 0){
			Gdx.app.log("Lua", "LoadFinished error:" + luaState.toString(-1));
			luaState.pop(1);
		}
		luaState.pop(1);
	}
}
