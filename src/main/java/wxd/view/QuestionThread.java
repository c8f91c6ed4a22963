/*
 * Requests the security question for the entered account with a gq request on a background thread,
 * then posts the result code to the activity's handler as what 0.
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

class QuestionThread extends Thread {
	final FindPassWordActivity activity;

	QuestionThread(FindPassWordActivity act) {
		this.activity = act;
	}

	// 请求问题
	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("g", "gq");
		map.put("username", activity.userName);
		try {
			String result = FatherBiz.getString(util.SplitJointStr(map),
					false);
			int b = FatherBiz.getResult(result);
			// Code 0 stores the decoded question text and its number, which NewPasswordThread
			// later sends back; code 1 stores the warning text.
			if (b == 0) {
				try {
					JSONObject js = new JSONObject(result);
					activity.question = URLDecoder.decode(js.getString("ques"));
					activity.questionId = URLDecoder.decode(js.getString("quesnumber"));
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
			// arg1 carries the code, and what 0 tells the handler this is the question reply.
			msg.what = 0;

			activity.handler.sendMessage(msg);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
