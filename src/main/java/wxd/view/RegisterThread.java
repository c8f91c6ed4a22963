/*
 * Runs a registration request off the UI thread. It builds request parameters from the activity's
 * fields and the shared Conet settings, sends them through FatherBiz, and reads a numeric result
 * code. On code 0 it saves the new user locally and makes it the current user. Every result code
 * is then posted to the activity's handler.
 */
package wxd.view;

import android.os.Message;

import game.Game;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import wxd.bean.User;
import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.util;

/**
 * 注册线程
 *
 */
class RegisterThread extends Thread {
	final RegisterActivity activity;
	RegisterThread(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Map<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("g", "r");// 请求参数
		hashmap.put("gid", Game.gid);// 游戏id
		hashmap.put("username", activity.userName);// 用户名
		hashmap.put("password", activity.passWord);// 用户密码
		if (Conet.userWay == 0)// 用户注册需要昵称
			hashmap.put("nickname", activity.nickName);// 昵称
		hashmap.put("qid", Conet.qid);// 渠道id
		hashmap.put("imei", Conet.imei);
		try {
			String str = FatherBiz.getString(util.SplitJointStr(hashmap),false);
			int result_id = FatherBiz.getResult(str);
			switch (result_id) {
			case 0:// 注册成功
				User user;
				user = new User(activity.userName, activity.passWord,Conet.userWay == 0 ? activity.nickName : "",1,0,1);// 创建新用户信息对象
				util.saveUserInfor(user,activity);// 保存用户数据信息
				util.updataUserLastTime(activity,
						activity.userDao, activity.userName, 1);// 更新最后一次登录时间
				Conet.user = user;
				util.saveUserInfor(str);// 将用户信息保存在本地
				break;
			case 1:// 用户名被占用
				break;
			case 2:// 昵称被占用
				break;
			default:
				break;
			}
			// Codes 1, 2 and others reach the activity too, which reads arg1 to react.
			Message reg_msg = new Message();
			reg_msg.arg1 = result_id;
			reg_msg.what = 0;
			activity.handler.sendMessage(reg_msg);
		} catch (IOException e) {
			// No message is sent here, so the handler hears nothing on failure.
			e.printStackTrace();
		}
	 }
		
}
