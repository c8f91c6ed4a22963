/*
 * Recovers a forgotten password in three on-screen steps: account entry (layoutOne), security
 * question and answer (layoutTwo), and the recovered password with a copy link (layoutThree).
 * NextClick starts a QuestionThread or a NewPasswordThread depending on which step is visible. The
 * threads read userName, questionId and answer from this activity, write question, questionId,
 * password or message back into it, and post to FindPassWordHandler, which closes the wait dialog
 * and switches steps. BackClick walks the steps in reverse and finishes from the first.
 */
package wxd.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import wxd.util.Conet;
import wxd.util.Operate;
import wxd.util.util;

public class FindPassWordActivity extends MyActivity {

	private EditText etUserName, etAnswer;
	TextView tvQuestion, tvPassword, tvCopy, tvMessage;
	LinearLayout layoutOne, layoutTwo, layoutThree;
	Button btnNext, btnBack;
	/**
	 * Shared with the request threads and the handler; the questionId set by the question request
	 * is sent back with the answer.
	 */
	String userName = "", question = "", questionId = "", message = "",
			answer = "", password = "";

	Handler handler = new FindPassWordHandler(this);

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void BackClick(View v) {
		// The visible layout is the only record of the current step, so the checks follow step
		// order.
		if (layoutOne.getVisibility() == View.VISIBLE) {
			finish();
		} else if (layoutTwo.getVisibility() == View.VISIBLE) {
			layoutOne.setVisibility(View.VISIBLE);
			layoutTwo.setVisibility(View.GONE);
			layoutThree.setVisibility(View.GONE);
		} else if (layoutThree.getVisibility() == View.VISIBLE) {
			layoutOne.setVisibility(View.GONE);
			layoutTwo.setVisibility(View.VISIBLE);
			layoutThree.setVisibility(View.GONE);
			// Leaving the password step restores Next and hides the extra back button that the
			// handler swapped in.
			btnNext.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
		}
	}

	public void BackLandingClick(View v) {
		finish();
	}

	/**
	 * 点击下一步
	 * 
	 * @param v
	 */
	public void NextClick(View v) {
		if (layoutOne.getVisibility() == View.VISIBLE) {
			getQuestion();
		} else if (layoutTwo.getVisibility() == View.VISIBLE) {
			getNewPassWord();
		}
	}

	public void getNewPassWord() {
		answer = etAnswer.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			showToask("密保答案不能为空");
		} else {
			// A request starts only when util.checkInter returns false; otherwise nothing happens
			// here.
			if (!util.checkInter(this, false)) {
				// The dialog stays up until the handler receives the thread's reply.
				mdialog.show();
				new NewPasswordThread(this).start();
			}
		}
	}

	public void getQuestion() {
		userName = etUserName.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			showToask("账号不能为空");
		} else {
			if (!util.checkInter(this, false)) {
				mdialog.show();
				new QuestionThread(this).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_find_password);
		layout_2 = (LinearLayout) findViewById(R.id.find_password_layout);
		// setBG gets 0 in landscape and 1 in portrait; any other orientation sets no background.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setBG(0);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setBG(1);
		}
		setUpView();
	}

	/**
	 * 截取按返回键事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back press (repeat count 0) notifies the listener, passing the
			// inverse of Conet.loginback; the default back handling still runs.
			if (Conet.loginback) {
				Operate.backListener.loginBackKey(false);
			} else {
				Operate.backListener.loginBackKey(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setUpView() {
		rb = (RadioButton) findViewById(R.id.top_include_main);
		rb_main = (RadioButton) findViewById(R.id.top_include_main);
		isMain = true;
		tv_msgCount = (TextView) findViewById(R.id.top_include_message_tvNumber);
		layoutOne = (LinearLayout) findViewById(R.id.find_password_center_layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.find_password_center_layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.find_password_center_layoutThree);
		btnNext = (Button) findViewById(R.id.find_password_btnNext);
		btnBack = (Button) findViewById(R.id.find_password_btnBack);
		etUserName = (EditText) findViewById(R.id.find_password_etUserName);
		tvQuestion = (TextView) findViewById(R.id.find_password_tvQuestion);
		etAnswer = (EditText) findViewById(R.id.find_password_etAnswer);
		tvPassword = (TextView) findViewById(R.id.find_password_tvPassword);
		tvCopy = (TextView) findViewById(R.id.find_password_tvCopy);
		tvMessage = (TextView) findViewById(R.id.find_password_tvMessage);
		tvMessage.setText(tvMessage.getText()
				+ Conet.terraceInfor.getP_kf_tel());
		createMDialog("请稍后..");

		tvCopy.setText(Html.fromHtml("<u>点击复制</u>"));
		tvCopy.setOnClickListener(new CopyPasswordListener(this));
	}

}
