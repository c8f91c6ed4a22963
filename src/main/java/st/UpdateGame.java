/*
 * Runs the startup update as a chain of stages drawn frame by frame: SD card presence, SD card
 * write access, database setup, network check, version check, then per-file download and unzip,
 * ending in success or an error dialog. setMode only queues a stage in nextmode; _paint applies it
 * through _changeSubMode, which runs that stage's init method once, then calls the stage's paint
 * method, which draws the progress screen and polls for completion to queue the next stage. Long
 * work runs on separate threads (DatabaseInitializer, VersionChecker, Downloader, ZipExtractor).
 * These report back through setProgress, end and failed, which write the progress and bSuccess
 * fields that the paint methods read. After unzipping, the sequence returns to the version check,
 * which decides again; success then releases the update resources and starts the game's own
 * resource loading.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.cache.BinResource;
import com.dralatec.cache.FileLocation;
import com.dralatec.util.ByteUtil;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.TouchRegistry;
import com.dralatec.pub.os.NetworkType;
import com.dralatec.ui.text.NinePatchDrawer;
import com.dralatec.ui.text.TextImageHolder;
import com.dralatec.update.DatabaseInitializer;
import com.dralatec.update.Downloader;
import com.dralatec.update.ErrorReporter;
import com.dralatec.update.ProgressListener;
import com.dralatec.update.VersionChecker;
import com.dralatec.update.ZipExtractor;

import java.io.InputStream;
import java.io.OutputStream;

import st.config.Config.PackageType;

/**
 * Acts both as the game mode that the main loop draws and as the progress listener handed to each
 * worker.
 */
public class UpdateGame implements ProgressListener, GameMode{
	/**
	 * Stage identifiers held in mode, nextmode, prevmode and ERRORID; _changeSubMode and _paint
	 * switch on them, and U_ERROR is the dialog shown after a stage calls failed().
	 */
	public static final int U_SDCardExist = 0;
	public static final int U_SDCardReadWrite = 1;
	public static final int U_CreateDataBase = 2;
	public static final int U_NetWorkCheck = 3;
	public static final int U_CheckVersion = 4;
	public static final int U_DownloadFile = 5;
	public static final int U_UnzipFile = 6;
	public static final int U_ERROR = 7;
	public static final int U_UpdateMainVersion = 8;
	public static final int U_CheckUrl = 9;
	
	/**
	 * Set true only at the end of success(), after sound, the resource list and Tools have been
	 * initialised.
	 */
	public static boolean haveUpdated = false;
	
	/**
	 * Status line drawn centred during database creation; it is public and static, so it can be
	 * changed from outside while paintCreateDatabase keeps drawing whatever value it holds.
	 */
	public static String CreateDataBaseText = "正在检测数据库";
	
	/**
	 * Dialog box height and top edge; initError replaces these start values with versions scaled
	 * by the screen height ratio.
	 */
	private static int KuangH = 230;  // 槽高
	private static int KuangY = ScreenMetrics.screenHeight/2 - 100; //槽Y坐标
	/**
	 * Vertical gap for drawScrollBar's layout; any negative value means not yet computed, and
	 * because the field is static the first drawScrollBar call computes it once for the process.
	 */
	public static int CellH = -1000; // linearLayout间距
	/**
	 * Height reserved for the bar block plus two text lines, stored by that same first layout
	 * pass.
	 */
	public static int BarH = 0; // 倒一柱竖直高度 实际像素
	
	private static boolean loadingV = false;
	// 上一次时间
	private static long loadingCount = 0;
	// flash动画背景
	private static CachedImage loadingBG = null;
	// flash的图标
	protected static CachedImage loadingPic = null;

	/**
	 * Spinner angle in degrees, advanced by 30 per step and kept in 0..330 by the modulo in
	 * drawLoading.
	 */
	private static int rotate = 0;
	
	//Y轴
	public static int Y_Loading = ScreenMetrics.screenHeight - 60;
	public static int OffsetY = 20;
	
	/**
	 * Image pack opened from the internal zz_update resource by init(false); every dialog, bar and
	 * spinner image is a page loaded from it, and dispose releases it.
	 */
	private BinResource binUpdate = null;
	//滚动条
	private CachedImage bar = null;
	// x2
	private CachedImage cornor = null;
	// 背景
	private CachedImage bg = null;
	
	//信息栏目
	private CachedImage info = null;
	
	/**
	 * Makes the network-type toast in initDownloadFile appear only once per instance, even though
	 * each update round re-enters the download stage.
	 */
	private boolean haveShowToast = false;
	
	/**
	 * Completion flag: cleared when a worker starts, set by end() from the worker, polled by the
	 * paint methods to advance; the download and unzip inits set it true up front so their first
	 * frame starts file 0.
	 */
	private boolean bSuccess = false;
	private int progress = 0;
	private String text = "";
	/**
	 * Current stage, the stage queued for the next frame, and the stage just left; -1 means none,
	 * and nextmode returns to -1 once applied.
	 */
	public int mode = -1;
	public int nextmode = -1;
	public int prevmode = -1;
	
	private DatabaseInitializer updateDataBase = null;
	private VersionChecker checkVersion = null;
	
	/**
	 * Both indices start at -1 in their init methods and are incremented before use, so the first
	 * file handled is index 0.
	 */
	private int DownloadIndex = 0; //	正在下载zip包的序号
	private int UnzipIndex = 0; // 正在尝试挨个解压zip包(把新bin在sd卡中替到旧的上面)的序号
	/**
	 * Check results for SD card and network: 0 while unknown, 1 passed, -1 failed; the paint
	 * methods advance on 1 and call failed() on -1.
	 */
	private int sdCardStatus = 0;
	private int networkStatus = 0;
	
	
	private NinePatchDrawer pic = null;
	
	private CachedImage bgClose = null;
	
	/**
	 * Dialog width; initError replaces the 400 start value with a width-scaled one.
	 */
	private int BGW = 400;
	
	private TextImageHolder ExceptionText = null;
	private CachedImage Baoman = null;
	private CachedImage Button = null;
	private TextImageHolder ButtonText = null;
	
	/**
	 * Pressed state of the dialog's action and close buttons, set on touch down inside their
	 * rectangles and cleared on every touch up.
	 */
	private boolean bButtonDown = false;
	private boolean bCloseBtnDown = false;
	
	/**
	 * Time of the last network poll in drawNetStatus; starting at 0 makes the first frame poll at
	 * once.
	 */
	private long lastNetCheckMillis = 0;

	private NetworkType networkstatus = null;
	
