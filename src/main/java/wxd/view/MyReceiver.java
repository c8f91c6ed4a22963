/*
 * Broadcast receiver bound to a MyActivity; it reads the string extra "action" from each intent
 * and returns at once when that extra is missing or empty.
 */
package wxd.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class MyReceiver extends BroadcastReceiver {
	final MyActivity activity;
	MyReceiver(MyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getStringExtra("action");
		if (TextUtils.isEmpty(action))
			return;
		 
       
	}
		
}
