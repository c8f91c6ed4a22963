/*
 * Keeps the device's saved accounts in the usertbl table through DBOpenHelper, one row per User
 * keyed by its username. Every public method opens the database, runs one statement or query, and
 * calls helper.close() before returning, so callers need no open or close order. All reads go
 * through query, which sorts by isLastTime descending and then by _id, so the account flagged as
 * last used comes first.
 */
package wxd.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import wxd.bean.User;

/** 本机保存的账号 (user.db 的 usertbl); 每次操作后关闭数据库 */
public class UserDao {
	private final DBOpenHelper helper;

	public UserDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * The column names here must match the table and the projection in query; username is written
	 * too, so an update rewrites it with the same value.
	 */
	private static ContentValues values(User user) {
		ContentValues v = new ContentValues();
		v.put("username", user.getUsername());
		v.put("password", user.getPassword());
		v.put("nickname", user.getNickname());
		v.put("isLastTime", user.getIsLastTime());
		v.put("isQuick", user.getIsQuick());
		v.put("state", user.getState());
		return v;
	}

	/**
	 * Inserts without checking for an existing username; util.saveUserInfor calls find first to
	 * choose between save and update.
	 */
	public void save(User user) {
		helper.getWritableDatabase().insert("usertbl", null, values(user));
		helper.close();
	}

	/** 按用户名更新 */
	public void update(User user) {
		helper.getWritableDatabase().update("usertbl", values(user), "username=?",
				new String[] { user.getUsername() });
		helper.close();
	}

	/** 把 userName 的 isLastTime 设为 flag, 其他账号清零 */
	public void setLastTime(String userName, int flag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clearing every row first means that afterwards only rows of userName can carry a
		// non-zero isLastTime.
		db.execSQL("update usertbl set isLastTime=0");
		db.execSQL("update usertbl set isLastTime=? where username=?", new Object[] { flag, userName });
		helper.close();
	}

	public User find(String userName) {
		List<User> users = query("username=?", new String[] { userName });
		// If several rows share the name, the first in query's sort order wins; no match gives
		// null.
		return users.isEmpty() ? null : users.get(0);
	}

	/** 所有账号, 最后登录的在前 */
	public List<User> findAll() {
		return query(null, null);
	}

	private List<User> query(String where, String[] args) {
		List<User> users = new ArrayList<User>();
		Cursor c = helper.getReadableDatabase().query("usertbl", new String[] { "username",
				"password", "nickname", "isLastTime", "isQuick", "state" }, where, args, null, null,
				"isLastTime desc, _id");
		while (c.moveToNext()) {
			users.add(new User(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
					c.getInt(4), c.getInt(5)));
		}
		c.close();
		helper.close();
		return users;
	}
}
