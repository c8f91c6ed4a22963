/*
 * Updates the download screen from messages: what 0 sets the progress bar's maximum, what 1 moves
 * the bar and the percentage text, and what 2 switches to install mode and opens the installer.
 */
package wxd.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

// 消息处理器
@SuppressLint("HandlerLeak")
class DownloadHandler extends Handler {
	final DownLoadActivity activity;
	/**
	 * Total size taken from the what 0 message; until that message arrives it stays 1.
	 */
	int fileLength=1;
	DownloadHandler( DownLoadActivity activity) {
		this.activity = activity;
	}
	@SuppressLint({ "DefaultLocale", "DefaultLocale" })
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 初始化进度条
		case 0:
			fileLength = msg.getData().getInt("filelength");
			activity.progressBar.setMax(fileLength);
			break;
		// 进度改变
		case 1:
			int currentLength = msg.getData().getInt("currentlength");
			if (currentLength != 0&&fileLength!=0) {
				activity.progressBar.setProgress(currentLength);// 显示进度条
				// The percentage is truncated to an int, e.g. 512 of 2048 bytes gives 0.25 times
				// 100, which is 25.
				int bfb=(int)(((float) currentLength / fileLength) * 100);
				activity.tv_show.setText(
						"已下载 : " +bfb+ "%");
				if(currentLength==fileLength){
					activity.tv_show.setText(" 下载完成：" +bfb+ "%");
				}
			}
			break;
		// 下载完成
		case 2:
			// Acts only while the button still reads 下载中, so a repeated completion message does
			// not start a second install.
			if (!activity.btn_download.getText().toString().equals("安装")&& activity.btn_download.getText().toString().equals("下载中")) {
				activity.btn_download.setText("安装");
				activity.btn_download.setEnabled(true);
				activity.linear_downloadview.setVisibility(View.GONE);// 下载完成，隐藏进度条
				activity.installApp(activity.path);// 开始安装app
			}
			break;
		}
	}
}
