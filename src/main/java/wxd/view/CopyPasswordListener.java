/*
 * Copies the recovered password held in the activity's password field to the system clipboard when
 * its view is clicked, then shows a toast confirming the copy.
 */
package wxd.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

class CopyPasswordListener implements View.OnClickListener {
	final FindPassWordActivity activity;
	CopyPasswordListener(FindPassWordActivity act) {
		this.activity=act;
	}
	//复制密码到粘贴板
	@Override
	public void onClick(View arg0) {
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(activity.password);
		activity.showToask("复制成功");
	}	

}
