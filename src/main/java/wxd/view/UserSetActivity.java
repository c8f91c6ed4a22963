package wxd.view;

/** 用户设置界面 (个人信息) */
public class UserSetActivity extends MyActivity {
}
