/*
 * Sends the account, the question number and the answer as a repaswd request on a background
 * thread, and reports the outcome to the activity's handler as what 1.
 */
package wxd.view;

import android.os.Message;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.biz.FatherBiz;
import wxd.util.util;

class NewPasswordThread extends Thread {
	final FindPassWordActivity activity;

	NewPasswordThread(FindPassWordActivity act) {
		this.activity = act;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("g", "repaswd");
		map.put("username", activity.userName);
		map.put("quesnumber", activity.questionId);
		map.put("answer", activity.answer);
		try {
			String result = FatherBiz.getString(util.SplitJointStr(map),
					false);
			// Result code: 0 carries the URL-decoded password and 1 a warning text; each is stored
			// on the activity before the message is posted, so the handler can read it.
			int b = FatherBiz.getResult(result);
			if (b == 0) {
				try {
					JSONObject js = new JSONObject(result);
					activity.password = URLDecoder.decode(js.getString("password"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (b == 1) {// 警告
				try {
					JSONObject js = new JSONObject(result);
					activity.message = URLDecoder.decode(js.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.arg1 = b;
			msg.what = 1;
			activity.handler.sendMessage(msg);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
