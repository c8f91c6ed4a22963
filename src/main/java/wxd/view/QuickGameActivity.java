/*
 * Quick-login screen. On creation it searches Conet.usersData for a stored quick-login user and
 * shows that account, or else starts QuickRandomThread to fetch a new random account from the
 * server. The background threads write userName and passWord onto this activity and post their
 * results to QuickGameHandler, which updates the fields on the main thread. The go button either
 * starts the game directly with a freshly fetched account or first verifies a stored one through
 * QuickLoginThread, and the account can also be copied into the SMS composer.
 */
package wxd.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import wxd.bean.User;
import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

/** 快速登录界面  */
public class QuickGameActivity extends MyActivity {
	
	/** 昵称 */
	private TextView tvNickName;
	
	private TextView tvNick_Name;
	
	TextView tvUserName;
	TextView tvPassWord;
	private LinearLayout second_layout;
	 
	/**
	 * 0 while the account comes from a fresh random fetch, 1 once setUpView has found a stored
	 * quick-login user.
	 */
	private int quickIndex = 0;
	Handler handler = new QuickGameHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_quick_game);
		layout_2 = (LinearLayout) findViewById(R.id.quick_game_layout);
		second_layout = (LinearLayout) findViewById(R.id.quick_game_second_layout);
		Configuration config = getResources().getConfiguration();
		// Landscape passes only the main layout to util.setBG with 0, portrait also passes the
		// second layout with 1; any other orientation sets no background.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			util.setBG(0, layout_2, this, null);
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			util.setBG(1, layout_2, this, second_layout);
		}
		setUpView();
	}

	public void LandingClick(View v){
		startIntent(LandingActivity.class);
		finish();
	}
	public void LoginClick(View v){
		startIntent(RegisterActivity.class);
		finish();
	}
	
	public void SaveUserClick(View v){//保存用户 的账号密码昵称
		StringBuilder suMessage = new StringBuilder();// 短信内容
		suMessage.append("恭喜您在"+Conet.terraceInfor.getP_name()+"成功注册.\n账号 : "+userName);
			suMessage.append("\n密码 : "+passWord);
		// The nickname line is added only when Conet.userWay is 0, the mode in which accounts
		// carry a nickname.
		if (Conet.userWay == 0)// 有昵称
			suMessage.append("\n昵称 : "+Conet.nickName);
		// Opens the SMS composer with an empty recipient and the prefilled body; the user still
		// has to send it.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.putExtra("address", ""); // 收件人为空
		smsIntent.putExtra("sms_body", suMessage.toString());// 短信内容
		smsIntent.setType("vnd.android-dir/mms-sms");
		startActivity(smsIntent);
	}
	
	public void GoGameClick(View v){
		// A fresh account is accepted only after the handler has filled both fields; for example,
		// if the fetch failed, tvUserName stays empty and the toast replaces the game start.
		if (quickIndex == 0 && (tvUserName.getText().toString().equals("") || tvPassWord.getText().toString().equals(""))) {
			showToask("获取随机账号失败,请检查网络...");
			return;
		}
		if (quickIndex == 0) {
			Conet.userName =userName;// 保存新登录账号名
			Operate.startGame(this);
		}else {
			checkUserInformation();// 检测用户信息是否符合条件
		}
		if(tvUserName.getText().toString().equals("") || tvPassWord.getText().toString().equals("")){
			showToask("获取随机账号失败,请检查网络...");
		}
	}
	
	/** 检测用户信息是否符合条件 */
	public void checkUserInformation() {
		// The login thread starts only when util.checkInter returns false.
		if(!util.checkInter(this,false)){
			QuickLoginThread qrt = new QuickLoginThread(this);
			qrt.start();
		}
	}

	/** 获取快速登录的账号 密码 昵称  */
	public void getQuickUser(){
			// Requires Conet.user to be set, which setUpView does before calling this.
			userName = Conet.user.getUsername();
			passWord = Conet.user.getPassword();
			if (Conet.userWay == 0 && TextUtils.isEmpty(Conet.user.getNickname())) 
				Conet.nickName = userName;// 将用户名赋值给昵称
			// The fields are filled, the state is set to 1 and the record is written back only
			// when both the name and the password are non-empty.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				tvUserName.setText(userName);
				tvPassWord.setText(passWord);
				Conet.user.setState(1);// 此时Conet 当前用户为  快速登陆用户
				userDao.update(Conet.user);// 更新用户信息
			}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press (repeat count 0) passes the inverse of Conet.loginback to
		// Operate.backListener, so loginback true passes false; the key then still goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Conet.loginback)
				Operate.backListener.loginBackKey(false);
			else
				Operate.backListener.loginBackKey(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void quickLogin() {
		if(!util.checkInter(this,false)){
			// mdialog exists here because setUpView calls createMDialog before calling this;
			// QuickGameHandler dismisses it when the result arrives.
			mdialog.show();
			QuickRandomThread qrt = new QuickRandomThread(this);
			qrt.start();
		}
	}
	
	public void setUpView() {
		// Both tab fields point at the same button, and isMain makes onResume use the alternate
		// background.
		rb = (RadioButton) this.findViewById(R.id.top_include_main);
		rb_main = (RadioButton) this.findViewById(R.id.top_include_main);//获得布局界面
		isMain = true;
		tv_bottom_msg = (TextView) findViewById(R.id.bottom_include_includemessage_tv);
		tv_msgCount = (TextView) this.findViewById(R.id.top_include_message_tvNumber);
		tvUserName = (TextView) this.findViewById(R.id.quick_game_tvUserName);
		tvPassWord = (TextView) this.findViewById(R.id.quick_game_tvPassWord);
		tvNick_Name = (TextView) this.findViewById(R.id.quick_game_tvNick_Name);
		tvNickName = (TextView) this.findViewById(R.id.quick_game_tvNickName);
		createMDialog("验证信息..请稍后..");
		if(Conet.userWay == 0){//设置昵称布局可见
			tvNick_Name.setVisibility(View.VISIBLE);
			tvNickName.setVisibility(View.VISIBLE);
		}
		// The first user whose getIsQuick() is 1 wins; with none, quickIndex stays 0 and a random
		// account is fetched.
		for(int i = 0; i < Conet.usersData.size(); i++){//获取当前为快速登陆的用户
			User u = Conet.usersData.get(i);
			if(1 == u.getIsQuick()){
				Conet.user = u;
				quickIndex = 1;
				break;
			}
		}
		if(quickIndex > 0)
			getQuickUser();
		else 
			quickLogin();
	}
	
}
