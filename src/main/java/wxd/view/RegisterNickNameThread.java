/*
 * Requests a generated nickname from the server using the game id. On result 0 it URL-decodes the
 * "nickname" field of the JSON reply into the activity's nickName. It then posts the result code
 * with what 1, after nickName is written, so the handler and later validation see the new value.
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

import wxd.biz.FatherBiz;
import wxd.util.util;

class RegisterNickNameThread extends Thread{
	final RegisterActivity activity;
	RegisterNickNameThread(RegisterActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		Map<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("g", "pnc");// 请求参数
		hashmap.put("gid", Game.gid);// 游戏id
		try {
			String str = FatherBiz.getString(util.SplitJointStr(hashmap),false);
			int result = FatherBiz.getResult(str);
			switch (result) {
			case 0:// 获得昵称
				try {
					JSONObject object = new JSONObject(str);
					activity.nickName = URLDecoder.decode(object
							.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:

				break;
			default:
				break;
			}
			Message nicheng_msg = new Message();
			nicheng_msg.arg1 = result;
			nicheng_msg.what = 1;
			activity.handler.sendMessage(nicheng_msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
}
