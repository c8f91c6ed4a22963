/*
 * Records, for each download URL and thread number, how many bytes have been written, in
 * download.db's filedownlog table. The constructor opens the database and creates the table if
 * needed, and the handle stays open for the object's life. FileDownloader reads a length when it
 * starts and saves one after each chunk.
 */
package wxd.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 下载记录 (断点续传): 每个下载地址和线程号已下载的长度, 存在 download.db */
public class DatabaseUtil {
	private final SQLiteDatabase db;

	public DatabaseUtil(Context context) {
		db = context.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
		// The primary key (downpath, threadid) makes save's "replace into" overwrite the single
		// row for a pair instead of adding rows.
		db.execSQL("create table if not exists filedownlog(downpath text not null,"
				+ "threadid integer not null,downlength integer not null,primary key(downpath,threadid))");
	}

	/** 已下载的长度, 没有记录为 0 */
	public int getLength(String path, int threadId) {
		Cursor c = db.rawQuery("select downlength from filedownlog where downpath=? and threadid=?",
				new String[] { path, String.valueOf(threadId) });
		try {
			// No row gives 0, so a download with no record starts from the beginning.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void save(String path, int threadId, int length) {
		db.execSQL("replace into filedownlog(downpath,threadid,downlength) values(?,?,?)",
				new Object[] { path, threadId, length });
	}

	/** 删除下载记录 */
	public void delete(String path, int threadId) {
		db.execSQL("delete from filedownlog where downpath=? and threadid=?",
				new Object[] { path, threadId });
	}
}
