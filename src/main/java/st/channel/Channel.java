/*
 * Bridges the game to a channel login and payment SDK through static state and methods. SDKInit
 * hands the login listener cbl to Operate.startMain. When the uid and session id are non-empty,
 * the listener stores them, defaults the platform id to "0" and calls GSPlay.startGame; otherwise
 * it restarts the login flow. initLua later copies those three values into Lua globals, so it must
 * run after a successful login to see real values. Exit asks a yes/no question, and both answers
 * end in ExitExt, which exits the libGDX app and finishes the active activity.
 */
package st.channel;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.os.AndroidPlatform;
import com.dralatec.pub.os.ConfirmCallback;

import org.keplerproject.luajava.LuaState;

import st.GSPlay;
import st.SDKLogin;
import st.STA;

import wxd.util.CallbackListener;
import wxd.util.Operate;

// 如果渠道只是提供一个登的陆入口，可以不加任何接口，
// 如想使用其他高级功能，如支付，界面管理等等，首先相关的代码都放到这个包路径下，其次可以
// 直接修改或添加此类,在此类中添加相关的方法接口
public class Channel {
	// 开始图片文件列表
	public static final String[] IMAGE_FILE = {"0.xpg","1.xng","2.xng"};
	// 开始图片背景颜色
	public static final int[] BG_COLOR = {0x0FFFFFF,0x0FFFFFF,0x0FFFFFF};
	// 开始画面logo的序号
	public static int LogoIndex = 0;
	public static String userID = "";
	public static String sessionID = "";
	public static String ptID = "";
	/**
	 * Login results arrive here. Any null or empty uid or session id calls Operate.startMain again
	 * with this same listener, so login repeats until it gets usable values.
	 */
	public static CallbackListener cbl = new CallbackListener() {

		@Override
		public void loginReback(String pid, String sessionid, String uid) {
			if (uid != null && sessionid != null) {
				if (!uid.equals("") && !sessionid.equals("")) {
					userID = uid;
					sessionID = sessionid;
					// A null platform id is stored as "0", so ptID is never null when initLua
					// pushes it.
					if (pid == null) {
						ptID = "0";
					} else {
						ptID = pid;
					}
					System.out.println("登陆成功！              ptID==========="+ptID);
					GSPlay.startGame();
				} else {
					System.out.println("登陆失败！pid或sessionid为空字符串");
					Operate.startMain(STA.active, cbl);
				}
			} else {
				System.out.println("登陆失败！pid或sessionid为null");
				Operate.startMain(STA.active, cbl);
			}

		}

		@Override
		public void loginBackKey(boolean issuc) {
			// The back key during login only sets SDKLogin.bQuit, and issuc is not read.
			SDKLogin.bQuit=true;
		}
	};

	public static void Exit() {
		GameApp.platform.showConfirmBox("确认", "是否进入官方论坛？", "是", "否", new ConfirmCallback() {

			@Override
			public void cancel() {
				ExitExt();
			}

			@Override
			public void confirm() {
				GameApp.platform.openUri("http://bbs.c1wan.com");
				ExitExt();
			}
		});

	}

	public static void ExitExt() {
		Gdx.app.exit();
		if (STA.active != null) {
			STA.active.finish();
		}
	}

	/**
	 * 初始化联运SDK
	 */
	public static void SDKInit() {
		Operate.startMain(STA.active, cbl);
	}

	// 根据渠道需要进入lua的预设变量
	public static void initLua(LuaState l) {
		// Each value is pushed and then popped by setGlobal into a named global, which leaves the
		// Lua stack as it was.
		l.pushString("C1WAN");
		l.setGlobal("Chunnel");
		l.pushString(userID);
		l.setGlobal("C1WANUID");
		l.pushString(sessionID);
		l.setGlobal("C1WANSESSIONID");
		l.pushString(ptID);
		l.setGlobal("C1WANPID");
		System.out.println("数据发送lua层");
		System.out.println("C1WAN渠道 uid:" + userID);
		System.out.println("C1WAN渠道 sessionid:" + sessionID);
		System.out.println("C1WAN渠道平台id" + ptID);
	}

	public static void onCreate() {
		// Registers MyPay as the receiver of payment results and marks the SDK as initialised for
		// GSPlay.
		Operate.setOperateGame(new MyPay());
		GSPlay.InitSDK = true;
		System.out.println("C1WAN渠道初始化完成！！！！！！");
	}

	public static void onDestroy() {

	}

	public static void onPause() {

	}

	public static void onResume() {

	};

	public static void onStart() {

	};

	public static void onStop() {

	};

	/** 额外的sdk方法 **/
	public static int sdkFunEx1(LuaState l) {
		System.out.println("sdkFunEx1");
		return 0;
	}

	public static int sdkFunEx2(LuaState l) {
		System.out.println("sdkFunEx2");
		return 0;
	}

	/** 额外的sdk方法 **/
	public static int sdkFunEx3(LuaState l) {
		System.out.println("sdkFunEx3");
		return 0;
	}

	static public int wantCharge(LuaState l) {
		// Arguments are read from the top of the Lua stack: index -2 is the server id, truncated
		// to int, and -1 is the charge context. Only the server id is passed to Operate.payMoney.
		final int serverId = (int)l.toNumber(-2); // 参数1-2
		String chargeCtx = l.toString(-1); // 参数2-2
		// The payment UI is started on the Android UI thread. serverId is final so that the
		// Runnable can capture it.
		AndroidPlatform.uiThread.post(new Runnable() {
			
			@Override
			public void run() {
				
				Operate.payMoney(STA.active, serverId);
			}
		});
		return 0;
	}
}
