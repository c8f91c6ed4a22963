/*
 * Lists other games fetched from the server and lets the user open a game's detail screen or
 * download the game. setUpView creates the loads list and the dialog. getLoadData then sends the
 * "rl" request with Game.gid on a worker thread, appends one MoreInfo per JSON entry to loads and
 * posts what 1 to handler_change. On the main thread the handler wraps loads in a ListAdapter and
 * attaches a click listener that stores the entry's URL in Conet.pathUrl and starts
 * GameInfoActivity with icon, name and intro. Each row's download button starts a DownloaderTask
 * with that row's URL once external storage is mounted.
 */
package wxd.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import game.Game;
import wxd.bean.MoreInfo;
import wxd.biz.FatherBiz;
import wxd.util.AsyncImageLoader;
import wxd.util.Conet;
import wxd.util.DownloaderTask;
import wxd.util.Operate;
import wxd.util.util;

public class MoreGameChange extends MyActivity {
	public ArrayList loads;// 加载的集合
	private AsyncImageLoader loader;
	public MoreInfo moreinfo;
	ListView morelist;
	private LinearLayout linearlayout;
	ListAdapter.ViewHolder holder;
	ListAdapter adapter;// 使用listview加载
	Context context;
	MoreGameChange activity;
	LayoutInflater inflater;
	private ArrayList data;// 加载的数据

