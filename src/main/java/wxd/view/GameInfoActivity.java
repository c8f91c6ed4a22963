/*
 * Shows a game's icon, title and description, passed as the intent extras icon, title and info.
 * setText must run before the extras are used, because it creates the image loader and finds the
 * views. The loader may return the icon at once, which is set directly; otherwise
 * GameInfoImageCallback sets it when the loader reports a bitmap. The quit icon closes the screen,
 * and the back key first notifies the login back listener.
 */
package wxd.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import wxd.util.AsyncImageLoader;
import wxd.util.Conet;
import wxd.util.Operate;

/**
 * 显示游戏信息类
 * */
@SuppressLint("ParserError")
public class GameInfoActivity extends Activity {
	private String title;
	String icons;
	private String info;
	private ImageView Image_quit;
	ImageView Image_icon;
	private Intent intent;
	private TextView texttitle;
	private TextView textinfo;
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		setText();
		intent = getIntent();
		icons = intent.getStringExtra("icon");
		title = intent.getStringExtra("title");
		info = intent.getStringExtra("info");
		// An empty description or the literal text null is replaced with a placeholder telling the
		// user to keep following for details.
		if (info.equals("") || info.equals("null")) {
			info = "详情请持续关注";
		}

		Bitmap bitmap = loader.loadImage(icons, new GameInfoImageCallback(this));
		if (bitmap != null) {
			Image_icon.setImageBitmap(bitmap);
		}
		texttitle.setText(title);
		textinfo.setText(info);
		Image_quit.setOnTouchListener(new FinishOnTouchListener(this));

	}

	/**
	 * 截取按返回键事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Conet.loginback) {
				Operate.backListener.loginBackKey(false);
			} else {
				Operate.backListener.loginBackKey(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setText() {
		loader = new AsyncImageLoader();
		texttitle = (TextView) this.findViewById(R.id.info_title);
		textinfo = (TextView) this.findViewById(R.id.info_info);
		Image_icon = (ImageView) this.findViewById(R.id.info_icon);
		Image_quit = (ImageView) this.findViewById(R.id.info_quit);
		// Lets long descriptions scroll inside the text view.
		textinfo.setMovementMethod(ScrollingMovementMethod.getInstance());

	}

}
