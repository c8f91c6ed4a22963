/*
 * Opens one SQLite database file at a time and runs logged update statements and raw queries
 * against it, returning query results as CursorReader objects. The file is chosen by a numeric
 * type under the external storage bin directory, and open must run before execute or query.
 */
package com.dralatec.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;

import st.GSPlay;

import com.dralatec.cache.BinResource;

public class DatabaseHelper {
	private SQLiteDatabase database = null;
	
	public static void init(){}

	//根据类型获取数据库路径
	private static String getDatabasePath(int type){

		String path = "";
		switch(type){
		case 0:
			path = "database/clientdata.db";
			break;
		case 1:
			path = "database/clientres.db";
			break;
		case 3:
			path = "database/clientuser.db";
			break;
		}
		
		// A type with no case, such as 2, leaves path empty, so the result is just the bin
		// directory.
		path = GSPlay.ExternalStoragePath + BinResource.binDirectory + path;
		return path;
	}
	
	//打开数据库
	public void open(int type){
		// Reopening closes the previous connection first, so only one database is held at a time.
		if(database != null)
			database.close();
		
		String path = getDatabasePath(type);
		
		database = SQLiteDatabase.openOrCreateDatabase(path, null);
	}
	
	//执行一条更新语句
	public void execute(String sql){
		Gdx.app.log("DB", "Update:" + sql);
		database.execSQL(sql);
	}
	
	//查询结果
	public CursorReader query(String sql){
		Gdx.app.log("DB", "Query:" + sql);
		Cursor c = database.rawQuery(sql, null);
		
		return new CursorReader(c);
	}
	
	//关闭数据库连接
	public void close(){
		if(database != null){
			database.close();
			database = null;
		}
	}

}
