/*
 * Created together with the activity, so it runs on the main thread and turns results from
 * QuickLoginThread (what 1) and QuickRandomThread (what 0) into toasts, field updates or a game
 * start. An arg1 of -1 means a network failure for either kind and is checked before what.
 */
package wxd.view;

import android.os.Handler;
import android.os.Message;

import wxd.util.Conet;
import wxd.util.Operate;

class QuickGameHandler extends Handler {
	final QuickGameActivity activity;
	QuickGameHandler(QuickGameActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == -1) {
			activity.dissMDialog();
			activity.showToask("网络连接异常");
		} else {
			switch (msg.what) {
			case 1:// 快速登录结果
				switch (msg.arg1) {
				case 0:// 账号或密码正确
					Conet.userName = activity.userName;// 保存新登录账号名
					Operate.startGame(activity);
					break;
				case 1:// 密码不正确
					activity.showToask("您的密码已经修改.请通过其他方式登录");
					break;
				default:
					break;
				}
				break;
			case 0:// 获取随机账号结果
				activity.dissMDialog();
				switch (msg.arg1) {
				case 0:// 获取用户名和密码成功
					activity.showToask("注册成功");
					activity.tvUserName.setText(activity.userName);
					activity.tvPassWord.setText(activity.passWord);
					break;
				case 1:// 注册失败
					activity.showToask("注册失败,请稍后再试..");
					break;
				default:
					break;
				}
				break;
			}
		}
	}

}
