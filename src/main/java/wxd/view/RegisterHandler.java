/*
 * Handles results posted to RegisterActivity. what 0 carries the registration outcome in arg1: 0
 * starts the game, while 1 and 2 report that the name or the nickname is taken. what 1 reports the
 * nickname fetch. The dialog is dismissed for every message, and arg1 -1 means a network failure.
 */
package wxd.view;

import android.os.Handler;
import android.os.Message;

import wxd.util.Conet;
import wxd.util.Operate;

class RegisterHandler extends Handler {
	final RegisterActivity activity;
	RegisterHandler(RegisterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dissMDialog();
		if (msg.arg1 == -1) {
			activity.showToask("网络连接异常");
		} else {
			switch (msg.what) {
			case 0:// 注册结果
				switch (msg.arg1) {
				case 0:// 注册成功
					activity.showToask("注册成功");
					Conet.userName = activity.userName;// 保存新登录账号名
					System.out.println("开始调用operate=start=game");
					Operate.startGame(activity);
					break;
				case 1:// 用户名被占用
					activity.showToask("用户名已被占用");
					break;
				case 2:// 昵称被占用
					activity.showToask("昵称已被占用");
					break;
				default:
					break;
				}
				break;
			// A successful nickname fetch shows nothing here, because the thread has already
			// stored the name on the activity.
			case 1:// 获取到昵称
				switch (msg.arg1) {
				case -1:
					activity.showToask("网络连接异常");
				default:
					break;
				}
				break;
			default:
				break;
			}
		} 
	}
}