	/**
	 * Every message closes the dialog first; only what 1 builds the list, while -1 from a non-zero
	 * result just closes it.
	 */
	Handler handler_change = new Handler() {
		public void handleMessage(Message msg) {
			dissMDialog();
			switch (msg.what) {
			case 1:
				// The adapter is given loads itself, not a copy, so its rows index the same list
				// that the click listener reads.
				adapter = new ListAdapter(activity, MoreGameChange.this, loads);
				adapter.notifyDataSetChanged();
				morelist.setAdapter(adapter);
				// 设置listview list监听事件，跳到功能详细介绍界面
				morelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The URL goes through the static Conet.pathUrl; only icon, name and intro
						// are put in the intent extras.
						Conet.pathUrl = ((MoreInfo) loads.get(position)).getPathUrl();

						Intent intent = new Intent(MoreGameChange.this, GameInfoActivity.class);

						intent.putExtra("icon", ((MoreInfo) loads.get(position)).getIcon());
						intent.putExtra("title", ((MoreInfo) loads.get(position)).getName());
						intent.putExtra("info", ((MoreInfo) loads.get(position)).getInfo());
						startActivity(intent);
					}
				});
				break;
			}
		}
	};

	/**
	 * Replaces the inherited dialog with a ProgressDialog showing msg; it must run before
	 * getLoadData, which calls mdialog.show().
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void createMDialog(String msg) {
		mdialog = new ProgressDialog(this);
		((ProgressDialog) mdialog).setMessage(msg);
	}

	/**
	 * Dismisses only when the dialog is showing, so a closed dialog is left alone.
	 */
	@Override
	public void dissMDialog() {
		if (mdialog.isShowing()) {
			mdialog.dismiss();
		}
	}

	public void getLoadData() {
		// When util.checkInter returns true, no request is made and the dialog is not shown.
		if (util.checkInter(MoreGameChange.this, false))
		{
			return;
		} else {
			mdialog.show();
			new Thread() {
				public void run() {
					HashMap<String, String> hmArr = new HashMap<String, String>();
					hmArr.put("g", "rl");
					hmArr.put("gid", Game.gid);

					try {
						final String str = FatherBiz.getString(util.SplitJointStr(hmArr), false);
						int result = FatherBiz.getResult(str);
						if (result == 0) {
							// jsonObject is reused: first it holds the whole reply, then each list
							// entry in turn.
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(str);
								JSONArray jsonArray = jsonObject.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
									// moreinfo is a shared field overwritten for every entry; each
									// new object is appended to loads, which this worker fills
									// before the main thread reads it.
									moreinfo = new MoreInfo();
									moreinfo.id = jsonObject.getString("id");
									moreinfo.name = jsonObject.getString("name");
									moreinfo.icon = jsonObject.getString("icon");
									moreinfo.pathUrl = jsonObject.getString("url");
									moreinfo.info = jsonObject.getString("intro");
									moreinfo.sort = jsonObject.getString("type");
									moreinfo.size = jsonObject.getString("size");
									loads.add(moreinfo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Posted after the inner try, so after a JSONException the list still
							// shows the entries parsed before it.
							Message msg = new Message();
							msg.what = 1;
							handler_change.sendMessage(msg);
						} else
							handler_change.sendEmptyMessage(-1);// 只关掉对话框
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_more1);

		// 判断横竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setBG(0);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setBG(1);
		}

		setUpView();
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

	public void setUpView() {
		rb = (RadioButton) findViewById(R.id.top_include_more);
		rb_main = (RadioButton) findViewById(R.id.top_include_main);
		tv_msgCount = (TextView) findViewById(R.id.top_include_message_tvNumber);

		linearlayout = (LinearLayout) findViewById(R.id.more_layout1);
		morelist = (ListView) findViewById(R.id.more_listview1);
		morelist.setCacheColorHint(0);
		// loads must exist before getLoadData runs, because the worker appends to it.
		loads = new ArrayList();
		// 创建菊花对话框
		createMDialog("加载中..请稍后..");
		getLoadData();
	}

	/**
	 * Adapter over a list of MoreInfo rows; it keeps the list reference it is given, or an empty
	 * list when given null.
	 */
	public class ListAdapter extends BaseAdapter {
		ArrayList data;
		private Context con;
		private Activity activtiy;
		private LayoutInflater lif;
		private AsyncImageLoader loader;
		private Handler handler1;

		public ListAdapter(Activity activity, Context con, ArrayList data) {
			if (loader == null)
				loader = new AsyncImageLoader();// 初始化异步加载图片
			if (data != null) {
				this.data = data;// 加载的加载列表
			} else {
				this.data = new ArrayList();
			}
			this.con = con;// 上面的上下文
			this.activtiy = activity;
			// Sets the enclosing activity's inflater field, which getView uses; ListAdapter's own
			// lif field is not set.
			inflater = LayoutInflater.from(con);// 初始化加载ListView的布局
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		// 每次都新建条目视图，不复用 convertView
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// holder is the activity's field and is overwritten for every row, because each call
			// inflates a new row view.
			holder = new ViewHolder();
			// 加载的ListVIew布局
			View view = inflater.inflate(R.layout.g_more_item1, null);

			holder.more_icon = (ImageView) view.findViewById(R.id.more_listview_icon);
			holder.more_info = (TextView) view.findViewById(R.id.more_listview_info);
			holder.more_name = (TextView) view.findViewById(R.id.more_listview_name);
			holder.more_sort = (TextView) view.findViewById(R.id.more_list_sort);
			holder.more_size = (TextView) view.findViewById(R.id.more_listview_size);
			holder.more_down = (Button) view.findViewById(R.id.more_listview_downicon);
			// The position is stored on the button so the click handler reads the row the button
			// was built for; e.g. the third row's button carries 2.
			holder.more_down.setTag(position);

			holder.more_info.setText(((MoreInfo) data.get(position)).getInfo());// 加载程序的简介
			holder.more_name.setText(((MoreInfo) data.get(position)).getName());// 加载程序的名字
			holder.more_sort.setText(((MoreInfo) data.get(position)).getSort());// 加载的种类
			holder.more_size.setText(((MoreInfo) data.get(position)).getSize() + "");// 加载的大小

			holder.more_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without mounted external storage, a centered toast appears and nothing is
					// downloaded.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Toast toast = Toast.makeText(con, "需要SD卡。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						int position = (Integer) v.getTag();
						new DownloaderTask(MoreGameChange.this).execute(((MoreInfo) data.get(position)).getPathUrl());
					}
				}
			});
			// A new Handler is created for each row; what 1 downloads the entry at index arg1.
			handler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						int position = msg.arg1;
						new DownloaderTask(MoreGameChange.this).execute(((MoreInfo) data.get(position)).getPathUrl());
						break;
					}
				}
			};

			final ImageView icon = holder.more_icon;// 本条目的图标
			// A non-null return is shown at once; the callback also sets the bitmap on this row's
			// icon, captured as icon, when the image is loaded.
			Bitmap drawble = loader.loadImage(((MoreInfo) data.get(position)).getIcon(), new AsyncImageLoader.Callback() {
				@Override
				public void imageLoaded(String imageUrl, Bitmap bitmap) {
					if (icon != null && bitmap != null) {
						icon.setImageBitmap(bitmap);
					}
				}
			});
			if (drawble != null) {
				holder.more_icon.setImageBitmap(drawble);
			}
			return view;
		}

		/**
		 * Holds the views of one row, filled anew in each getView call.
		 */
		class ViewHolder {
			ImageView more_icon;
			TextView more_name;
			TextView more_info;
			TextView more_sort;
			TextView more_size;
			Button more_down;
		}

	}

}
