/*
 * Drives a recharge screen whose form is a local HTML page in a WebView. The page calls this
 * activity through the JavaScript interface registered as "pay", and the activity answers by
 * loading javascript: URLs that invoke the page's callbacks. Interface calls arrive off the UI
 * thread, so each is packed into a Message for handler2, which builds the pick-lists for game,
 * server and amount, shows prompts and recolors the step header. Game and server lists are fetched
 * on background threads and delivered to handler, which fills the name arrays the dialogs show.
 * Login, wallet and order values are read from and written to the static fields of Conet.
 */
package wxd.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import game.Game;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.GameInformation;
import wxd.bean.GameServer;
import wxd.biz.FatherBiz;
import wxd.biz.PayBiz;
import wxd.util.Conet;
import wxd.util.util;

public class BuyActivity extends Activity {

	/**
	 * 
	 * 充值界面
	 * */
	TextView tvTitle;
	TextView tvDoing;
	WebView webview;
	ScrollView scrollView;
	/**
	 * Stays true until the first onPageFinished; the page's initial callbacks run once, and the
	 * login redirects in GetWallet and GetWalletMoney only fire after it turns false.
	 */
	boolean isFirst = true;// 第一次加载
	/**
	 * game_name and server_name are parallel to gameList and gameServeList, so a dialog position
	 * picks the same entry in both; dataMoney holds the amounts last offered by the amount dialog.
	 */
	String[] game_name, server_name,dataMoney;
	/**
	 * Static, so the lists outlive this activity and are shared by every instance; gameList holds
	 * GameInformation and gameServeList holds GameServer objects, cast on each read.
	 */
	public static ArrayList gameList = null;
	public static ArrayList gameServeList = null;
	/**
	 * One builder per dialog kind, reused each time that dialog is shown.
	 */
	AlertDialog.Builder gnBuilder, seBuilder, moneyBuilder,messageBuilder;
	PayBiz biz;
	ImageView iv_close;
	ProgressDialog mdialog;
	/**手机类型*/
	private TelephonyManager telephonyManager;
	/**SharedPreferences配置文件 */
	private SharedPreferences pf;
	private String id_server;
	/**服务器列表，游戏列表接口请求*/
	Handler handler = new Handler() {

		// Runs on the UI thread for results posted by getGameList (what 1) and getGameServeList
		// (what 2), and closes the loading dialog first for either outcome. arg1 carries the
		// FatherBiz.getResult code: -1 and 1 only show a toast, and any other code goes on to the
		// switch.
		public void handleMessage(Message msg) {
			if(mdialog.isShowing()){
				mdialog.dismiss();
			}
			if (msg.arg1 == -1) {// 网络未连接
				Toast.makeText(BuyActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
				
			} else if (msg.arg1 == 1) {
				Toast.makeText(BuyActivity.this,"服务器繁忙..请稍后再试..", Toast.LENGTH_LONG).show();
			} else {

				switch (msg.what) {
				case 1:// 游戏列表
					// When the request failed or returned nothing, gameList keeps its previous
					// contents and game_name is left unchanged.
					if (gameList != null && gameList.size() > 0) {
						int length = gameList.size();
						game_name = new String[length];
						for (int i = 0; i < length; i++) {
							GameInformation gi = (GameInformation) gameList
									.get(i);
							game_name[i] = gi.getGameName();
						}
						System.out.println("获得游戏列表，进行初始化");
						initGame();
					}

					break;
				case 2:// 服务器列表
					if (gameServeList != null && gameServeList.size() > 0) {
						int length = gameServeList.size();
						server_name = new String[length];
						for (int i = 0; i < length; i++) {
							GameServer gs = (GameServer) gameServeList.get(i);
							server_name[i] = gs.getName();
						}

						// initServer then tells the page which server in the new list matches
						// Conet.sid, if any.
						initServer();
					}
					break;
				}
			}
		};
	};
	

	public void showValue() {

	}

	/**所有网页控件点击*/
	Handler handler2 = new Handler() {

		// Carries out requests the page made through the pay interface, on the UI thread where
		// dialogs and views may be touched; msg.what is the code set by the matching interface
		// method.
		public void handleMessage(Message msg) {
			
			// Preselected dialog row; stays 0 when no list entry matches.
			int index = 0;

			switch (msg.what) {

			case 0:// 选择游戏
				// The page passes ids as strings, and parseInt throws on text that is not a
				// number. With several entries of the same gid, the last one wins.
				int gid = Integer.parseInt((String) msg.obj);
				if(gid != 0 && gameList != null){
					int len = gameList.size();
					for (int i = 0; i < len; i++) {
						GameInformation g = (GameInformation) gameList.get(i);
						index = gid == g.getGid() ? i : index;
					}
				}
				gnBuilder.setTitle("选择游戏列表");
				gnBuilder.setSingleChoiceItems(game_name, index,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								GameInformation gi = (GameInformation) gameList
										.get(which);
								// 返回用户选择的游戏信息
								webview.loadUrl("javascript:ClickGameCallback('"
										+ jsString(gi.getGid()) + "','"
										+ jsString(gi.getGameName()) + "','"
										+ jsString(gi.getExchange()) + "','"
										+ jsString(gi.getCurrency()) + "','"
										+ jsString(gi.getHas_pay_rate()) + "')");

								// Picking a game replaces gameServeList with an empty list and
								// refetches the servers for that gid, so the server dialog only
								// offers this game's servers once the response arrives.
								getGameServeList(((GameInformation) gameList.get(which)).getGid()
										+ "");

								dialog.dismiss();
							}
						}).create().show();
				break;
			case 1:// 选择服务器
				// gameServeList is replaced by an empty list at the start of every
				// getGameServeList call, so this toast also appears while a request is still in
				// flight.
				if (gameServeList.size() == 0) {
					Toast.makeText(BuyActivity.this, "无区服信息,请选择其他游戏充值.", Toast.LENGTH_LONG)
							.show();
				} else {
					int code = Integer.parseInt((String) msg.obj);// code为服务器id
					if (code != 0) {// 非默认服务器
						int len = gameServeList.size();
						for (int i = 0; i < len; i++) {
							GameServer gs = (GameServer) gameServeList.get(i);
							index = code == gs.getCode() ? i : index;
						}
					}

					seBuilder.setTitle("选择服务器列表");
					seBuilder.setSingleChoiceItems(server_name, index,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									GameServer gs = (GameServer) gameServeList
											.get(which);
									// 返回用户选择的服务器信息
									webview.loadUrl("javascript:ClickServerCallback('"
											+ jsString(gs.getCode())
											+ "','"
											+ jsString(gs.getName())
											+ "')");

									dialog.dismiss();
								}
							}).create().show();
				}
				break;
			case 2:// 充值拉取话费列表
				String[] params2 = (String[]) msg.obj;
				String money = params2[0];//用户输入金额
				String sel_money =  params2[1];
				moneyBuilder.setTitle("选择支付金额");
				
