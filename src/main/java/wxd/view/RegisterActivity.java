/*
 * Registration screen. It reads the typed user name and password and validates them locally, then
 * starts a RegisterThread under a progress dialog; results come back through RegisterHandler. A
 * separate button fetches a server-generated nickname through RegisterNickNameThread, which writes
 * the nickName field. When Conet's game info has status 1, a bottom box shows its title and
 * touching it starts a download.
 */
package wxd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

public class RegisterActivity extends MyActivity{
	
	private EditText etUserName;//用户输入框
	private EditText etPassWord;//密码输入框
	private EditText etNickName;//昵称
	private TableRow trNickName;//布局
	private LinearLayout second_layout;
	
	/**
	 * Set only by RegisterNickNameThread; checkUserInformation requires it when Conet.userWay is
	 * 0.
	 */
	String nickName;
	
	Handler handler = new RegisterHandler(this);
	
	/** 此方法是获取用户名昵称用的  */
	public void NiChengClick(View v) {
		// The nickname request starts only when util.checkInter returns false; the handler
		// dismisses the dialog when the reply is posted.
		if(!util.checkInter(this,false)){
			mdialog.show();
			RegisterNickNameThread rnnt = new RegisterNickNameThread(this);
			rnnt.start();
		}
	}
	
	/** 取消注册返回登录界面 */
	public void CancelClick(View v){
		System.out.println("点击登录按钮 进入登录页面");
		startIntent(LandingActivity.class);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_register);
		System.out.println("启动注册页面-------");
		layout_2 = (LinearLayout) findViewById(R.id.register_layout);
		second_layout = (LinearLayout) findViewById(R.id.register_second_layout);
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			util.setBG(0, layout_2, this, null);
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			util.setBG(1, layout_2, this, second_layout);
		}
		setUpView();
		
	}
	
	public void setUpView() {
		rb = (RadioButton) this.findViewById(R.id.top_include_main);
		rb_main = (RadioButton) this.findViewById(R.id.top_include_main);//获取布局界面
		isMain = true;
		tv_bottom_msg = (TextView) findViewById(R.id.bottom_include_includemessage_tv);
		tv_bottom_box = (TextView) findViewById(R.id.bottom_include_includemessage_tv_down);
		tv_msgCount = (TextView) this.findViewById(R.id.top_include_message_tvNumber);
		
		etUserName = (EditText) this.findViewById(R.id.main_EVuserName);// 获取用户输入框
		etPassWord = (EditText) this.findViewById(R.id.main_EVpassWord);// 获取密码输入框
		createMDialog("验证信息..请稍后..");
		int i = Conet.userWay;
		// Status 1 both reveals the box with the title and attaches the listener that downloads
		// from the game info's URL.
		if (Conet.gameInfor != null && Conet.gameInfor.getStatus() == 1) {// 底部有盒子消息
			tv_bottom_box.setVisibility(View.VISIBLE);// 把消息显示
			tv_bottom_box.setText(Conet.gameInfor.getTitle());// 设置消息的标题
		}
		if (Conet.gameInfor != null && Conet.gameInfor.getStatus() == 1) {// 底部有盒子消息
			tv_bottom_box.setOnTouchListener(new RegisterTouchListener(this));//为 底部消息安装 触摸事件
		}
	}
	
	/**
	 * The checks run in order and only the first failure is shown. For example, name "tom" with an
	 * empty password stops at the second check and returns false. Length under 6 is tested before
	 * util.checkPassWord, so a five-character password gets the minimum-length message.
	 */
	public boolean checkUserInformation(){
		boolean flag = false;
		if(TextUtils.isEmpty(userName)){
			showToask("用户名不能为空");
		}else if(TextUtils.isEmpty(passWord)){
			showToask("密码不能为空");
		}else if(!util.checkUserName(userName)){
			showToask("用户名格式不正确");
		}else if(passWord.equals(userName)){
			showToask("用户名与密码不能一致");
		}else if(passWord.length() < 6){
			showToask("密码长度必须大于6位");
		}else if(!util.checkPassWord(passWord)){
			showToask("密码长度必须大于6位,小于20位");
		}else if(Conet.userWay == 0 && TextUtils.isEmpty(nickName)){
			showToask("请输入昵称,或随机生成昵称");
		}else{
			flag = true;
		}
		return flag;
	}

	/** 注册用户信息 */
	public void login(View v) {
		// The input is trimmed, so a password made only of spaces counts as empty.
		userName = etUserName.getText().toString().trim();// 获取到输入的用户名
		passWord = etPassWord.getText().toString().trim();// 获取到输入的密码
		// Because of short-circuit order, the network check runs only after validation passes, and
		// the dialog is shown only when both checks allow the thread to start.
		if(checkUserInformation() && !util.checkInter(this,false)){
			mdialog.show();
			RegisterThread rt = new RegisterThread(this);
			rt.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// As on the quick-login screen, a first Back press passes the inverse of Conet.loginback
		// to Operate.backListener before the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(Conet.loginback)
				Operate.backListener.loginBackKey(false);
			else 
				Operate.backListener.loginBackKey(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void quickGameClick(View v) {
		startIntent(QuickGameActivity.class);
		finish();
	}
	
}
