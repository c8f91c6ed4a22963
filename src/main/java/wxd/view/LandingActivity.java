/*
 * Login screen. It prefills the first saved account, lets the user pick another from
 * Conet.usersData, and on login sends a g=l request on a background thread. On success the worker
 * saves the account, marks it as last used and stores the server's ids in Conet; the handler then
 * hands them to the game and closes the screen. Any other outcome shows a toast.
 */
package wxd.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import game.Game;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.User;
import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

/** 登录界面: 账号密码, 本机保存的账号, 注册, 快速游戏, 找回密码 */
public class LandingActivity extends MyActivity {

	private EditText etUserName;
	private EditText etPassWord;
	/**
	 * The worker thread writes this before it sends the message, so handleMessage reads the
	 * server's text.
	 */
	String message = "";// 服务器的提示

	/**
	 * arg1 carries FatherBiz.getResult: -1 shows a network error, 0 means success, and any other
	 * value shows message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissMDialog();
			if (msg.arg1 == -1) {
				showToask("网络连接异常");
			} else if (msg.arg1 == 0) {// 登录成功
				// userName is the inherited field that login filled from the text box.
				Conet.userName = userName;
				Operate.startGame(LandingActivity.this);
			} else {
				showToask(message);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_landing);
		layout_2 = (LinearLayout) findViewById(R.id.landing_layout);
		setBG(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
		rb = (RadioButton) findViewById(R.id.top_include_main);
		rb_main = rb;
		isMain = true;
		tv_msgCount = (TextView) findViewById(R.id.top_include_message_tvNumber);
		etUserName = (EditText) findViewById(R.id.main_EVuserName);
		etPassWord = (EditText) findViewById(R.id.main_EVpassWord);
		createMDialog("登录中..请稍后..");
		// UserDao sorts the list with the last used account first, so get(0) is that account.
		if (!Conet.usersData.isEmpty())// 最后登录的账号在前
			showUser(Conet.usersData.get(0));
	}

	void showUser(User user) {
		etUserName.setText(user.getUsername());
		etPassWord.setText(user.getPassword());
	}

	/** 选择本机保存的账号 */
	public void UsersClick(View v) {
		// The list is captured when the dialog is built, so the index which still maps to it even
		// if Conet.usersData is replaced later.
		final List<User> users = Conet.usersData;
		String[] names = new String[users.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = users.get(i).getUsername();
		new AlertDialog.Builder(this).setTitle("选择账号")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showUser(users.get(which));
					}
				}).show();
	}

	public void RegisterClick(View v) {
		startIntent(RegisterActivity.class);
		finish();
	}

	public void quickGameClick(View v) {
		startIntent(QuickGameActivity.class);
		finish();
	}

	public void FindPassWordClick(View v) {
		startIntent(FindPassWordActivity.class);
	}

	/** 登录 (g=l) */
	public void login(View v) {
		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
			showToask("用户名和密码不能为空");
		} else if (!util.checkInter(this, false)) {
			mdialog.show();
			new Thread() {
				public void run() {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("g", "l");
					map.put("gid", Game.gid);
					map.put("username", userName);
					map.put("password", passWord);
					map.put("imei", Conet.imei);
					map.put("qid", Conet.qid);
					try {
						String str = FatherBiz.getString(util.SplitJointStr(map), false);
						int result = FatherBiz.getResult(str);
						if (result == 0) {
							User old = userDao.find(userName);
							// Keeps the stored nickname and isQuick for a known name (an unknown
							// name gets "" and 0), and sets isLastTime to 1 and state to 1.
							User user = new User(userName, passWord, old == null ? "" : old.getNickname(),
									1, old == null ? 0 : old.getIsQuick(), 1);
							util.saveUserInfor(user, LandingActivity.this);
							util.updataUserLastTime(LandingActivity.this, userDao, userName, 1);
							Conet.user = user;
							// Fills Conet.uid, sessionid and pid, which Operate.startGame passes
							// to the game when handleMessage sees result 0.
							util.saveUserInfor(str);
						} else if (result > 0) {
							// Set before sendMessage below, so the handler shows this text.
							message = URLDecoder.decode(new JSONObject(str).optString("msg"));
						}
						handler.sendMessage(handler.obtainMessage(0, result, 0));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tells the game before the default back handling runs, passing the negation of
			// Conet.loginback.
			Operate.backListener.loginBackKey(!Conet.loginback);
		}
		return super.onKeyDown(keyCode, event);
	}
}
