/*
 * Touch handler for the register screen's bottom box; on a press it starts a DownloaderTask for
 * the game info's URL, checking again that the status is still 1.
 */
package wxd.view;

import android.view.MotionEvent;
import android.view.View;

import wxd.util.Conet;
import wxd.util.DownloaderTask;

class RegisterTouchListener implements View.OnTouchListener {
	final RegisterActivity activity;
	RegisterTouchListener(RegisterActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (Conet.gameInfor != null && Conet.gameInfor.getStatus() == 1) {
				new DownloaderTask(activity).execute(Conet.gameInfor.getUrl());// 按钮被按下取下载内容
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}

}
