/*
 * Background login for a stored quick-login account. It sends the activity's current userName and
 * passWord to the server along with the game, device and channel ids. On result 0 it records the
 * login time and saves the returned user data. The result code is then posted to the activity's
 * handler as arg1 with what 1; an IOException posts nothing.
 */
package wxd.view;

import android.os.Message;

import game.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.util;

/** 快速登录线程 */
class QuickLoginThread extends Thread {
	final QuickGameActivity activity;
	QuickLoginThread(QuickGameActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		Map<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("g", "l");// 请求参数
		hashmap.put("gid", Game.gid);// 游戏id
		hashmap.put("username", activity.userName);// 用户名
		hashmap.put("password", activity.passWord);// 密码
		hashmap.put("imei", Conet.imei);//设备号
		hashmap.put("qid", Conet.qid);// 渠道号
		try {
			String str = FatherBiz.getString(util.SplitJointStr(hashmap),false);//请求登陆
			int result_id = FatherBiz.getResult(str);
			switch (result_id) {
			case 0:// 快速登陆成功
				util.updataUserLastTime(activity, activity.userDao, activity.userName, 1);// 更新最后一次登录时间
				util.saveUserInfor(str);// 将用户信息保存在本地
				break;
			case 1:// 密码被修改
				break;
			default:
				break;
			}
			Message quick_msg = new Message();
			quick_msg.arg1 = result_id;
			quick_msg.what = 1;
			activity.handler.sendMessage(quick_msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
