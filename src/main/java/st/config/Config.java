/*
 * Holds static build and server settings. The package type chosen here decides, once at class
 * load, whether external resources and network updates are used.
 */
package st.config;

/**
 * 存放一些配置信息
 */
public class Config {

	public static enum PackageType{
		Smallest, // 特别小的包
		FullWithUpdate, // 全的包，但是会去网络上更新脚本
		FullWithoutUpdate, // 全的包无网络更新 
		FullForDev, // 用于开发的包
	}

	// 包的类型，在这里修改
	public static PackageType packageType = PackageType.FullWithUpdate;

	// 是否使用外部资源目录
	public static boolean useExternal = (packageType == PackageType.FullWithUpdate) || (packageType == PackageType.Smallest);
	// 是否从网络上更新
	public static boolean useUpdate = (packageType != PackageType.FullForDev);
	
	// 是否显示开头视频
	public static boolean showVideo = false;
	// 是否显示测试用按钮，正式版本请置为false
	public static boolean forTest = false;
	
	/**
	 * 4 matches Android's KEYCODE_BACK.
	 */
	public static int KeyBack = 4;// 返回键的编号

	
	public static int MainVersion = 204; // 主版本号 CRC校验不同
	public static int SrcVerionNecessary = 212; // 使用外部资源必须的版本号
	public static int SDCardSrcVersion = 211; // /sdcard/m4/smallSrc目录里总的版本号
	
	public static boolean UseNewUpdateCode = true; // 使用新的更新代码
	public static boolean UseFullScreenInputMethod = false;
	public static boolean KeepUserdb = false; // 保留玩家的数据库 仅供内部人员使用
	public static String DownUrlPrefix = ""; // checkVersion返回的结果中相对目录的前缀
	public static String CheckVersionUrl = "http://203.0.113.10:117/checkVersion/userVersionServlet.do";
	public static String ConnectUrl = "http://203.0.113.10:117/version/GameServerServlet.do" ;
	
	// 登陆时服务器的地址
	public static String LoginIP = "203.0.113.10";
	public static int    LoginPort = 130;
	public static String  ErrorUrl = "http://203.0.113.10:9990/Msg/msgServlet.do";
}
