/*
 * Closes the game info screen on any touch of the quit icon, returning false so the event is not
 * consumed.
 */
package wxd.view;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {
	final GameInfoActivity activity;
	FinishOnTouchListener(GameInfoActivity act) {
		this.activity=act;
	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.finish();
			return false;

		}	
}