	//按钮的点击范围
	private int ButtonX = 0;
	/**
	 * Hit rectangles in game coordinates, rebuilt by paintError every frame and tested by the
	 * touch handlers; they stay 0 until the dialog has been painted.
	 */
	private int ButtonY = 0;
	private int ButtonW = 0;
	private int ButtonH = 0;
	private int CloseBtnX = 0;
	private int CloseBtnY = 0;
	private int CloseBtnW = 0;
	private int CloseBtnH = 0;
	
	/**
	 * Stage that was active when failed() ran; buttonDown, closeBtnDown and loadExceptionText
	 * switch on it, and -1 matches none of their cases.
	 */
	private int ERRORID = -1;
	
	/**
	 * Layout positions default to values derived from screen size; loadAxis overwrites them from
	 * data/axis.txt and then scales them.
	 */
	private int X_Pic = ScreenMetrics.screenWidth >> 1;
	private int Y_Pic = ScreenMetrics.screenHeight >> 1;

	private int drawLoadingX = 0;
	private int drawLoadingY = 150;
	/**
	 * Spinner backdrop tint packed as ARGB; with 0x6400FF00, drawLoading passes red 0, green 255,
	 * blue 0, alpha 100.
	 */
	private int drawLoadingColor = 0x6400FF00;

	private int X_Loading = (ScreenMetrics.screenWidth >> 1)-50;
	private int X_Text = (ScreenMetrics.screenWidth >> 1)-50;
	private int Y_Text = ScreenMetrics.screenHeight - 55;

	private int fontColor = 0xFF68A5AC;

	
	
	/**
	 * Only queues the first stage; the SD card check and its init(false) resource load run on the
	 * first _paint call.
	 */
	public UpdateGame()
	{
		setMode(U_SDCardExist);
	}
	

	/**
	 * Applies a queued stage: clears pending touches, shifts mode into prevmode and resets
	 * nextmode to -1 before the init call, so each init runs once per switch. Each stage first
	 * reports a code to ErrorReporter; the error stage also sends the id of the stage that failed.
	 */
	private void _changeSubMode() {
		if (nextmode >= 0) {
			TouchRegistry.clearTouch();
			prevmode = mode;
			mode = nextmode;
			nextmode = -1;
			_leaveSubMode();
			switch (mode) {
			case U_SDCardExist:
				ErrorReporter.reportCode(6);
				initSDCardExist();// 初始化
				break;
			case U_SDCardReadWrite:
				ErrorReporter.reportCode(7);
				initSDCardWriteCheck();
				break;
			case U_CreateDataBase:
				ErrorReporter.reportCode(8);
				initCreateDataBase();
				break;
			case U_NetWorkCheck:
				ErrorReporter.reportCode(9);
				initCheckNetwork();
				break;
			case U_CheckVersion:
				ErrorReporter.reportCode(10);
				initCheckVersion();
				break;
			case U_DownloadFile:
				ErrorReporter.reportCode(11);
				initDownloadFile();
				break;
			case U_UnzipFile:
				ErrorReporter.reportCode(12);
				initZipFile();
				break;
			case U_ERROR:
				ErrorReporter.reportCodeWithValue(15, ERRORID);
				initError();
				break;
			case U_UpdateMainVersion:
				initUpdateMainVersion();
				break;
			case U_CheckUrl:
				ErrorReporter.reportCode(13);
				initCheckUrl();
				break;
			}
		}
	}
	private void _leaveSubMode()
	{
		int prevmode = this.prevmode;
	}

	
	/**
	 * Main button action, chosen by the stage that failed: storage and database failures exit the
	 * app; network, version, download, unzip and URL failures restart from the network check; the
	 * main version prompt opens the checker's download URL and then exits.
	 */
	private void buttonDown() {
		switch (ERRORID) {
		case U_SDCardExist:
			GameApp.platform.Exit();
			break;
		case U_SDCardReadWrite:
			GameApp.platform.Exit();
			break;
		case U_CreateDataBase:
			GameApp.platform.Exit();
			break;
		case U_NetWorkCheck:
			setMode(U_NetWorkCheck);
			break;
		case U_CheckVersion:
			setMode(U_NetWorkCheck);
			break;
		case U_DownloadFile:
			setMode(U_NetWorkCheck);
			break;
		case U_UnzipFile:
			setMode(U_NetWorkCheck);
			break;
		case U_UpdateMainVersion:
			GameApp.platform.openUri(checkVersion.getDownloadUrl());
			
			GameApp.platform.Exit();
			break;
		case U_CheckUrl:
			setMode(U_NetWorkCheck);
			break;
		}
	}
	
	/**
	 * Records the current stage as the error source before queuing the dialog; the error init then
	 * builds its text from ERRORID.
	 */
	private void changeToError() {
		ERRORID = mode;
		setMode(U_ERROR);
	}
	
	/**
	 * The close button exits for each listed failing stage; with ERRORID at -1 nothing happens.
	 */
	private void closeBtnDown() {
		switch (ERRORID) {
		case U_SDCardExist:
			GameApp.platform.Exit();
			break;
		case U_SDCardReadWrite:
			GameApp.platform.Exit();
			break;
		case U_CreateDataBase:
			GameApp.platform.Exit();
			break;
		case U_NetWorkCheck:
			GameApp.platform.Exit();
			break;
		case U_CheckVersion:
		case U_CheckUrl:
			GameApp.platform.Exit();
			break;
		case U_DownloadFile:
			GameApp.platform.Exit();
			break;
		case U_UnzipFile:
			GameApp.platform.Exit();
			break;
		case U_UpdateMainVersion:
			GameApp.platform.Exit();
			break;
		}
	}
	
	/**
	 * Copies a bundled internal file to the same relative path under BinResource.binDirectory on
	 * external storage; the copy is skipped when the target exists, unless replace is true.
	 */
	public static void  copyFile2External(String name,boolean replace){
		
		String path = BinResource.binDirectory+name;
		FileHandle fh = Gdx.files.external(path);
		if (!fh.exists() || replace) {
			Gdx.files.internal(name).copyTo(fh);
		}
	}

