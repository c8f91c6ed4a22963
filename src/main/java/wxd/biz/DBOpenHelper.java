/*
 * Opens the app's SQLite user database and creates its single usertbl table the first time the
 * file is opened. The constructors let callers override the file name, the version, or both;
 * otherwise the defaults are user.db and version 1.
 */
package wxd.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	// 数据库---版本
	private static final int VERSION = 1;
	// 数据库---文件名
	private static final String DBNAME = "user.db";

	public DBOpenHelper(Context context, int version) {
		super(context, DBNAME, null, version);
	}
	public DBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}
	public DBOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is NOT NULL, so an insert must supply all six values; _id is autoincrement
		// and is filled in by SQLite.
		String sql = "create table usertbl(_id integer primary key autoincrement,"
						+ "username text not null,password text not null,nickname text not null,isLastTime integer not null,isQuick integer not null,"
						+ "state integer not null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 不用写，数据库升级版本时候用;
	}

}
