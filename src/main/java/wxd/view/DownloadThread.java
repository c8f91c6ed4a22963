/*
 * Runs one download off the UI thread: it clears a stale record, creates a FileDownloader bound to
 * the activity's handler, stores it on the activity, then downloads with a completion listener.
 */
package wxd.view;

import wxd.download.FileDownloader;

class DownloadThread extends Thread {
	final DownLoadActivity activity;

	DownloadThread(DownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.validateFile(activity.path);
			activity.fileDownloader= new FileDownloader(activity.path,
					activity.handler, activity);
			activity.fileDownloader.Download( new DownloadCompleteListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