	//loading 动画
	private void drawLoading(Graphics g){
		//Draw BackGroundMask
		g.setColor(0x000000);
		// Dims the whole frame with black at alpha 170, then draws the tinted backdrop and the
		// spinner around X_Loading, offset by drawLoadingX and drawLoadingY. The spinner turns 30
		// degrees only after more than 70 ms since the last step, so its speed follows the clock,
		// not the frame rate; a full turn takes 12 such steps.
		g.setAlpha(170);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		// Channels are unpacked from drawLoadingColor: bits 16-23 red, 8-15 green, 0-7 blue, 24-31
		// alpha.
		loadingBG.setRgba(((drawLoadingColor >> 16) & 0xFF), ((drawLoadingColor >> 8) & 0xFF), ((drawLoadingColor >> 0) & 0xFF), ((drawLoadingColor >> 24) & 0xFF));

		if(loadingBG != null && loadingPic != null){
			g.drawImage(loadingBG,X_Loading , (ScreenMetrics.screenHeight>>1)+drawLoadingY , (int)(loadingBG.width*ScreenMetrics.scale), (int)(loadingBG.height*ScreenMetrics.scale), 3, 0);
			g.drawImageRotation(loadingPic, X_Loading+drawLoadingX-(int)(loadingPic.width*ScreenMetrics.scale)/2,  (ScreenMetrics.screenHeight>>1)-(int)(loadingPic.height*ScreenMetrics.scale)/2+drawLoadingY, (int)(loadingPic.width*ScreenMetrics.scale), (int)(loadingPic.height*ScreenMetrics.scale), rotate);
		}
		if (System.currentTimeMillis() - loadingCount > 70) {
			rotate += 30;
			rotate%=360;
			loadingCount = System.currentTimeMillis();
		}
	}

	//画下载条
	private void drawScrollBar(Graphics g, int x, int y, int progress){

		//清屏
		g.clearScreen(0xffffffff);
		// Repaints the whole stage background: clears to white, stretches bg over the screen, then
		// draws a row of five pages from the image pack, the network status line, and the progress
		// bar at (x,y) with its corner pieces.
		g.drawImage(bg, 0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, 20, 0);

		binUpdate.loadImage(11);
		float scale = ScreenMetrics.scale;
		int pageW = (int)(binUpdate.image.width * scale);
		int pageH = (int)(binUpdate.image.height * scale);
		// Five pages leave six equal gaps. With a screen 800 wide and pages 120 wide, OffsetX is
		// (800-600)/6 = 33, so page i starts at 33 + 153*i.
		int OffsetX = (ScreenMetrics.screenWidth - pageW*5)/6;
		int l = (int)(bar.width * ScreenMetrics.widthRatio);
		int t = (int)(bar.height* ScreenMetrics.heightRatio);
		int side = (int)(cornor.width* ScreenMetrics.widthRatio);
		int height2 = (int)(cornor.height* ScreenMetrics.heightRatio);


		// Runs once: splits the height left after the page image and the bar block into thirds,
		// then moves Y_Loading and Y_Text to the bar position. The y argument is replaced on this
		// first call; later calls receive the updated Y_Loading from their callers.
		if(CellH < 0){
			// 底柱+下一阶文字的高+余 -> 剩下放linearLayout
			int barBlockH = t / 2 + g.font.getHeight() * 2;
			int tmp = (int)(scale * binUpdate.image.height);
			CellH = (ScreenMetrics.screenHeight - tmp - barBlockH) / 3;
			y = tmp + CellH*2 + (int)(18 * ScreenMetrics.scale);
			Y_Loading = y;
			Y_Text    = Y_Loading;
			BarH = barBlockH;
		}
		// Pages 11 to 15 are loaded in turn into binUpdate.image; the row is drawn at 1.2 times
		// CellH from the top.
		for(int i = 0; i < 5; i++){
			binUpdate.loadImage(11 + i);
			// 1.2f 以上面的图片为基准 增大间距
			g.drawImage(binUpdate.image, OffsetX + (pageW + OffsetX)*i, (int)(CellH*1.2f), pageW, pageH, 20, 0);
		}
		
		
		
		// 显示网络状态
		drawNetStatus(g);
		
		// The bar image is split horizontally. Its top half is the empty track drawn at full
		// width. Its bottom half is the fill, cropped to progress percent of both source and
		// target width: with progress 40 and a bar image 300 wide, 120 source pixels fill 40% of
		// the scaled length l.
		int barLeft = x - l /2;
		g.drawPartImage(bar, 0, 0, bar.width, bar.height/2, barLeft, y, l, t/2, 20, 0);
		g.drawPartImage(bar, 0, bar.height/2, bar.width * progress / 100, bar.height/2, barLeft, y, l * progress / (100), t/2, 20, 0);
		// Corner pieces cap both ends of the bar; the right one is drawn with transform 2.
		g.drawImage(cornor, barLeft + 1, y + t/2, side, height2, 40, 0);
		g.drawImage(cornor, barLeft - 1 + l, y + t/2, side, height2, 36, 2);
	}
	/**
	 * Versions are stored as integers in hundredths, so 123 shows as 1.23; nothing is drawn until
	 * a version checker exists.
	 */
	private void drawVersion(Graphics g){
		if(checkVersion != null){
			g.drawString("当前更新:"+st.config.Config.SDCardSrcVersion/100.0f + "->" + checkVersion.getSrcVersion()/100.0f,ScreenMetrics.screenWidth>>1 , Y_Text - (int) ( 30 * ScreenMetrics.scale), 33);
		}
	}

	/**
	 * Maps the platform's network type to networkStatus: mobile or Wi-Fi pass, and no connection
	 * or any other type fails.
	 */
	private void initCheckNetwork(){
		networkStatus = 0;
		switch(GameApp.platform.getNetWorkStatus()){
		case Mobile:
			networkStatus = 1;
			break;
		case WIFI:
			networkStatus = 1;
			break;
		case NO:
			networkStatus = -1;
			break;
		default:
			networkStatus = -1;
			break;
		}
	}
	
	
	private void initCheckUrl() {
		RMS.LoadRMS();
		
		String url = RMS.getValue("connectUrl");
		Gdx.app.log("Net", "connectUrl:"+url);
		if(url.trim().length() <= 0 || !url.startsWith("http://") ){
			url = st.config.Config.ConnectUrl;
		}
		GameApp.platform.setUpdateUrl(url);
		progress = 100;
		bSuccess = false;
		setProgress(progress);
		
		// Any previous checker is reset and dropped before a new one replaces it; each entry to
		// the stage starts a fresh thread.
		if(checkVersion != null){
			checkVersion.reset();
			checkVersion = null;
		}
		
		// Refreshes Config.SDCardSrcVersion from the version file so the checker compares against
		// the version on external storage.
		readSrcVersion();
		
		checkVersion = new VersionChecker(this);
		checkVersion.setLocalVersions(st.config.Config.MainVersion, st.config.Config.SDCardSrcVersion);

		(new Thread(checkVersion)).start();
	}



