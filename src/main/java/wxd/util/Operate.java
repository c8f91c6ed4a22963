/*
 * Static entry points the game calls. startMain records the login callback, loads the device id,
 * the saved platform settings and the saved accounts into Conet, starts the notification service
 * and opens the login screen. startGame later hands Conet's ids to that callback, so startMain
 * must run first: backListener is used without a null check.
 */
package wxd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import wxd.backgroundInfo.NotificationService;
import wxd.view.BuyActivity;
import wxd.view.LandingActivity;

/** 游戏调用平台的入口 */
public class Operate {
	/** 游戏的登录回调 */
	public static CallbackListener backListener;

	/** 打开平台登录界面, 开始接收平台消息; 登录成功后回调 listener */
	public static void startMain(Activity activity, CallbackListener listener) {
		backListener = listener;
		// ANDROID_ID is what the login request later sends as imei.
		Conet.imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Conet.terraceInfor = util.getXmlTerraceInfor(activity.getSharedPreferences(
				"terraceInfor", Context.MODE_PRIVATE));
		// Loaded before LandingActivity starts, because its onCreate prefills from
		// Conet.usersData.
		util.GetUsersData(activity);
		activity.startService(new Intent(activity, NotificationService.class));
		activity.startActivity(new Intent(activity, LandingActivity.class));
	}

	/** 登录完成: 把 id 交给游戏, 关闭平台界面 */
	public static void startGame(Activity activity) {
		backListener.loginReback(Conet.pid, Conet.sessionid, Conet.uid);
		activity.finish();
	}

	public static void setOperateGame(OperateGame operateGame) {
		Conet.operateGame = operateGame;
	}

	/** 打开充值界面, sid 为游戏区服 */
	public static void payMoney(Activity activity, int sid) {
		Conet.sid = sid;
		activity.startActivity(new Intent(activity, BuyActivity.class));
	}
}
