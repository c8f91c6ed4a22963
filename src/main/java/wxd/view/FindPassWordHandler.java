/*
 * Receives replies from the two request threads, closes the wait dialog and acts on arg1: -1 shows
 * a network error, 1 shows the server message, and 0 advances to the question step for what 0 or
 * to the password step for what 1.
 */
package wxd.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FindPassWordHandler extends Handler {
	final FindPassWordActivity activity;
	FindPassWordHandler(FindPassWordActivity act) {
		this.activity=act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity. dissMDialog();
		if (msg.arg1 == -1) {
			activity.showToask("网络连接异常");
			return;
		} else if (msg.arg1 == 1) {// 警告
			activity.showToask(activity.message);
			return;
		}
		switch (msg.what) {

		case 0:
			// Any other arg1 value only closes the dialog and leaves the current step in place.
			if (msg.arg1 == 0) {
				activity.layoutOne.setVisibility(View.GONE);
				activity.layoutTwo.setVisibility(View.VISIBLE);
				activity. layoutThree.setVisibility(View.GONE);
				activity.tvQuestion.setText(activity.question);
			}
			break;
		case 1:
			if (msg.arg1 == 0) {
				activity.layoutOne.setVisibility(View.GONE);
				activity.layoutTwo.setVisibility(View.GONE);
				activity.layoutThree.setVisibility(View.VISIBLE);
				activity. btnNext.setVisibility(View.GONE);
				activity.btnBack.setVisibility(View.VISIBLE);
				activity.tvPassword.setText(activity.password);
			}
			break;
		}
	}
}