	// 检查版本
	private void initCheckVersion(){
	
		// Same sequence as initCheckUrl, but the platform is always pointed at
		// Config.CheckVersionUrl; paintCheckVersion reads the result once end() sets bSuccess.
		GameApp.platform.setUpdateUrl(st.config.Config.CheckVersionUrl);
		progress = 100;
		bSuccess = false;
		setProgress(progress);
		
		if(checkVersion != null){
			checkVersion.reset();
			checkVersion = null;
		}
		
		readSrcVersion();
		
		checkVersion = new VersionChecker(this);
		checkVersion.setLocalVersions(st.config.Config.MainVersion, st.config.Config.SDCardSrcVersion);

		(new Thread(checkVersion)).start();
	}

	private void initCreateDataBase(){
		progress = 0;
		bSuccess = false;
		setProgress(progress);
		
		// When the external resource version is below the required minimum, both bundled database
		// files overwrite the external copies before the initializer thread starts.
		if(st.config.Config.SDCardSrcVersion < st.config.Config.SrcVerionNecessary){
			DebugLog.debug("强制覆盖资源数据库");
			copyFile2External("database/clientdata.db",true);
			copyFile2External("database/clientres.db",true);
		}
		
		updateDataBase = new DatabaseInitializer(this);
		
		(new Thread(updateDataBase)).start();
	}

	private void initDownloadFile(){
		
		// Starting at -1 with bSuccess already true makes the first paintDownload increment to 0
		// and start the first file.
		DownloadIndex = -1;
		bSuccess = true;
		if(!haveShowToast){
			switch (GameApp.platform.getNetWorkStatus()) {
			case Mobile:
				GameApp.platform.showShortToast("当前正在使用运营商网络");
				break;
			case WIFI:
				GameApp.platform.showShortToast("当前正在使用WIFI网络");
				break;
			default:
				break;
			}
			haveShowToast = true;
		}
	}

	private void initError(){
		loadExceptionText();
		// Scales the dialog from a 400 by 230 base size; KuangY puts its top 100 scaled pixels
		// above screen centre.
		KuangH = (int)(230 * ScreenMetrics.heightRatio);
		KuangY = ScreenMetrics.screenHeight/2 - (int)(100 * ScreenMetrics.heightRatio);
		BGW = (int)(400 * ScreenMetrics.widthRatio);
	}

	//加载图片
	private void initImages(){
		// Loads each image the stages draw from fixed pages of binUpdate, releasing the previous
		// one first so repeated init calls keep no old copies. The bar and corner textures use
		// nearest filtering; the nine-patch drawer is built only on the first call, from the info
		// image at alpha 230.
		if(bar != null){
			bar.release();
			bar = null;
		}
		bar = binUpdate.loadImage(8);
		
		bar.region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);

		if(cornor != null){
			cornor.release();
		}
		cornor = binUpdate.loadImage(6);
		cornor.region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		
		if(bg != null){
			bg.release();
		}
		bg = binUpdate.loadImage(4);
		
		if(info != null){
			info.release();
		}
		info = binUpdate.loadImage(3);
		
		if(pic==null){
			pic = new NinePatchDrawer();
			info.setAlpha(230);
			pic.setImage(info);
			pic.setScale(1, 1);
		}
		
		if(loadingBG!=null){
			loadingBG.release();
		}
		loadingBG = binUpdate.loadImage(1);
		
		if(loadingPic!=null){
			loadingPic.release();
		}
		loadingPic = binUpdate.selectImage(0);
		
