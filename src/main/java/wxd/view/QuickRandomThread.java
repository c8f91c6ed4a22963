/*
 * Background fetch of a new random account using the game, channel and device ids. On result 0 it
 * URL-decodes the username and password from the JSON reply into the activity. It then builds a
 * User that includes the current nickname only when Conet.userWay is 0, stores it and makes it
 * Conet.user. The result code is then posted to the handler with what 0.
 */
package wxd.view;

import android.os.Message;

import game.Game;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.User;
import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.util;

/** 随机账号线程  */
class QuickRandomThread extends Thread {
	final QuickGameActivity activity;
	QuickRandomThread(QuickGameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Map<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("g", "qr");// 请求参数
		hashmap.put("gid", Game.gid);// 游戏id
		hashmap.put("qid", Conet.qid);// 渠道id
		hashmap.put("imei", Conet.imei);
		try {
			String str = FatherBiz.getString(util.SplitJointStr(hashmap),false);//请求服务器
			int result = FatherBiz.getResult(str);
			switch (result) {
			case 0:// 获取用户名跟密码成功
				try {
					JSONObject object = new JSONObject(str);
					// The fields are set before the message is posted, so the handler reads the
					// new values when it fills the text fields.
					activity.userName = URLDecoder.decode(object
							.getString("username"));
					activity.passWord = URLDecoder.decode(object
							.getString("password"));
					User user;
					if (Conet.userWay == 0) {// 用户注册需要昵称
						user = new User(activity.userName,
								activity.passWord,Conet.nickName,0,1,1);// 创建新用户信息对象
					} else {// 用户注册不需要昵称
						user = new User(activity.userName,
								activity.passWord,"",0,1,1);// 创建新用户信息对象
					}
					// The User is stored and the user list is reloaded before Conet.user is
					// switched to it.
					util.saveUserInfor(user,activity);// 保存用户数据信息
					util.GetUsersData(activity);
					Conet.user = user;
					util.saveUserInfor(str);// 保存服务器返回的用户信息
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:// 注册失败
				break;
			default:
				break;
			}
			Message quick_msg = new Message();
			quick_msg.arg1 = result;
			quick_msg.what = 0;
			activity.handler.sendMessage(quick_msg);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
