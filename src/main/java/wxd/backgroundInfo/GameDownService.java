/*
 * Downloads a package in the background and shows its progress in a custom notification. onCreate
 * hands this service to a DownloaderTask and starts it on Conet.pathUrl. sendNotice builds the
 * notification manager, the notification and its RemoteViews, then a short thread posts an empty
 * message to mHandler, which redraws the bar from mProgress. The handler reads nm, notification
 * and mRemoteViews as sendNotice left them, so it must not run before sendNotice has been called.
 */
package wxd.backgroundInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import wxd.util.Conet;
import wxd.util.DownloaderTask;
import wxd.view.R;

/**
 * 下载apk，并在通知栏显示下载进度
 */
public class GameDownService extends Service {

	RemoteViews mRemoteViews;
	NotificationManager nm;
	Notification notification = new Notification();;

	private Intent mIntent;
	Uri uri;

	PendingIntent contentIntent;
	/**
	 * Progress as a percentage from 0 to 100: the handler draws it against a maximum of 100 and
	 * treats exactly 100 as finished.
	 */
	public int mProgress = 0;
	/**
	 * Created while the service is constructed, so messages are handled on the main thread, where
	 * RemoteViews and notify calls run.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			mRemoteViews.setProgressBar(R.id.notify_down_progressbar, 100,
					mProgress, false);
			// For example, a progress of 42 shows the text "42", while 100 shows the completion
			// text instead.
			mRemoteViews.setTextViewText(R.id.tip, String.valueOf(mProgress));
			if (mProgress == 100) {
				mRemoteViews.setTextViewText(R.id.tip, " 下载完成");
			}

			notification.contentView = mRemoteViews;

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// Id 0 makes each redraw replace the same notification rather than add a new one.
			nm.notify(0, notification);

			super.handleMessage(msg);
		};
	};

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		DownloaderTask task = new DownloaderTask(GameDownService.this);
		task.execute(Conet.pathUrl);
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		if (!Conet.titlename.equals("")) {
			System.out.println("service----=" + Conet.titlename);
		}
		super.onStart(intent, startId);
	}

	void sendNotice(String title, String url, Float progress) {
		String downPath = url;
		String tickerText = title;

		// Each call replaces nm, notification and mRemoteViews, and mHandler then shows the newest
		// set.
		nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.downicon;

		long when = System.currentTimeMillis();
		// 实例化一个通知，指定图标、概要、时间
		notification = new Notification(icon, tickerText, when);

		uri = Uri.parse(downPath);
		mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.g_notifition_down);
		mRemoteViews.setImageViewResource(R.id.notify_down_imageicon, icon);
		mRemoteViews.setTextViewText(R.id.notify_down_title, tickerText);

		new Thread(new Runnable() {

			public void run() {

				if (mProgress == 100) {

					// Only sets the interrupt flag; the message below is still sent.
					Thread.currentThread().interrupt();
				}
				Message msg = new Message();
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
