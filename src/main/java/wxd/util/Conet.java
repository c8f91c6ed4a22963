package wxd.util;

import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import wxd.bean.GameInformation;
import wxd.bean.GameTerraceInfor;
import wxd.bean.User;

/** 平台的全局状态与设置 */
public class Conet {
	/** 平台服务器地址 (一个接口, 表单字段 i); runs and tests point it at their own server */
	public static String TerraceUrl = "http://203.0.113.10:8090/terrace/api.do";
	/** 外部存储上的平台目录 */
	public static String DirName = "wxd";
	/** 渠道id */
	public static String qid = "0";
	/** 0: 注册需要昵称, 支付回调用户名; 1: 不用昵称, 支付回调用户id */
	public static int userWay = 1;

	/**
	 * These statics are shared by every screen in the process and are lost when the process ends.
	 */
	public static User user;// 当前登录的账号
	public static List<User> usersData = new ArrayList<User>();// 本机保存的账号
	public static GameInformation gameInfor;
	public static GameTerraceInfor terraceInfor;
	public static OperateGame operateGame;
	public static Drawable drawable, bdrawable;// 主页按钮的默认背景, 平台背景

	public static String userName = "";
	public static String titlename = "";
	public static String PhoneinfoVERSION = String.valueOf(Build.VERSION.RELEASE);
	public static String imei, nickName, phone;
	// 登录应答
	public static String uid, sessionid, pid;
	/**
	 * loginback is passed negated to loginBackKey when the login screen's back key is pressed.
	 */
	public static boolean loginback;
	// 钱包, 充值
	public static String wallet_key, WallMoney, orderID, money, gameMoney, detailsName;
	/**
	 * Operate.payMoney sets this before it opens the pay screen.
	 */
	public static int sid;
	/** 要下载的游戏地址 */
	public static String pathUrl;
}
