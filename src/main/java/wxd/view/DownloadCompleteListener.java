/*
 * Turns the downloader's completion callback into a message with what 2 on the activity's handler,
 * so DownloadHandler updates the screen; the result value is ignored.
 */
package wxd.view;

import android.os.Message;

import wxd.download.CompleteListener;

class DownloadCompleteListener implements CompleteListener {
	final DownloadThread thread;

	DownloadCompleteListener(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void isComplete(int result) {

		Message msg = new Message();
		msg.what = 2;// 代表下载完成
		thread.activity.handler.sendMessage(msg);
	}
}
