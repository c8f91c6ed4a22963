/*
 * Gives static access to a libGDX Preferences store named by GameName. LoadRMS must run before any
 * other call. setValue only changes values in memory until SaveRMS flushes them. Every failure,
 * including a null store after a failed load, is reported with code 99 and swallowed.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dralatec.pub.DebugLog;
import com.dralatec.update.ErrorReporter;

/**
 * 用来保存游戏的信息存储类
 */

public class RMS {
    // 游戏名称
    public final static String GameName = "com.cndcolor.m4";
    private static Preferences recordstore;
    public static void LoadRMS() {
        try {
            recordstore = Gdx.app.getPreferences(RMS.GameName);
        } catch (Exception e) {
            DebugLog.debug("get record error. " + e);
            ErrorReporter.reportErrorAsync(99,
                    "create record error:" + e.getMessage());
        }
    }

    public static void SaveRMS() {
        try {
            recordstore.flush();
        } catch (Exception e) {
            DebugLog.debug("save record error." + e);
            ErrorReporter.reportErrorAsync(99,
                    "save record error:" + e.getMessage());
        }
    }

    public static String getValue(String key) {
        try {
            if (recordstore.contains(key)) {
                return recordstore.getString(key);
            }
        } catch (Exception e) {
            ErrorReporter.reportErrorAsync(99,
                    "get record error:" + e.getMessage());
        }
        // Reached both for a missing key and for a failed read, so callers get an empty string in
        // either case and cannot tell these from a stored empty value.
        return "";
    }

    public static void setValue(String key, String value) {
        try {
            recordstore.putString(key, value);
        } catch (Exception e) {
            ErrorReporter.reportErrorAsync(99,
                    "set record error:" + e.getMessage());
        }
    }

}
