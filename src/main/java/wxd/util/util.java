/*
 * Static helpers shared by the platform screens. They build URL-encoded request bodies, check
 * connectivity, set backgrounds, validate names and passwords, and keep Conet.usersData in step
 * with UserDao. Login code calls saveUserInfor(User) and then updataUserLastTime, which rewrites
 * the isLastTime flags and reloads the list, so its first entry is the last account used.
 */
package wxd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.GameTerraceInfor;
import wxd.bean.User;
import wxd.biz.UserDao;
import wxd.view.R;

public class util {

	/** 拼接请求: key=value&key=value, 键与值 UTF-8 URL 编码 (null 值为空) */
	public static String SplitJointStr(Map<String, ?> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's iteration order, which a HashMap does not fix; {g=l, username="a
		// b"} can give g=l&username=a+b.
		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			Object v = e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(v == null ? "" : v.toString(), "UTF-8"));
		}
		return sb.toString();
	}

	/** 没有网络时返回 true; quiet 为 false 时提示用户 */
	public static boolean checkInter(Context context, boolean quiet) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The sense is inverted: true means no network, so callers go on only when it returns
		// false.
		if (info != null && info.isAvailable())
			return false;
		if (!quiet)
			Toast.makeText(context, "无网络连接,请检查网络...", Toast.LENGTH_LONG).show();
		return true;
	}

	/** 设置屏幕背景: i 0 横屏 (整个布局), 1 竖屏 (有第二层布局时设在它上面) */
	public static void setBG(int i, LinearLayout layout, Activity activity, LinearLayout second) {
		// With i 1 and second null the background falls back to layout; i 0 always uses layout.
		LinearLayout target = (i == 1 && second != null) ? second : layout;
		if (target != null)
			target.setBackgroundResource(i == 0 ? R.drawable.g_bg_landscape : R.drawable.g_bg_portrait);
	}

	/** 载入主页按钮的背景: 默认图片, 和平台图片 (p_pic_path 指向的本地文件, 有的话) */
	public static void getBitMap(Activity activity) {
		if (Conet.drawable == null)
			Conet.drawable = activity.getResources().getDrawable(R.drawable.top_include_main_up);
		if (Conet.bdrawable == null && Conet.terraceInfor != null
				&& !TextUtils.isEmpty(Conet.terraceInfor.getP_pic_path()))
			Conet.bdrawable = Drawable.createFromPath(Conet.terraceInfor.getP_pic_path());
	}

	/** 保存账号到本机: 已有同名账号则更新 */
	public static void saveUserInfor(User user, Context context) {
		UserDao dao = new UserDao(context);
		// Looking the name up first keeps one row per username: insert when absent, update when
		// present.
		if (dao.find(user.getUsername()) == null)
			dao.save(user);
		else
			dao.update(user);
	}

	/** 保存服务器登录应答里的用户id, 会话id, 平台id */
	public static void saveUserInfor(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing key throws JSONException, which is caught here; fields set before it keep
			// their new values and later ones keep their old values.
			Conet.uid = URLDecoder.decode(object.getString("uid"));
			Conet.sessionid = URLDecoder.decode(object.getString("sessionid"));
			Conet.pid = URLDecoder.decode(object.getString("pid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 记下最后一次登录的账号 (isLastTime 为 flag, 其他账号清零) */
	public static void updataUserLastTime(Context context, UserDao dao, String userName, int flag) {
		dao.setLastTime(userName, flag);
		// The reload picks up the new order, so Conet.usersData.get(0) is the account just
		// flagged.
		GetUsersData(context);
	}

	/** 读取本机保存的平台信息; 没有保存时平台地址为 Conet.TerraceUrl */
	public static GameTerraceInfor getXmlTerraceInfor(SharedPreferences sp) {
		GameTerraceInfor infor = new GameTerraceInfor();
		infor.setPid(sp.getInt("pid", 0));
		infor.setP_name(sp.getString("p_name", ""));
		infor.setP_icon_name(sp.getString("p_icon_name", ""));
		infor.setP_pic_path(sp.getString("p_pic_path", ""));
		// The fallback applies only while no p_app_url has been saved.
		infor.setP_app_url(sp.getString("p_app_url", Conet.TerraceUrl));
		infor.setP_pay_url(sp.getString("p_pay_url", ""));
		infor.setP_kf_tel(sp.getString("p_kf_tel", ""));
		infor.setP_kf_qq(sp.getString("p_kf_qq", ""));
		return infor;
	}

	/** 可选的充值金额: 网页给出的金额列表, 以逗号分隔 */
	public static String[] getHowMoney(String money) {
		// "10,50,100" gives ["10", "50", "100"]; an empty string gives one empty element.
		return money.split(",");
	}

	/** 用户名: 6-20 位字母, 数字或下划线 */
	public static boolean checkUserName(String userName) {
		// matches needs the whole string to fit, and \w here is letters, digits and underscore:
		// "abc_12" passes, "abc" and "abc-123" fail.
		return userName.matches("\\w{6,20}");
	}

	/** 密码: 6-20 位, 不含空白 */
	public static boolean checkPassWord(String passWord) {
		// The whole string must be 6 to 20 characters with no whitespace; "pass word" fails.
		return passWord.matches("\\S{6,20}");
	}

	/** 读取本机保存的所有账号 */
	public static void GetUsersData(Context context) {
		Conet.usersData = new UserDao(context).findAll();
	}
}
