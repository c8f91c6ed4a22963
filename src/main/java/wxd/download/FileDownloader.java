/*
 * Downloads one URL into a file named after the URL's last path segment, resuming from the byte
 * count saved under thread 0 when that file already exists. It reports the total and running
 * lengths to an optional Handler, and saves progress after every chunk so an interrupted run can
 * resume. setPause, called from another thread, stops the read loop early.
 */
package wxd.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import wxd.util.Conet;

/**
 * 下载文件到 <外部存储>/<DirName>/download/<文件名>, 断点续传 (记录在 DatabaseUtil, 线程号 0). Handler 收到
 * what 0 ("filelength") 和 what 1 ("currentlength").
 */
public class FileDownloader {
	private final String url;
	private final Handler handler;
	private final DatabaseUtil db;
	/**
	 * volatile so that a pause set on another thread is seen by the read loop.
	 */
	private volatile boolean pause;

	public FileDownloader(String url, Handler handler, Context context) {
		this.url = url;
		this.handler = handler;
		this.db = new DatabaseUtil(context);
	}

	public void setPause() {
		pause = true;
	}

	/** 下载; 完成时返回文件并回调 listener, 暂停时返回 null */
	public File Download(CompleteListener listener) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), Conet.DirName + "/download");
		dir.mkdirs();
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		// A saved count is ignored when the file is gone, so a deleted file is fetched again from
		// the start.
		int done = file.exists() ? db.getLength(url, 0) : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (done > 0)
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		InputStream in = conn.getInputStream();
		// Any reply other than 206 carries the whole file, so the count resets and the file below
		// is overwritten rather than appended to.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			done = 0;// 服务器不支持续传, 从头下载
		// On a ranged reply Content-Length counts only the remaining bytes: 4000 already saved
		// plus 6000 remaining reports 10000.
		int total = done + conn.getContentLength();
		send(0, "filelength", total);
		FileOutputStream out = new FileOutputStream(file, done > 0);
		try {
			byte[] b = new byte[8192];
			int len;
			while (!pause && (len = in.read(b)) != -1) {
				out.write(b, 0, len);
				done += len;
				// Progress is saved after every chunk of up to 8192 bytes, so a pause or failure
				// loses at most the unsaved chunk.
				db.save(url, 0, done);
				send(1, "currentlength", done);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (pause)
			return null;
		// Resetting to 0 makes the next call download from the beginning, even though the file
		// stays on disk.
		db.save(url, 0, 0);// 已完成, 下次从头下载
		if (listener != null)
			listener.isComplete(done);
		return file;
	}

	private void send(int what, String key, int value) {
		// A null handler skips all messages; DownloaderTask passes null.
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
