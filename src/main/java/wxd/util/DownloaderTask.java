/*
 * Runs FileDownloader in the background on the first URL given to execute, with no handler and no
 * listener, then on the UI thread opens the finished file with the package-archive MIME type so
 * the installer handles it.
 */
package wxd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

import wxd.download.FileDownloader;

/** 后台下载 apk 到 <DirName>/download/, 完成后打开安装 */
public class DownloaderTask extends AsyncTask<String, Void, File> {
	private final Context context;

	public DownloaderTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			// Any exception becomes null, and onPostExecute then does nothing.
			return new FileDownloader(urls[0], null, context).Download(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity; starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
