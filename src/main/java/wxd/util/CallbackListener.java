package wxd.util;

/** 平台登录结果回调, 由游戏实现 */
public interface CallbackListener {
	/** 登录成功: 平台id, 会话id, 用户id */
	void loginReback(String pid, String sessionid, String uid);

	/** 在平台界面按了返回键 */
	void loginBackKey(boolean issuc);
}
