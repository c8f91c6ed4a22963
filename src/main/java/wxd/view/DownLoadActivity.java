/*
 * Shows an update description, downloads an app package and then opens the system installer on it.
 * The download button's text doubles as the state: a click at 下载 changes it to 下载中 and starts a
 * DownloadThread, which builds a FileDownloader that reports progress and completion to the shared
 * handler. DownloadHandler then sets the text to 安装 and starts the install. Pausing the activity
 * calls setPause on the downloader, and resuming starts a fresh download thread once a downloader
 * exists.
 */
package wxd.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.io.File;

import wxd.download.DatabaseUtil;
import wxd.download.FileDownloader;
import wxd.util.Conet;

// 继承自activity类的app下载显示页面
@SuppressLint({ "HandlerLeak", "HandlerLeak", "HandlerLeak", "HandlerLeak" })
public class DownLoadActivity extends Activity {
	//下载过程中的进度条显示布局
	LinearLayout linear_downloadview;
	// 下载过程中的进度条显示
	ProgressBar progressBar;
	// 下载过程中的百分比显示控件
	TextView tv_show;
	//版本更新信息显示控件
	private TextView tv_updateInfo;
	// 下载按钮，下载完成后变为安装
	Button btn_download;
	// Set by DownloadThread on its own thread; it stays null until the first download starts,
	// which is what onPause and onResume check.
	FileDownloader fileDownloader;
	// Download address taken from the launching intent's path extra; only its last segment after
	// the final slash names the local file.
	String path;
	

	// 消息处理器
	Handler handler = new DownloadHandler(this);
	// 下载路径
	public static String downloadPath = "/"+Conet.DirName+"/download/";	
	/**
	 * 开启新的线程进行下载过程
	 */
	private void createDownloadTask() {
		new DownloadThread(this).start();
	}

	// 点击事件响应
	public void doClick(View view) {
		// 下载点击
		if (btn_download.getText().toString().equals("下载")) {
			// 下载按钮将变为下载中
			btn_download.setText("下载中");
			// Disabling the button stops a second click from starting another download thread
			// while this one runs.
			btn_download.setEnabled(false);// 禁用button事件
			//显示进度条
			linear_downloadview.setVisibility(View.VISIBLE);
			// 路径不为空
			if (!TextUtils.isEmpty(path)) {
				createDownloadTask();
			}
		}
		// 安装
		else if (btn_download.getText().toString().equals("安装")) {
			// Clears the download record when the file is missing from the download folder, before
			// the file is handed to the installer.
			validateFile(path);
			installApp(path);
		}
	}
	//完成按钮的点击事件
	public void finishClick(View view){
		finish();
	}

	/**
	 * activity创建
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_activity_download);
		linear_downloadview=(LinearLayout)findViewById(R.id.linear_downloadview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_updateInfo=(TextView)findViewById(R.id.tv_updateInfo);
		btn_download = (Button) findViewById(R.id.btn_download);
		Intent intent = getIntent();
		String content=intent.getStringExtra("content");
		 path = intent.getStringExtra("path");// 取出路径
		if(!TextUtils.isEmpty(content)){
			tv_updateInfo.setText(content);
		}

	}

	/**
	 * 将app安装到手机
	 * 
	 * @param path
	 *            app的下载路径，取其文件名在本地下载目录中查找
	 */
	void installApp(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Maps the address to its local copy, e.g. a/b/game.apk becomes the external storage root
		// plus downloadPath plus game.apk.
		path = Environment.getExternalStorageDirectory() + downloadPath
				+ path.substring(path.lastIndexOf('/') + 1);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 下载过程的暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if(fileDownloader!=null){
			fileDownloader.setPause();
		}
		
	}
	/**
	 * 下载过程重新开始
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if(fileDownloader != null){
			createDownloadTask();
		}
	}
	/**
	 * 验证文件是否存在，不存在则删除下载记录
	 * @param path
	 */
	void validateFile(String path) {
		String filePath = Environment.getExternalStorageDirectory() + downloadPath
				+ path.substring(path.lastIndexOf('/') + 1);
		File file = new File(filePath);
		if (!file.exists()) {
			DatabaseUtil da = new DatabaseUtil(this);
			da.delete(path, 0);
	
		}
	}
}
