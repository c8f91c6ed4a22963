/*
 * Shows a paged list of announcement entries for the current game, and a detail pane for one
 * entry. getData runs the "al" request with Game.gid and page on a worker thread. It parses the
 * JSON reply into MoreGameInfo objects and posts them to handler, which on the main thread
 * replaces dataInfo and rebuilds the ListView adapter. linear1 holds the list and linear2 the
 * detail: an item click fills the detail views from dataInfo and swaps the two, and BtnBackClick
 * swaps them back. onCreate sets page to 1 and only BtnMoreClick advances it, so the shared fields
 * page, total and dataInfo link these calls.
 */
package wxd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.text.Html;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import game.Game;
import wxd.adapter.MoreGameAdapter;
import wxd.bean.MoreGameInfo;
import wxd.biz.FatherBiz;
import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

public class MoreGameActivity extends MyActivity {
	LinearLayout linear1;
	LinearLayout linear2;
	Button more;
	ArrayList dataInfo;
	ListView lv;
	MoreGameAdapter adapter;
	int total;
	int page;
	TextView tvtitle;
	TextView tvtime;
	TextView tvcontent;

	/**
	 * Runs on the main thread; every message first dismisses the loading dialog, including what -1
	 * from a non-zero result, so the dialog closes whether or not data arrived.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissMDialog();
			switch (msg.what) {
			case 0:
				// 根据数据初始化适配器
				dataInfo = (ArrayList) msg.obj;
				// dataInfo takes the posted list, which after a "more" load is the earlier list
				// copied plus the new rows, so the adapter then holds the earlier pages too.
				adapter = new MoreGameAdapter(MoreGameActivity.this, dataInfo);
				adapter.notifyDataSetChanged();
				lv.setAdapter(adapter);
				// total was written by the worker before it posted this message; e.g. total 5
				// shows the button, while total 3 leaves its visibility as the layout set it.
				if (total > 3)
					more.setVisibility(View.VISIBLE);

				break;
			// Sent when the server list is empty; the worker still posts what 0 afterwards, so the
			// list is rebuilt as well.
			case 1:
				// 列表为空时的提示
				Toast toast = Toast.makeText(MoreGameActivity.this, "最新活动,敬请关注！", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};

	public void BtnBackClick(View v) {

		linear1.setVisibility(View.VISIBLE);
		linear2.setVisibility(View.GONE);
	}

	public void BtnMoreClick(View v) {
		// page is advanced before the request, so after onCreate's page 1 the first tap asks for
		// page 2.
		page++;
		getData(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_moregame);

		// 判断横竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setBG(0);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setBG(1);
		}

		page = 1;
		setupView();
		// The first load starts a new list instead of appending (isMore false).
		getData(false);
	}

	@Override
	public void MessageClick(View v) {

	}

	// isMore 为 false 时用新列表，否则复制 dataInfo 后追加；主线程收到后换上
	public void getData(final boolean isMore) {
		// When util.checkInter returns true, no request is made and the dialog is not shown.
		if (util.checkInter(MoreGameActivity.this, false))
		{
			return;
		} else {
			mdialog.show();
			new Thread() {
				@Override
				public void run() {
					HashMap<String, String> hmArr = new HashMap<String, String>();
					hmArr.put("g", "al");
					hmArr.put("gid", Game.gid);
					hmArr.put("page", "" + page);
					try {
						final String str = FatherBiz.getString(util.SplitJointStr(hmArr), false);
						int result = FatherBiz.getResult(str);
						if (result == 0) {
							JSONObject json;
							try {
								// 解析JSON数据
								json = new JSONObject(str);
								JSONObject dataObj = json.getJSONObject("data");
								// total is set here on the worker thread and read by the handler
								// only after the message below is posted.
								total = Integer.parseInt(dataObj.getString("total"));

								JSONArray myJsonAr = json.getJSONArray("list");

								if (myJsonAr.length() == 0) {
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								}

								final ArrayList list = (isMore == false) ? new ArrayList() : new ArrayList(dataInfo);

								for (int i = 0; i < myJsonAr.length(); i++) {

									MoreGameInfo info = new MoreGameInfo();
									JSONObject tempObj = myJsonAr.getJSONObject(i);

									info.setId(tempObj.getString("id"));
									// Title_time keeps only the part of create_time before the
									// first space, via SubStringValue, while setTime below keeps
									// the whole value.
									info.setTitle_time(SubStringValue(tempObj.getString("create_time")));
									info.setTitle(tempObj.getString("title"));
									info.setContent(tempObj.getString("content"));
									info.setTime(tempObj.getString("create_time"));

									list.add(info);
								}
								Message msg = new Message();
								msg.what = 0;
								msg.obj = list;
								handler.sendMessage(msg);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else
							handler.sendEmptyMessage(-1);// 只关掉对话框
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Returns the text before the first space: "a b c" gives "a", and a string with no space comes
	 * back whole.
	 */
	public String SubStringValue(String resStr) {
		String[] sourceStrArray = resStr.split(" ");
		return sourceStrArray[0];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled, not key repeats; loginBackKey gets the inverse of
		// Conet.loginback, and the key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Conet.loginback) {
				Operate.backListener.loginBackKey(false);
			} else {
				Operate.backListener.loginBackKey(true);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds the views and the inherited fields rb, rb_main and tv_msgCount; it must run before
	 * getData, because handler and the click listener use lv, more and the detail views.
	 */
	public void setupView() {
		more = (Button) this.findViewById(R.id.moregame_more);

		rb = (RadioButton) findViewById(R.id.top_include_message);
		rb_main = (RadioButton) findViewById(R.id.top_include_main);
		tv_msgCount = (TextView) findViewById(R.id.top_include_message_tvNumber);

		linear1 = (LinearLayout) this.findViewById(R.id.moregame_lin1);
		linear2 = (LinearLayout) this.findViewById(R.id.moregame_lin2);

		tvtitle = (TextView) this.findViewById(R.id.moregame_title2);
		tvtime = (TextView) this.findViewById(R.id.moregame_time);
		tvcontent = (TextView) this.findViewById(R.id.moregame_content);

		lv = (ListView) findViewById(R.id.moregame_lv);
		lv.setCacheColorHint(0);
		// 设置ListView的监听器
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				linear1.setVisibility(View.GONE);
				linear2.setVisibility(View.VISIBLE);

				// The title is numbered from 1, so position 0 shows "1." before its title; the
				// content below is rendered from HTML.
				tvtitle.setText((position + 1 + ".") + ((MoreGameInfo) dataInfo.get(position)).getTitle());
				tvtime.setText("发布时间:" + ((MoreGameInfo) dataInfo.get(position)).getTime());
				tvcontent.setText(Html.fromHtml(((MoreGameInfo) dataInfo.get(position)).getContent()));

			}

		});
		// 创建菊花对话框
		createMDialog("加载中..请稍后..");
	}

}
