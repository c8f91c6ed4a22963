/*
 * Base activity for the registration and quick-login screens. onCreate builds the user DAO and the
 * preferences editor, and the class also supplies a progress dialog, toasts and a startIntent
 * helper that opens another screen with a zoom transition. On each resume it reports to the
 * StatService statistics library, then refreshes the bottom notice and the main tab's background
 * and size from the static state in Conet. Subclasses fill rb, rb_main, tv_bottom_msg and layout_2
 * after super.onCreate, and onResume skips any of these left null.
 */
package wxd.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import wxd.biz.UserDao;
import wxd.util.Conet;
import wxd.util.util;

public class MyActivity extends Activity{
	
	/**
	 * Holds a ProgressDialog only after createMDialog has run; dissMDialog and the subclasses'
	 * show calls use it, so createMDialog must come first.
	 */
	public Dialog mdialog;
	public Intent intent;
	public String userName = "";
	public String passWord = "";
	public RadioButton rb;
	public RadioButton rb_main;
	public TextView tv_msgCount;
	public TextView tv_bottom_msg;
	public TextView tv_bottom_box;
	public boolean messageIsEnable = false;
	public UserDao userDao;
	public SharedPreferences pfData;
	public SharedPreferences.Editor pfDataEditor;//存储共享参数的编辑器
	public boolean isMain = false;
	public LinearLayout layout_2;
	private BroadcastReceiver myReceiver=new MyReceiver(this);//消息广播接收器
	
	/** 主页 */
	public void MainClick(View v){
		// Opens the target screen, then finishes this one so Back does not return here; PayClick
		// skips finish and keeps this screen underneath.
		startIntent(LandingActivity.class);
		finish();
	}
	/** 消息*/
	public void MessageClick(View v){
		startIntent(MoreGameActivity.class);	
		finish();
	}
	/** 更多*/
	public void MoreClick(View v){
		startIntent(MoreGameChange.class);	
		finish();
	}
	/** 充值界面*/
	public void PayClick(View v){
		startIntent(BuyActivity.class);
	}
	/** 用户设置界面*/
	public void UserSetClick(View v){
		// With no logged-in user, the tab selection is put back on rb and the settings screen is
		// not opened.
		if(Conet.user == null){//未登陆
			rb.setChecked(true);
			showToask("此功能需登陆后使用,请先登陆");
		}else{
			startIntent(UserSetActivity.class);
			finish();
		}
	}
	
	public void createMDialog(String msg) {
		mdialog = new ProgressDialog(this);
		((ProgressDialog) mdialog).setMessage(msg);
	}
	
	public void dissMDialog(){
		// Dismisses only a dialog that is showing, so a second call does nothing.
		if(mdialog.isShowing())
			mdialog.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO and the editor exist only after this runs, so subclasses call super.onCreate
		// before using them.
		userDao = new UserDao(this);
		pfData = this.getSharedPreferences("loadDate.xml", Context.MODE_PRIVATE);//获取存储在本地的共享参数
		pfDataEditor = pfData.edit();//拿到编辑器
	}
	
	/** 按下返回按钮之后所执行的方法 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			event.getRepeatCount();
		}
			return super.onKeyDown(keyCode, event);
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if(tv_bottom_msg != null){
			if (Conet.gameInfor == null || Conet.gameInfor.getIsNotice() == 0) {//没消息
				tv_bottom_msg.setVisibility(View.GONE);
			} else {//有文字消息
				tv_bottom_msg.setText(Conet.gameInfor.getNotice()+"");
			}
		}
		if (rb_main != null) {
			// The drawable is decoded only to read its size, which becomes the main tab's width
			// and height.
			Bitmap map = BitmapFactory.decodeResource(this.getResources(), R.drawable.top_include_main_up);
			// Conet.bdrawable is used only on screens that set isMain; otherwise Conet.drawable is
			// used when present, and the tab keeps its own background when both are null.
			if(Conet.bdrawable != null && isMain){//有背景
				rb_main.setBackgroundDrawable(Conet.bdrawable);
			}else{//默认背景
				if(Conet.drawable != null)
					rb_main.setBackgroundDrawable(Conet.drawable);
			}
			if(map != null){//获取bitmap对象之后
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(map.getWidth(), map.getHeight());//按图片大小设置按钮布局参数
				rb_main.setLayoutParams(params);
			}
		}else{
			util.getBitMap(this);
		}
		if(rb != null){
			// Re-selects the main tab each time the screen comes back to the foreground.
			rb.setChecked(true);
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/** 此方法是设置屏幕背景的 */
	public void setBG(int i){
		util.setBG(i, layout_2, this, null);
	}
	/** 弹出带内容的提醒框*/
	public void showToask(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/** 此方法是启动Activity用的  */
	public void startIntent(Class classs){
		this.intent = new Intent(this,classs);
		startActivity(intent);
		// The transition is applied right after startActivity so that it belongs to this launch.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

}