				// util.getHowMoney expands the typed amount into the choices; the row equal to
				// sel_money is preselected, else row 0.
				String[] data = util.getHowMoney(money);
				// 将选中项设为用户输入金额
				int len = data.length;
				for (int i = 0; i < len; i++) {
					if (data[i].equals(sel_money))
						index = i;
				}
				dataMoney = new String[len+1];
				
				// For this user name the choices gain an extra first entry of 0.01, shifting the
				// list by one; every other user sees the amounts unchanged.
				if(Conet.userName.equals("demo_tester")){
					
					//测试账号(需要0.01)
					dataMoney[0] = "0.01";
					for(int i = 0;i < len;i++){
						dataMoney[i+1] = data[i];
					}
				}else{
					
					dataMoney = data;
				}
				
				moneyBuilder.setSingleChoiceItems(dataMoney, index,
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
								// 返回用户选择的金额
								webview.loadUrl("javascript:HowMoneyCallback('"+jsString(dataMoney[which])+"')");	

								dialog.dismiss();
							}
						}).create().show();
				break;
			case 3:
				// Any exception from building or showing the prompt is caught and ignored.
				try {
					// 显示正常错误提示
					String message = (String) msg.obj;
					messageBuilder.setMessage(message).setTitle("提示")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				} catch (Exception e) {

				}
				break;
			case 4:// 修改头部标题
				String title = (String) msg.obj;
				tvTitle.setText(title);
				
				int p_start = 0;
				int p_stop = 0;
				// arg1 picks which step of the fixed header is colored: 1 covers characters 0 to
				// 6, "01订单填写"; 2 covers 9 to 15, "02订单确认"; 3 covers 18 to 24, "03完成充值", skipping
				// each three-character " > " separator. Any other value leaves start and stop at
				// 0, so the span covers no character.
				switch(msg.arg1){
				case 1:
					p_start = 0;
					p_stop = 6;
					break;
				case 2:
					p_start = 9;
					p_stop = 15;
					break;
				case 3:
					p_start = 18;
					p_stop = 24;
					break;
				}
				
				SpannableStringBuilder builder = new SpannableStringBuilder("01订单填写 > 02订单确认 > 03完成充值");
				ForegroundColorSpan co = new ForegroundColorSpan(Color.parseColor("#DC6A0E"));
				builder.setSpan(co, p_start, p_stop,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置指定字符颜色
				tvDoing.setText(builder);
				break;
			case 6://钱包登陆
				
				// arg1 is the wallet request result: 1 reports a bad login, 0 sends the balance
				// and wallet key saved by GetWalletMoney to the page, and other codes do nothing.
				if(msg.arg1 == 1){
					Toast.makeText(BuyActivity.this,
							"用户名或密码不正确", Toast.LENGTH_LONG).show();
				}
				else if(msg.arg1 == 0){
					webview.loadUrl("javascript:WallTotalCallback('"+ jsString(Conet.WallMoney)+"')");
					webview.loadUrl("javascript:keyCallback('"+ jsString(Conet.wallet_key) +"')");
				}
				break;
			}

		};
	};

	/**
	 * 网页控件点击事件回调
	 * */
	@JavascriptInterface
	public void ClickGame(String gid) {// 0:游戏
		// JavaScript interface methods are called on a thread other than the UI thread, so each
		// one only posts a Message and lets handler2 do the work.
		Message m = new Message();
		m.obj = gid;
		m.what = 0;
		handler2.sendMessage(m);
	}

	@JavascriptInterface
	public void ClickServer(String code) {// 1:服务器
		Message m = new Message();
		m.obj = code;
		m.what = 1;
		handler2.sendMessage(m);
	}

	@JavascriptInterface
	public void HowMoney(String money,String sel_money) {// 2:支付话费
		Message m = new Message();
		m.obj = new String[]{money,sel_money};
		m.what = 2;
		handler2.sendMessage(m);
	}

	@JavascriptInterface
	public void ClickAlert(String message) {// 3:提示
		Message m = new Message();
		m.obj = message;
		m.what = 3;
		handler2.sendMessage(m);
	}

	@JavascriptInterface
	public void ChangeTextView(String title, String p) {// 4:修改头部标题
		Message m = new Message();
		m.obj = title;
		m.what = 4;
		// p must be numeric; parseInt throws NumberFormatException otherwise, before any message
		// is sent.
		m.arg1 = Integer.parseInt(p);
		handler2.sendMessage(m);
	}

	/**
	 * 返回到游戏（初始化）
	 * */
	public void initGame() {
		// Reports the game held in Conet.gameInfor to the page with four arguments, one fewer than
		// the game dialog's callback sends; does nothing when no game is set.
		if (Conet.gameInfor != null) {
			webview.loadUrl("javascript:ClickGameCallback('"
					+ jsString(Conet.gameInfor.getGid()) + "','"
					+ jsString(Conet.gameInfor.getGameName()) + "','"
					+ jsString(Conet.gameInfor.getExchange()) + "','"
					+ jsString(Conet.gameInfor.getCurrency()) + "')");
		}
	}

	/**
	 * 转义为JavaScript单引号字符串内容
	 * */
	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '%'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 返回到服务器（初始化）
	 * */
	public void initServer() {
		// Keeps the last server whose sid equals Conet.sid; when none matches, nothing is sent to
		// the page.
		GameServer gi = null;
		if (gameServeList != null) {

			for (int i = 0; i < gameServeList.size(); i++) {
				GameServer gs = (GameServer) gameServeList.get(i);
				gi = gs.getSid() == Conet.sid ? (GameServer) gameServeList
						.get(i) : gi;
			}
			if (gi != null) {
				webview.loadUrl("javascript:ClickServerCallback('"
						+ jsString(gi.getCode()) + "','" + jsString(gi.getName()) + "')");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_buy);
		// setUpView has to run first: it creates the WebView, dialogs and handlers that the two
		// following calls rely on.
		setUpView();
		// isFirst is still true at this point, so a missing login does not redirect from this
		// call.
		GetWalletMoney();
		startwebWall();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭界面
	 */
	@JavascriptInterface
	public void finishFunction() {
		this.closeThis();
	}

	/**
	 * 关闭界面
	 */
	public void CancelClick(View v) {
		this.closeThis();
	}

	/**
	 * 关闭当前Activity
	 */
	public void closeThis() {

		// The game hook receives the user name for userWay 0 and Conet.uid for userWay 1; other
		// values notify nothing, and the activity finishes in every case.
		if(Conet.operateGame != null){

			switch (Conet.userWay) {
			case 0:
				Conet.operateGame.payFinish(Conet.userName);
				break;
			case 1:
				Conet.operateGame.payFinish(Conet.uid);
				break;
			}
		}
		finish();
	}

	private Handler handler3 = new Handler() {
		// Both message codes scroll to the top; they are posted from the page through upScrollView
		// and upScroll.
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				BuyActivity.this.scrollView.scrollTo(0, 0);// 向上滑动能
			} else if (2 == msg.what) {
				BuyActivity.this.scrollView.scrollTo(0, 0);
			}
		}
	};

	/**初始化控件*/
	public void setUpView() {
		// The loading dialog must exist before webInit runs, because its server-list request shows
		// it.
		mdialog = new ProgressDialog(this);
		mdialog.setMessage("加载中..请稍后..");
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		iv_close = (ImageView) findViewById(R.id.g_buy_iv);
		tvTitle = (TextView) findViewById(R.id.buy_top_tvTitle);
		tvDoing = (TextView) findViewById(R.id.buy_top_tvDoing);

		webview = (WebView) findViewById(R.id.webview);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		webview.getSettings().setJavaScriptEnabled(true); // 允许执行js脚本
		// 注册JS接口
		webview.addJavascriptInterface(this, "pay");

		biz = new PayBiz();
		gnBuilder = new AlertDialog.Builder(this);
		seBuilder = new AlertDialog.Builder(this);
		moneyBuilder = new AlertDialog.Builder(this);
		messageBuilder = new AlertDialog.Builder(this);

		/**充值页面展示*/
		webInit();
		
		// Conet.userName is refreshed from the logged-in user before the first page load finishes
		// and passes it to UserCallback.
		if(Conet.user != null){
			Conet.userName = Conet.user.getUsername();
		}

		webview.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

				// Runs only for the first finished load. The platform values go to InitCallback
				// only when pay_url, kf_tel and kf_qq are all non-empty, and initGame and
				// initServer then preselect the current game and server.
				if (isFirst) {
					isFirst = false;
					iv_close.setClickable(true);
					if(!TextUtils.isEmpty(Conet.userName))
						webview.loadUrl("javascript:UserCallback('"+ jsString(Conet.userName)+"')");
					if(Conet.user != null &&!TextUtils.isEmpty(Conet.phone))
						webview.loadUrl("javascript:PhoneCallback('"+jsString(Conet.phone)+"')");
					
					String pay_url = Conet.terraceInfor.getP_pay_url();
					String kf_tel = Conet.terraceInfor.getP_kf_tel();
					String kf_qq = Conet.terraceInfor.getP_kf_qq();
					
					if(!TextUtils.isEmpty(pay_url)&&!TextUtils.isEmpty(kf_tel)&&!TextUtils.isEmpty(kf_qq))
						webview.loadUrl("javascript:InitCallback('"+ jsString(pay_url)+"','"+jsString(kf_tel)+"','"+jsString(kf_qq)+"')");
					
					initGame();
					initServer();
				}
			}
		});
	}

	/**
	 * 
	 * *******************************钱包操作*******************************************
	 * */
	@JavascriptInterface
	public void GetWallet() {
		
		// Sends the user to LandingActivity and closes this screen when no user is logged in or
		// the password is empty, but only after the first page load.
		if (Conet.user == null || Conet.user.getPassword().equals("")) {

			if(!isFirst){
				Toast.makeText(getApplicationContext(), "请先登陆游戏", 2000).show();
				startActivity(new Intent(getApplicationContext(),
						LandingActivity.class));
				finish();
			}
		}
	}

	public void GetWalletMoney() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Without an active, available network only a toast is shown and no request is made.
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (Conet.user == null || Conet.user.getPassword().equals("")) {
				if(!isFirst){
					Toast.makeText(getApplicationContext(), "请先登陆游戏", 2000)
							.show();
					startActivity(new Intent(getApplicationContext(),
							LandingActivity.class));
					finish();
				}
			} else {
				new Thread() {
					public void run() {

						// Parameters are joined by util.SplitJointStr and sent through
						// FatherBiz.getString. On result 0, username, money and wallet_key are
						// URL-decoded into Conet, and handler2 gets message 6 with the result in
						// every case that reaches it.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("g", "wi");
						params.put("username", Conet.userName);
						params.put("password", Conet.user.getPassword());
						try {
							String macCookie = util.SplitJointStr(params);
							String data = FatherBiz.getString(macCookie, false);
							int result = FatherBiz.getResult(data);
							if (result == 0) {
								try {
									JSONObject object = new JSONObject(data);
									Conet.userName = URLDecoder.decode(object
											.getString("username"));
									Conet.WallMoney = URLDecoder
											.decode(object.getString("money"));
									Conet.wallet_key = URLDecoder.decode(object.getString("wallet_key"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.arg1 = result;
							msg.what = 6;
							handler2.sendMessage(msg);
						} catch (IOException e) {
							// On an IOException no message is posted, so the page never gets a
							// wallet result.
							e.printStackTrace();
						}
					};
				}.start();
			}
		} else {
			Toast.makeText(getApplicationContext(), "无网络连接,请检查网络...", 2000)
					.show();
		}
	}

	public void webInit() {

		// Called directly on the UI thread, it still goes through handler2, so the header updates
		// when the message is handled. The page load then starts, followed by both list requests,
		// with the servers fetched for Game.gid.
		ChangeTextView("充值中心" ,"1");
		webview.loadUrl("file:///android_asset/C1wan/local.html");
		getGameList();
		getGameServeList(Game.gid);
	}
	
	/**
	 * 获取游戏列表
	 */
	public void getGameList() {
		// A request for the first page of 20 games is made only when util.checkInter returns
		// false; otherwise nothing happens and gameList keeps its value.
		if (util
				.checkInter(BuyActivity.this,
						false)) {
			
		}else{

			new Thread() {

				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("g", "als");
					params.put("page", "1");
					params.put("limit", "20");
					try {
						String macCookie = util.SplitJointStr(params);

						String data = FatherBiz.getString(macCookie, false);

						int result = FatherBiz.getResult(data);

						Message msg = new Message();
						msg.arg1 = result;
						// On a failed result gameList is left as is, but the message still goes
						// out so handler can show the error.
						if (result == 0) {
							gameList = biz.getGameList(data);
						}
						msg.what = 1;
						handler.sendMessage(msg);

					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 获取服务器列表
	 */
	public void getGameServeList(final String gid) {
		// Emptied first so the server dialog never offers the previous game's servers while the
		// new list loads; it stays empty if no request is made.
		gameServeList = new ArrayList();
		
		if (util
				.checkInter(this,
						false)) {
		}
		else{
			// Shown here and dismissed by handler when the result message arrives.
			mdialog.show();
			new Thread() {

				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("g", "psl");
					params.put("gid", gid);
					try {
						String macCookie = util.SplitJointStr(params);
						String data = FatherBiz.getString(macCookie, false);

						int result = FatherBiz.getResult(data);

						Message msg = new Message();
						msg.arg1 = result;
						if (result == 0) {
							gameServeList = biz.getGameServeList(data);
						}
						msg.what = 2;
						handler.sendMessage(msg);

					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * 拉去第三方支付相关信息
	 */
	@JavascriptInterface
	public void startTenpay(String str) {
			
		// Expects at least six underscore-separated fields: order id, money, details name, uid,
		// game money and server id. For example, A1_10_gold_u7_100_s3 sets orderID A1, money 10,
		// detailsName gold, uid u7 and gameMoney 100. Fewer fields change nothing, and a field
		// that contains an underscore shifts the later ones.
		String[] order = str.split("_");
		if (order.length >= 6) {
			Conet.orderID = order[0];
			Conet.money = order[1];
			Conet.detailsName = order[2];
			Conet.uid = order[3];
			Conet.gameMoney = order[4];
			String serverId = order[5];
		}
	}

	public void startwebWall() {

		// Pushes the stored user name and phone to the page's showUser and showTel functions, each
		// only when non-empty.
		if (!TextUtils.isEmpty(Conet.userName))
			webview.loadUrl("javascript:showUser('" + jsString(Conet.userName) + "')");
		if (Conet.user != null && !TextUtils.isEmpty(Conet.phone))
			webview.loadUrl("javascript:showTel('" + jsString(Conet.phone) + "')");

	}

	@JavascriptInterface
	public void upScrollView() {
		this.handler3.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void upScroll() {
		this.handler3.sendEmptyMessage(2);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // StatService.onResume and StatService.onPause are called from the matching lifecycle
	    // callbacks, so the library sees each time the screen is shown and left.
	    StatService.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}

}
