package wxd.backgroundInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import game.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.util;
import wxd.view.R;

/**
 * 最新消息。通知栏显示
 */
public class NotificationService extends Service {

	private SharedPreferences sp;
	/**
	 * Loop flag for the polling thread; cleared in onDestroy, so the loop ends only after its
	 * current ten-minute sleep.
	 */
	boolean isUpdate = true;
	String result;
	/**
	 * Set only when checkInfo fails, so a self-stop caused by missing config does not trigger the
	 * restart in onDestroy.
	 */
	private boolean stopService = false;

	boolean checkInfo() {
		boolean flag = true;
		if (Conet.terraceInfor == null
				|| TextUtils.isEmpty(Conet.terraceInfor.getP_app_url())
				|| !Conet.terraceInfor.getP_app_url().matches("http://.+")) {
			Conet.terraceInfor = util.getXmlTerraceInfor(getSharedPreferences(
					"terraceInfor", Context.MODE_PRIVATE));
			if (Conet.terraceInfor == null
					|| TextUtils.isEmpty(Conet.terraceInfor.getP_app_url())
					|| !Conet.terraceInfor.getP_app_url().matches("http://.+")) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Returns an empty string when the config is invalid, on an IOException, or when the server
	 * answers "-1".
	 */
	public String getNotificationInfo() {
		String info = "";
		if (checkInfo()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("g", "msg");
			params.put("gid", Game.gid);
			params.put("time", getTime());
			try {
				String url = util.SplitJointStr(params);
				if (!FatherBiz.getString(url, false).equals("-1")) {
					info = FatherBiz.getString(url, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public String getTime() {
		if (sp == null) {
			sp = getSharedPreferences("notice_time", Context.MODE_PRIVATE);
		}
		// Defaults to "0" before any message has been saved, so the first request asks from time
		// zero.
		return sp.getString("time", "0");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The thread may run before sp is set below; getTime and setTime create sp lazily from the
		// same "notice_time" file, so either order works.
		updateInfo();
		sp = getSharedPreferences("notice_time", Context.MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		isUpdate = false;
		if (!stopService) {
			// Restarts the service through task after 5000 ms.
			new Timer().schedule(task, 5000);
		}
		super.onDestroy();
	}

	/**
	 * 显示通知栏信息
	 */
	void sendNotice(String title, String content, String downPath) {
		int icon = R.drawable.notification_icon_little;
		String tickerText = title;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		Uri uri = Uri.parse(downPath);
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.g_notification_layout);
		views.setTextViewText(R.id.tv_notice_icon_name,
				Conet.terraceInfor.getP_icon_name());
		views.setTextViewText(R.id.tv_notice_title, title);
		views.setTextViewText(R.id.tv_notice_content, content);
		// Text turns white only when the version string begins with "4".
		if (Conet.PhoneinfoVERSION.startsWith("4")) {
			views.setTextColor(R.id.tv_notice_icon_name, Color.WHITE);
			views.setTextColor(R.id.tv_notice_title, Color.WHITE);
			views.setTextColor(R.id.tv_notice_content, Color.WHITE);
		}
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
		// Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, and both
		// sendNotice variants post with id 1, so only one news notice is shown at a time.
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 1, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentView = views;// 定制的View对象
		notification.contentIntent = contentIntent;// 打开消息地址
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.notify(1, notification);
	}

	/**
	 * 显示通知栏信息
	 */
	void sendNotice(String pkgName, String activityName, String title,
			String content) {
		int icon = R.drawable.notification_icon_little;
		String tickerText = title;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.g_notification_layout);
		views.setTextViewText(R.id.tv_notice_icon_name,
				Conet.terraceInfor.getP_icon_name());
		views.setTextViewText(R.id.tv_notice_title, title);
		views.setTextViewText(R.id.tv_notice_content, content);
		if (Conet.PhoneinfoVERSION.startsWith("4")) {
			views.setTextColor(R.id.tv_notice_icon_name, Color.WHITE);
			views.setTextColor(R.id.tv_notice_title, Color.WHITE);
			views.setTextColor(R.id.tv_notice_content, Color.WHITE);
		}

		// An explicit launcher intent for the given package and activity, so tapping starts that
		// app as from the home screen.
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent
				.setComponent(new ComponentName(pkgName, activityName));
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 1, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentView = views;// 定制的View对象
		notification.contentIntent = contentIntent;// 开始游戏
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.notify(1, notification);
	}

	private static boolean isWebUrl(String path) {
		String scheme = Uri.parse(path).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	public void setTime(String time) {
		if (sp == null) {
			sp = getSharedPreferences("notice_time", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("time", time);
		// commit writes synchronously on the polling thread, so the next request already carries
		// the new time.
		editor.commit();
	}

	void updateInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (checkInfo()) {
						while (isUpdate) {
							result = getNotificationInfo();
							if (!TextUtils.isEmpty(result)) {
								// The reply holds its message under "data", read as a string and
								// parsed again; a missing key throws JSONException, which is
								// caught outside the loop and ends polling.
								JSONObject jObject = new JSONObject(result);
								JSONObject jobject = new JSONObject(jObject
										.getString("data"));
								String title = jobject.getString("title");
								String content = jobject.getString("content");
								String pub_time = jobject.getString("pub_time");
								String path = jobject.getString("path");
								// A message with an empty title is neither shown nor has its
								// pub_time saved.
								if (!TextUtils.isEmpty(title)) {
									if (!TextUtils.isEmpty(pub_time)) {
										setTime(pub_time);
									}
									if (!TextUtils.isEmpty(path)
											&& isWebUrl(path)) {
										sendNotice(title, content, path);
									} else {
										sendNotice(Game.packageName,
												Game.mainActivityName, title,
												content);
									}
								}
							}
							Thread.sleep(10 * 60 * 1000);
						}
					} else {
						isUpdate = false;
						stopService = true;
						stopSelf();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 重启服务 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Intent intent = new Intent(NotificationService.this,
					NotificationService.class);
			startService(intent);
		}
	};
}