		if(bgClose != null){
			bgClose.release();
		}
		bgClose = binUpdate.loadImage(2);
	}

	/**
	 * Opens the internal image pack and layout, then records whether the platform reports an SD
	 * card.
	 */
	private void initSDCardExist(){
		
		init(false);
		
		sdCardStatus = 0;
		if(GameApp.platform.haveSDCard()){
			sdCardStatus = 1;
		}else{
			sdCardStatus = -1;
		}
	}
	
	/**
	 * Only starts the platform's write check; paintSDWrite polls getSDCardWriteStatus until it
	 * returns 1 or -1.
	 */
	private void initSDCardWriteCheck(){
		GameApp.platform.checkSDCardWrite();		
	}

	private void initUpdateMainVersion(){
	}

	private void initZipFile(){
		// Same -1 start as the download stage, so the first paintUnzip advances to archive 0.
		UnzipIndex = -1;
		bSuccess = true;
	}

	
	/**
	 * With flag false, reopens the update image pack from internal storage. With flag true, reads
	 * the external resource version; if it is below Config.SrcVerionNecessary, deletes the whole
	 * external resource directory, carrying clientuser.db across through a copy in the
	 * package-name folder when KeepUserdb is set, and writes the required version. Both paths then
	 * reload layout and images; flag chooses where data/axis.txt is read from.
	 */
	public void init(boolean flag){
		printValues();
		
		if(!flag){
			if(binUpdate != null){
				binUpdate.dispose();
			}
			binUpdate = BinResource.open("zz_update",FileLocation.internal);
			DebugLog.debug("binUpdate is null:"+(binUpdate == null)+binUpdate.getPageCount());
		}else{
			readSrcVersion();
			if(st.config.Config.SDCardSrcVersion < st.config.Config.SrcVerionNecessary ){
				Gdx.app.log("UpdateGame", "SD卡资源版本号低，首先清理所有的资源");
				//删除以前把user.db备份出来
				if(st.config.Config.KeepUserdb){
					FileHandle fhClientuser = Gdx.files.external(BinResource.binDirectory + "database/clientuser.db");
					if(fhClientuser.exists()){
						FileHandle fileHandle = Gdx.files.external(GameApp.platform.getPackageName() + "/clientuser.db");
						fhClientuser.copyTo(fileHandle);
					}
				}
				//删除
				FileHandle fh = Gdx.files.external(BinResource.binDirectory);
				if(fh.exists()){
					fh.deleteDirectory();
				}
				//备份的user.db写回去
				if(st.config.Config.KeepUserdb){
					FileHandle fileHandle = Gdx.files.external(GameApp.platform.getPackageName() + "/clientuser.db");
					if(fileHandle.exists()){
						FileHandle fhClientuser = Gdx.files.external(BinResource.binDirectory + "database/clientuser.db");
						fileHandle.copyTo(fhClientuser);
						fileHandle.delete();
					}
				}
				//并写入版本号
				writeSrcVersion(st.config.Config.SrcVerionNecessary);
			}
		}
		
		loadAxis(flag);
		initImages();
	}



	private void loadAxis(boolean flag) {
		FileLocation loc = FileLocation.internal;
		if(flag){
			loc = FileLocation.external;
		}
		FileHandle fh = BinResource.resolveFile("data/axis.txt",loc,true );
		if(fh.exists() && !fh.isDirectory()){
			try {
				String temp = fh.readString("utf-8");
				DebugLog.debug(temp);
				String[] split = temp.split("\r\n");
				
				X_Pic = Integer.parseInt(split[1]);
				Y_Pic = Integer.parseInt(split[2]);
				drawLoadingX = Integer.parseInt(split[3]);
				drawLoadingY = Integer.parseInt(split[4]);
				drawLoadingColor = Integer.parseInt(split[5]);
				X_Loading = Integer.parseInt(split[6]);
				Y_Loading = Integer.parseInt(split[7]);
				X_Text = Integer.parseInt(split[8]);
				Y_Text = Integer.parseInt(split[9]);
				
				fontColor = Integer.parseInt(split[10]);
				
			} catch (Exception e) {
				
				e.printStackTrace();			
			}
		}
		
		
		// When the screen scale is not 1, positions and offsets are multiplied by the width or
		// height ratio; the two colours stay as read.
		if(ScreenMetrics.scale != 1){
			X_Pic = (int) (X_Pic * ScreenMetrics.widthRatio);
			Y_Pic = (int) (Y_Pic * ScreenMetrics.heightRatio);
			
			drawLoadingX = (int) (drawLoadingX *  ScreenMetrics.widthRatio);
			drawLoadingY = (int) (drawLoadingY *  ScreenMetrics.heightRatio);

			X_Loading = (int) (X_Loading *  ScreenMetrics.widthRatio);
			Y_Loading = (int) (Y_Loading *  ScreenMetrics.heightRatio);
			
			X_Text    = (int)(X_Text *  ScreenMetrics.widthRatio);
			Y_Text    = (int)(Y_Text *  ScreenMetrics.heightRatio);
		}
	}


	// 载入报嘤文字等图片（检测不到网络、资源版本过低、SD卡不存在、SD卡无法读写）
	private void loadExceptionText(){
		// Builds the dialog for ERRORID: message, button label, portrait page (manID) and button
		// page (btnID). Storage failures use portrait page 10; network, version and download
		// failures use page 9 with a retry label; the main version prompt uses page 7. The unzip
		// case leaves both texts empty.
		int manID = 10;
		int btnID = 5;
		String str = "";
		String btnText = "";
		switch (ERRORID) {
		case U_SDCardExist:
			btnID = 5;
			manID = 10;
			btnText = "确定";
			str = "很遗憾，您的手机没有SD卡，本游戏没有住的地方。";
			break;
		case U_SDCardReadWrite:
			manID = 10;
			btnText = "确定";
			str = "那个，SD卡好像不能用啊，请插入SD卡或拔掉数据线再试试。";
			break;
		case U_CreateDataBase:
			manID = 10;
			btnText = "确定";
			str = "那个，SD卡好像不能用啊，请插入SD卡或拔掉数据线再试试。";
			break;
		case U_CheckVersion:
			manID = 9;
			btnText = "重试";
			str = "报告大王，与洞府的飞鸽传书失去消息，看看是不是网络没有链接好。";
			break;
		case U_CheckUrl:		
		case U_NetWorkCheck:
			manID = 9;
			btnText = "重试";
			str = "报告大王，与洞府的飞鸽传书失去消息，看看是不是网络没有链接好。";
			break;
		case U_DownloadFile:
			manID = 9;
			btnText = "重试";
			str = "突然失去洞府的消息，大王的网络可能不稳定，请检查后重试（支持断点续传）。";
			break;
		case U_UnzipFile:
			manID = 10;
			btnText = "";
			str = "";
			break;
		case U_UpdateMainVersion:
			manID = 7;
			btnID = 5;
			btnText = "下载";
			str = "发现新版本！请下载更新以便大王能享受到更好的游戏体验，更新后可领取超值奖励。";
			break;
		}
		
		// Old text images are released before rebuilding, since _resume calls this again while the
		// dialog is shown.
		if(ExceptionText!=null){
			ExceptionText.release();
		}

		// The message wraps at 170 width-scaled pixels.
		ExceptionText = Tools.getTextImage(str, (int)(170*ScreenMetrics.widthRatio), 0, 14, 0xffff0000, 0xff000000, true,  false,  false, 		0,null,null,null, HAlign.Left, true, str);
		
		if(Baoman!=null)
			Baoman.release();
		Baoman = binUpdate.loadImage(manID);
		
		if(Button != null){
			Button.release();
		}
		Button = binUpdate.loadImage(btnID);
		
		if(ButtonText!=null){
			ButtonText.release();
		}
		ButtonText = Tools.getTextImage(btnText, 0 , 0 , 20, 0xffffffff, 0, true,  false,  false, 		0,null,null,null, HAlign.Left, true, btnText);
	}
	
	//画检测网络文字
	private void paintCheckNetwork(Graphics g) {
		// Acts on networkStatus, which initCheckNetwork set earlier in the same _paint call: -1
		// opens the error dialog and 1 queues the version check.
		drawScrollBar(g, X_Loading , Y_Loading, progress);
		g.setColor(fontColor);
		
		String textXx = "正在检测网络连接";

		g.drawString(textXx, X_Text , Y_Text , 33);
		switch(networkStatus){
		case -1 :
			failed();
			break;
		case 1 :
			
			if(st.config.Config.UseNewUpdateCode){
				setMode(U_CheckVersion);
			}else{
				setMode(U_CheckVersion);
			}
			
			
			break;
		}
	}

	/**
	 * Logs the ten layout values as they stand before init loads axis.txt.
	 */
	private void printValues() {
		DebugLog.debugLong(X_Pic);
		DebugLog.debugLong(Y_Pic);
		DebugLog.debugLong(drawLoadingX);
		DebugLog.debugLong(drawLoadingY);
		DebugLog.debugLong(drawLoadingColor);
		DebugLog.debugLong(X_Loading);
		DebugLog.debugLong(Y_Loading);
		DebugLog.debugLong(X_Text);
		DebugLog.debugLong(Y_Text);
		DebugLog.debugLong(fontColor);
		
	}

	/**
	 * The version file v under binDirectory holds one 4-byte integer converted by ByteUtil. When
	 * it is missing, the current Config.SDCardSrcVersion is written to it; otherwise its value
	 * replaces that config field. Read errors are printed and leave the config value unchanged.
	 */
	private void readSrcVersion(){
		FileHandle fh = Gdx.files.external(BinResource.binDirectory + "v");
		if(!fh.exists()){
			writeSrcVersion(st.config.Config.SDCardSrcVersion);
		}else{
			try {
				InputStream read = fh.read();
				byte[] b = new byte[4];
				read.read(b); 
				st.config.Config.SDCardSrcVersion = ByteUtil.bytesToInt(b, 0);
				DebugLog.debug("srcVersion read:"+st.config.Config.SDCardSrcVersion);
				read.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets progress and the completion flag, then starts a Downloader thread for
	 * Config.DownUrlPrefix plus the file name, with the expected checksum and size; it reports
	 * back through setProgress, end and failed.
	 */
	private void setDownload(String file_name, long check, long length_need){

		progress = 0;
		bSuccess = false;
		setProgress(progress);

		Downloader downloader = new Downloader(this);
		downloader.setUrl(st.config.Config.DownUrlPrefix + file_name);
		downloader.setChecksum(check);
		downloader.setSize(length_need);
		DebugLog.debug("file:"+file_name);
		DebugLog.debug("crc:"+check);
		DebugLog.debug("size:"+length_need);
		Thread thread = new Thread(downloader);
		thread.start();
	}

	/**
	 * Extracts binDirectory/download/<zipSource> into binDirectory on a new thread, resetting
	 * progress and the completion flag as a download does.
	 */
	private void setUnZip(String zipSource){

		progress = 0;
		bSuccess = false;
		setProgress(progress);

		ZipExtractor unzipper = new ZipExtractor(this);
		unzipper.setPaths(BinResource.binDirectory + "download/" + zipSource, BinResource.binDirectory );
		Thread thread = new Thread(unzipper);
		thread.start();
	}

	/**
	 * Finishes the update: deletes the downloaded archives, releases this mode's resources and
	 * unregisters it, initialises sound, the resource list and Tools, then marks the update done
	 * and notifies GSPlay.
	 */
	private void success(){
		//结束后清空下载的文件
		FileHandle fh = Gdx.files.external(BinResource.binDirectory + "download");
		if(fh.exists()){
			fh.deleteDirectory();
		}
		dispose();
		ErrorReporter.reportCode(16);
		Sound.initSound();
		Res.loadResList();
		// 初始化Tools里的东西
		Tools.Init();
		SDKLogin.initSoundEnd = true;
		haveUpdated = true;
		GSPlay.onUpdateEnd();
		
	}

	/**
	 * Overwrites the version file with the 4 bytes from ByteUtil.intToBytes; failures are only
	 * printed.
	 */
	private void writeSrcVersion(int newSrcVersion){

		FileHandle fh = Gdx.files.external(BinResource.binDirectory + "v");

		try { 
			OutputStream writer = fh.write(false);
			byte[] b = ByteUtil.intToBytes(newSrcVersion);
			writer.write(b);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	
	/**
	 * Clears and disposes the image pack and drops the instance image references; the static
	 * loadingBG and loadingPic are left as they are.
	 */
	public void dispose() {
		if(binUpdate != null){
			binUpdate.clearCache();
			binUpdate.dispose();
		}
		
		bar = null;
		cornor = null;
		bg = null;
		info = null;
		GSPlay.unRegisterPlayer(this);
	}

	/**
	 * Draws a label at the top left followed by the cached network type: red for none, green for
	 * Wi-Fi, yellow for mobile. The platform is polled at most once per 5 seconds, and any other
	 * type draws only the label.
	 */
	public void drawNetStatus(Graphics g) {

		// 每5秒检测网络状态
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastNetCheckMillis > 5* 1000) {
			lastNetCheckMillis = currentTimeMillis;
			networkstatus = GameApp.platform.getNetWorkStatus();
		}
		

		g.setColor(0xffffff);
		int size = (int) (g.font.stringWidth("当前网络环境:"));
		g.drawString("当前网络环境:", 5, 10, 20);
		if (networkstatus == NetworkType.NO) {
			g.setColor(0xff0000);
			g.drawString("未连接", size + 5, 10, 20);
		} else if (networkstatus == NetworkType.WIFI) {
			g.setColor(0x00ff00);
			g.drawString("WIFI", size + 5, 10,20);
		} else if (networkstatus == NetworkType.Mobile) {
			g.setColor(0xffff00);
			g.drawString("运营商网络", size + 5, 10,20);
		}
	}

	/**
	 * Called by a worker when its task finishes; the current stage's paint method sees bSuccess on
	 * its next frame.
	 */
	@Override
	public void end(){
		bSuccess = true;
	}

	/**
	 * Called by a worker or a paint method on failure; the error dialog replaces the current stage
	 * on the next frame.
	 */
	@Override
	public void failed(){
		changeToError();
	}

	/**
	 * Shows the spinner until the checker finishes; only an UpdateUrl result moves on, through
	 * useNewUrls.
	 */
	public void paintCheckUrl(Graphics g) {
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		
		drawLoading(g);
		if(bSuccess){
			switch(checkVersion.getUpdateState()){
			case UpdateUrl : // 有更新
				useNewUrls();
				break;
			}
		}
	}

	// 保存服务器下发的各种地址，再到新的更新地址检查版本
	private void useNewUrls() {
		// Stores a non-empty connect address in RMS for the next initCheckUrl. Passes the
		// checker's update address to the platform and its login address and port to Config, then
		// queues a new version check.
		String url = checkVersion.getConnectUrl();
		if(url.length() > 0){
			RMS.setValue("connectUrl", url);
			RMS.SaveRMS();
			Gdx.app.error("Net", "saveRMS");
		}
		GameApp.platform.setUpdateUrl(checkVersion.getUpdateUrl());
		st.config.Config.LoginIP = checkVersion.getLoginUrl();
		st.config.Config.LoginPort = checkVersion.getPort();
		
		setMode(U_CheckVersion);
	}

	// 画请求版本信息
	public void paintCheckVersion(Graphics g){
				
		// Dispatches on the checker's result once bSuccess is set: new resources start the
		// downloads, a newer main version shows the download prompt, no update finishes through
		// success, and new addresses go through useNewUrls.
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		
		drawLoading(g);
		
		if(bSuccess){
			switch(checkVersion.getUpdateState()){
			case UpdateSrc : // 有更新
				setMode(U_DownloadFile);
				break;
			case UpdateMainVersion : // 有更新主版本
				setMode(U_UpdateMainVersion);
				break;
			case UpdateNo : // 无更新
				success();
				break;
			case UpdateUrl : // 更新各种地址
				useNewUrls();
				break;
			}
		}
	}

	// 创建数据库
	public void paintCreateDatabase(Graphics g){
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		
		g.drawString(CreateDataBaseText, ScreenMetrics.screenWidth>>1 , Y_Text , 33);
		
		//需要检测网络的版本
		if(bSuccess){
			// Builds of type FullForDev or FullWithoutUpdate finish as soon as the databases are
			// ready; every other package type goes on to the network check.
			if(st.config.Config.packageType == PackageType.FullForDev || st.config.Config.packageType == PackageType.FullWithoutUpdate){
				success();
			}else{
				setMode(U_NetWorkCheck);
			}
		}
	}

	public void paintDownload(Graphics g){

		// Each finished file advances the index and starts the next download; setDownload clears
		// bSuccess, so the index moves once per file. With three resources it goes -1, 0, 1, 2,
		// then 3 reaches the count and the unzip stage is queued.
		if(bSuccess){
			DownloadIndex++;
			if(DownloadIndex >= checkVersion.getResourceCount()){
				setMode(U_UnzipFile);
				return;
			}else{
				setDownload(checkVersion.getResourceUrl(DownloadIndex), checkVersion.getResourceChecksum(DownloadIndex), checkVersion.getResourceSize(DownloadIndex));
			}
		}
		// The label counts from 1, so while index 1 of 3 downloads it reads 2/3.
		String text = (DownloadIndex+1) + "/" + checkVersion.getResourceCount() ;
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		// Size is shown in kilobytes by shifting out 10 bits: 204800 bytes gives 200.0K.
		float size = (int)(checkVersion.getResourceSize(DownloadIndex) >> 10);
		drawVersion(g);
		g.drawString("正在下载:"+text + "("+size+"K)", X_Text - (int)(bar.width*ScreenMetrics.scale )/2 , Y_Text, 36);
		g.drawString(progress+"%", X_Text + (int)(bar.width*ScreenMetrics.scale )/2 , Y_Text, 40);
	}

	// 错误提示
	public void paintError(Graphics g){
		// Draws the dialog over the stage background: box, message, portrait, button with its
		// label, and a close button at the box's top right corner. The button image holds two
		// states side by side; the left half is drawn normally and the right half while pressed.
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		
		//显示背景框
		g.drawImage(info, ScreenMetrics.screenWidth/2 - BGW/2, KuangY, BGW,KuangH , 20, 0);
		
		g.drawImage(ExceptionText.image, ScreenMetrics.screenWidth>>1,  KuangY + (int)(100 * ScreenMetrics.heightRatio), 6);
		
		
		g.drawImage(Baoman, (ScreenMetrics.screenWidth>>1)-(int)(100*ScreenMetrics.widthRatio), KuangY + (int)(100 * ScreenMetrics.heightRatio), (int)(Baoman.width* ScreenMetrics.widthRatio),(int)(Baoman.height * ScreenMetrics.heightRatio), 3, 0);
		
		//画按钮
		if(!bButtonDown){
			g.drawPartImage(Button, 0, 0, Button.width/2, Button.height, ScreenMetrics.screenWidth>>1, KuangY + KuangH - (int)(Button.height * ScreenMetrics.heightRatio)/2 - 10, (int)(Button.width * ScreenMetrics.widthRatio/2), (int)(Button.height * ScreenMetrics.heightRatio), 3, 0);
		}else{
			g.drawPartImage(Button, Button.width/2, 0, Button.width/2, Button.height, ScreenMetrics.screenWidth>>1, KuangY + KuangH - (int)(Button.height * ScreenMetrics.heightRatio)/2 - 10, (int)(Button.width * ScreenMetrics.widthRatio/2), (int)(Button.height * ScreenMetrics.heightRatio), 3, 0);
		}
		//画按钮上的文字
		g.drawImage(ButtonText.image, ScreenMetrics.screenWidth>>1	, KuangY + KuangH - (int)(Button.height * ScreenMetrics.heightRatio)/2 - 10, 0x3);
		
		//按钮 Rect 点击区域
		ButtonX = ScreenMetrics.screenWidth/2 - (int)(100 * ScreenMetrics.widthRatio);
		// Hit rectangles are recomputed every frame; the main button's area is 200 by 100 scaled
		// pixels, centred horizontally on the screen.
		ButtonY = KuangY + KuangH- (int)(Button.height * ScreenMetrics.heightRatio)/2 - (int)(60 * ScreenMetrics.heightRatio);
		ButtonW =  (int)(200 * ScreenMetrics.widthRatio);
		ButtonH = (int)(100 * ScreenMetrics.heightRatio);
		
		// 关闭按钮
		int closeW = (int)(bgClose.width * ScreenMetrics.scale );
		int closeH = (int)(bgClose.height * ScreenMetrics.scale );
		
		CloseBtnX = -5+(ScreenMetrics.screenWidth/2 + BGW/2) - (closeW/2);
		CloseBtnY = KuangY + 5 - (closeH/2);
		CloseBtnW = closeW;
		CloseBtnH = closeH;
		
		// While pressed, the close button is drawn 1.2 times larger around the same centre: a 40
		// pixel button grows to 48 and moves 4 pixels left and up. The enlarged size also widens
		// its hit rectangle until the next frame recomputes it.
		if(!bCloseBtnDown){
			//关闭按钮
			g.drawImage(bgClose, CloseBtnX + (closeW/2)-(CloseBtnW/2), CloseBtnY + (closeH/2)-(CloseBtnH/2), CloseBtnW, CloseBtnH, 20, 0);
		}else{
			//关闭按钮
			CloseBtnW *= 1.2f;
			CloseBtnH *= 1.2f;
			g.drawImage(bgClose, CloseBtnX + (closeW/2)-(CloseBtnW/2), CloseBtnY + (closeH/2)-(CloseBtnH/2), CloseBtnW, CloseBtnH, 20, 0);
		}
	}

	// sd卡是否存在
	public void paintSDCheck(Graphics g){
		
		// Moves to the write check when a card was found and to the error dialog when not;
		// initSDCardExist set sdCardStatus earlier in the same _paint call.
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		
		g.drawString("正在检测外部存储卡", X_Text, Y_Text, 33);
		switch(sdCardStatus){
		case 1:
			setMode(U_SDCardReadWrite);
			break;
		case -1:
			failed();
			break;
		default : break;
		}
	}

	// sd卡读写
	public void paintSDWrite(Graphics g){
		// Polls the platform's write check each frame: 1 queues database creation and, when
		// Config.useExternal is set, reruns init with external resources right away; -1 opens the
		// error dialog; any other value keeps waiting.
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		g.drawString("正在检测存储卡读写权限", X_Text, Y_Text, 33);

		switch (GameApp.platform.getSDCardWriteStatus()) {
		case 1:
			setMode(U_CreateDataBase);
			if(st.config.Config.useExternal){
				init(true);
			}
			break;
		case -1:
			failed();
			break;
		default:
			break;
		}
	}

	// 解压缩
	public void paintUnzip(Graphics g){
		
		// Steps through the archives as paintDownload does, using resource names. After the last
		// one, the checker's version becomes the stored resource version and the version check
		// runs again.
		if (bSuccess) {
			UnzipIndex++;
			if (UnzipIndex >= checkVersion.getResourceCount()) {
				st.config.Config.SDCardSrcVersion  = checkVersion.getSrcVersion();
				writeSrcVersion(st.config.Config.SDCardSrcVersion);
				setMode(U_CheckVersion);
				return;
			} else {
				setUnZip(checkVersion.getResourceName(UnzipIndex));
			}
		}
		String text = (UnzipIndex + 1) + "/" + checkVersion.getResourceCount();
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(fontColor);
		
		drawVersion(g);
		g.drawString("正在更新("+text+")", X_Text - (int)(bar.width*ScreenMetrics.scale )/2 , Y_Text, 36);
		g.drawString(progress+"%", X_Text + (int)(bar.width*ScreenMetrics.scale )/2 , Y_Text, 40);
	}

	/**
	 * Draws its notice for one frame and calls failed(), so ERRORID becomes U_UpdateMainVersion
	 * and the dialog shows the download prompt.
	 */
	public void paintUpdateMainVersion(Graphics g) {
		drawScrollBar(g, X_Loading , Y_Loading , progress);
		g.setColor(0xff0000);
		g.drawString("程序主版本过低，请更新", X_Text, Y_Text, 33);
		failed();
	}

	/**
	 * Only queues the stage; if this is called more than once before the next _paint, the last
	 * value wins.
	 */
	public void setMode(int mode){
		nextmode = mode;
	}

	/**
	 * Set from the worker threads; drawScrollBar and the percent labels read it as a percentage.
	 */
	@Override
	public void setProgress(int p) {
		progress = p;
	}

	/**
	 * Restarts the sequence from the SD card check whenever GSPlay is in the update mode.
	 */
	@Override
	public void _changeMode() {
		if(GSPlay.mode == C.MODE_UPDATE){
			setMode(U_SDCardExist);
		}
	}
	@Override
	public void _leaveMode() {
		if (GSPlay.mode != C.MODE_UPDATE) {
		}
	}
	@Override
	public void _init() {
	}

	@Override
	public void _timerTicker() {
	}
	/**
	 * Converts screen coordinates to game coordinates by dividing by GameApp.scaleX and scaleY. It
	 * marks a button pressed only while the error dialog is active and the point lies inside that
	 * button's rectangle, edges included.
	 */
	@Override
	public boolean _touchDown(int x, int y) {

		//换算为游戏截取部分
		int XX = (int)( x/GameApp.scaleX );
		int YY = (int)( y/GameApp.scaleY );
		//计算按钮的点击区域
		if(mode == U_ERROR && XX>=ButtonX && YY>=ButtonY && XX<=(ButtonX+ButtonW) && YY <= (ButtonY+ButtonH)){
			bButtonDown = true;
		}

		//关闭按钮
		if(mode == U_ERROR && XX>=CloseBtnX && YY>=CloseBtnY && XX<=(CloseBtnX+CloseBtnW) && YY <= (CloseBtnY+CloseBtnH)){
			DebugLog.debug("按下关闭");
			bCloseBtnDown = true;
		}
		return false;
	}

	/**
	 * A button acts only when the release also falls inside the rectangle it was pressed in. Both
	 * pressed flags are cleared afterwards in every case, so sliding off a button cancels it.
	 */
	@Override
	public boolean _touchUp(int x, int y) {
		
		int XX = (int)( x/GameApp.scaleX );
		int YY = (int)( y/GameApp.scaleY );
		//触屏弹起
		if(bButtonDown){
			//释放了并且还在点击范围内
			if(XX>=ButtonX && YY>=ButtonY && XX<=(ButtonX+ButtonW) && YY <= (ButtonY+ButtonH)){
				bButtonDown = false;
				buttonDown();
			}
		}
		
		if(bCloseBtnDown){
			if(XX>=CloseBtnX && YY>=CloseBtnY && XX<=(CloseBtnX+CloseBtnW) && YY <= (CloseBtnY+CloseBtnH)){
				bCloseBtnDown = false;
				closeBtnDown();
			}
		}
		

		bButtonDown = false;
		bCloseBtnDown =false;
		return false;
	}
	
	

	@Override
	public boolean _touchDragged(int x, int y) {
		return false;
	}
	@Override
	public boolean _longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean _pan(float x, float y, float deltaX, float deltaY) {

		return false;
	}

	@Override
	public boolean _zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean _pinch(Vector2 initFirstPointer,
			Vector2 initSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
		return false;
	}
	
	@Override
	public boolean _tap(float x, float y, int count, int button) {
		return false;
	}
	@Override
	public boolean _fling(float velocityX, float velocityY, int button) {
		return false;
	}
	
	@Override
	public void _pause() {
		Tools.onPause();
	}
	/**
	 * Rebuilds the dialog's text images when resuming on the error screen.
	 */
	@Override
	public void _resume() {
		if(mode == U_ERROR){
			loadExceptionText();
		}
	}
	
	@Override
	public void _dispose() {
		
	}
	
	@Override
	public void _sizeChanged(int w, int h) {
		
	}
	
	@Override
	public boolean _keyDown(int keycode) {
		return false;
	}
	
	@Override
	public boolean _keyUp(int keycode) {
		return false;
	}
	
	/**
	 * Does nothing unless GSPlay is in the update mode. Otherwise it applies any queued stage
	 * first, so a stage's init always runs before its first paint, and then draws and polls the
	 * current stage.
	 */
	@Override
	public void _paint(Graphics g) {
		if(GSPlay.mode != C.MODE_UPDATE) return;
		
		_changeSubMode();
		switch(mode){
		case U_SDCardExist: paintSDCheck(g); break;
		case U_SDCardReadWrite: paintSDWrite(g); break;
		case U_CreateDataBase: paintCreateDatabase(g); break;
		case U_NetWorkCheck: paintCheckNetwork(g); break;
		case U_CheckVersion: paintCheckVersion(g); break;
		case U_DownloadFile: paintDownload(g); break;
		case U_UnzipFile: paintUnzip(g); break;
		case U_UpdateMainVersion: paintUpdateMainVersion(g); break;
		case U_ERROR: paintError(g); break;
		case U_CheckUrl: paintCheckUrl(g); break;
		}


	}


}
