/*
 * Shows the logged-in user's profile. onCreate wires two question spinners and calls getUserInfor,
 * which sends a g=ui request with Conet.user's credentials on a background thread. The worker
 * parses a success into infor and then always sends one message; handleMessage fills the text
 * views and spinners when infor is set, and otherwise toasts the message's text.
 */
package wxd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.adapter.QuestionAdapter;
import wxd.bean.UserInfor;
import wxd.biz.FatherBiz;
import wxd.biz.UserSetBiz;
import wxd.util.Conet;
import wxd.util.util;

/** 用户设置界面 (个人信息, 密保问题) */
public class UserSetActivity extends MyActivity {
	QuestionAdapter question1, question2;
	/**
	 * Stays null until a successful reply, and the handler uses that to choose between showing the
	 * profile and a toast.
	 */
	UserInfor infor;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissMDialog();
			if (infor == null) {
				showToask((String) msg.obj);
			} else {
				show(R.id.user_set_tvUserName, "用户名: ", infor.getUserName());
				show(R.id.user_set_tvNickName, "昵称: ", infor.getNickName());
				// 1 shows 男, 2 shows 女, and any other value shows 保密.
				show(R.id.user_set_tvSex, "性别: ", infor.getSex() == 1 ? "男" : infor.getSex() == 2 ? "女" : "保密");
				show(R.id.user_set_tvBirthday, "生日: ", infor.getBirthday());
				show(R.id.user_set_tvArea, "地区: ", infor.getAddress());
				show(R.id.user_set_tvMobile, "手机: ", infor.getMobile());
				show(R.id.user_set_tvTrueName, "实名认证: ", infor.getIsTrueName() == 1 ? "已认证" : "未认证");
				show(R.id.user_set_tvQuestion, "密保问题: ", infor.getIsQuestion() == 1 ? "已设置" : "未设置");
				question1.change(infor.getQuestion1());
				question2.change(infor.getQuestion2());
			}
		}
	};

	/**
	 * Concatenation turns a null value into the text "null".
	 */
	void show(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_user_set);
		layout_2 = (LinearLayout) findViewById(R.id.user_set_layout);
		setBG(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
		rb = (RadioButton) findViewById(R.id.top_include_userset);
		rb_main = (RadioButton) findViewById(R.id.top_include_main);
		tv_msgCount = (TextView) findViewById(R.id.top_include_message_tvNumber);
		question1 = new QuestionAdapter(this, null, 16);
		question2 = new QuestionAdapter(this, null, 16);
		((Spinner) findViewById(R.id.user_set_spQuestion1)).setAdapter(question1);
		((Spinner) findViewById(R.id.user_set_spQuestion2)).setAdapter(question2);
		createMDialog("加载中..请稍后..");
		getUserInfor();
	}

	/** 个人信息 (g=ui) */
	void getUserInfor() {
		// When offline, checkInter has already shown a toast and no request is sent.
		if (util.checkInter(this, false))
			return;
		mdialog.show();
		new Thread() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("g", "ui");
				// Conet.user must have been set by a login before this screen opens, since it is
				// dereferenced here.
				map.put("username", Conet.user.getUsername());
				map.put("password", Conet.user.getPassword());
				// The default text covers exceptions and negative results; a positive result
				// replaces it with the server's msg.
				Message msg = handler.obtainMessage(0, "网络连接异常");
				try {
					String str = FatherBiz.getString(util.SplitJointStr(map), false);
					int result = FatherBiz.getResult(str);
					if (result == 0)
						infor = new UserSetBiz().getUserInfor(str);
					else if (result > 0)
						msg.obj = URLDecoder.decode(new JSONObject(str).optString("msg"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent on every path, including after an exception, so the loading dialog is
				// always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
