/*
 * Runs the client's version check. run packs a fixed header and the local versions into a binary
 * POST to Config.CheckVersionUrl, naming this object as the response listener, and
 * handleHttpResponse decodes the reply. The reply is read in strict order: 8 skipped bytes, a
 * length, a result code, then fields whose layout depends on the code, so any change to the server
 * format must be mirrored here. Parsed values stay in fields that callers read through the getters
 * after the listener's end call; a parse error ends in failed instead.
 */
package com.dralatec.update;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.dralatec.util.ByteUtil;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.GameApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import st.config.Config;

/**
 * 版本检查器类
 * 负责向服务器发送本地版本信息，并解析服务器返回的更新信息
 * 
 * 主要库说明：
 * 1. HttpRequest/HttpResponseListener - 来自com.badlogic.gdx，用于发送HTTP请求和处理响应
 * 2. ByteUtil - 自定义工具类，用于将整数转换为字节数组以及复制字节数组
 */
public class VersionChecker implements HttpResponseListener, Runnable {
	// 进度监听器，用于通知版本检查进度
	private ProgressListener listener = null;
	// 本地主版本号，默认为100
	private int localMainVersion = 100;
	// 本地源码版本号，默认为100
	private int localSrcVersion = 100;
	// 服务器源码版本号
	private int srcVersion = 100;
	// 资源数量
	private int resourceCount = 0;
	// 资源URL数组
	private String[] resourceUrls = null;
	// 资源大小字符串数组
	private String[] resourceSizeStrings = null;
	// 资源名称数组
	private String[] resourceNames = null;
	// 资源校验和数组
	private long[] resourceChecksums = null;
	// 连接URL
	private String connectUrl = "";
	// 更新URL
	private String updateUrl = "";
	// 登录URL
	private String loginUrl = "";
	// 端口号
	private int port = 0;
	// 下载URL
	private String downloadUrl = "";
	// 版本检查头数据
	public static byte[] header = null;
	// 更新状态
	private UpdateState updateState = UpdateState.UpdateNo;
		
	/**
	 * 构造函数
	 * @param listener 进度监听器
	 */
	public VersionChecker(ProgressListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 获取服务器源码版本号
	 * @return 源码版本号
	 */
	public int getSrcVersion() {
		return srcVersion;
	}
	
	/**
	 * 获取资源校验和
	 * @param i 资源索引
	 * @return 校验和值
	 */
	public long getResourceChecksum(int i) {
		// The checksum, name, URL and size arrays exist only after a result-1 reply, and i must
		// lie in 0 to getResourceCount()-1.
		return resourceChecksums[i];
	}
	
	/**
	 * 设置本地版本号
	 * @param main 本地主版本号
	 * @param src 本地源码版本号
	 */
	public void setLocalVersions(int main, int src) {
		DebugLog.debug("old Main:"+main);
		DebugLog.debug("old Src:"+src);
		
		// These values are stored for run, which packs both into the request body, so call this
		// before starting the check.
		this.localMainVersion = main;
		this.localSrcVersion = src;
	}
	
	public void reset() {		
	}

	/**
	 * 获取资源数量
	 * @return 资源数量
	 */
	public int getResourceCount() {
		return resourceCount;
	}

	/**
	 * 获取资源名称
	 * @param i 资源索引
	 * @return 资源名称
	 */
	public String getResourceName(int i) {
		return resourceNames[i];
	}

	/**
	 * 获取连接URL
	 * @return 连接URL
	 */
	public String getConnectUrl() {
		return connectUrl;
	}

	/**
	 * 获取资源URL
	 * @param i 资源索引
	 * @return 资源URL
	 */
	public String getResourceUrl(int i) {
		return resourceUrls[i];
	}

	/**
	 * 获取资源大小
	 * @param i 资源索引
	 * @return 资源大小(字节)
	 */
	public long getResourceSize(int i) {
		// Sizes arrive as text and are parsed on each call, so "2048" gives 2048; a non-numeric
		// value throws NumberFormatException.
		return Long.parseLong(resourceSizeStrings[i]);
	}
	
	/**
	 * 获取更新URL
	 * @return 更新URL
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * 获取登录URL
	 * @return 登录URL
	 */
	public String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * 获取端口号
	 * @return 端口号
	 */
	public int getPort() {
		return port;
	}

	/**
	 * 请求失败处理
	 * @param t 异常信息
	 */
	@Override
	public void failed(Throwable t) {
		// This is also called with null after a parse error, and with the send exception from run;
		// the cause is not passed on to the listener.
		listener.failed();
	}

	/**
	 * 获取下载URL
	 * @return 下载URL
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 获取更新状态
	 * @return 更新状态
	 */
	public UpdateState getUpdateState() {
		return updateState;
	}

	/**
	 * 处理HTTP响应，解析服务器返回的版本信息
	 */
	@Override
	public void handleHttpResponse(HttpResponse response) {
		DebugLog.debug("Status Code:"+response.getStatus().getStatusCode());
		byte[] by = response.getResult();
		InputStream is = new ByteArrayInputStream(by);
		DataInputStream dis = new DataInputStream(is);
		try{
			//多余的8个字节
			byte[] headerNouse = new byte[8];
			dis.read(headerNouse, 0, headerNouse.length);
			
			// The length field is only logged; parsing relies on the result code and on the fixed
			// field order after it.
			int bytelen = dis.readInt();
			int resultType = dis.readInt();
			
			Gdx.app.log("CheckVersion", ""+bytelen);
			Gdx.app.log("CheckVersion Code", ""+resultType);
			                   
			// An unrecognised code leaves updateState and the other fields as they were, and end
			// is still called.
			switch(resultType){
			case 0:
				updateState = UpdateState.UpdateNo;
				String mainurl = StreamUtils.readString(dis);	
				Gdx.app.log("CheckVersion", "不需要更新");
				break;
			case -1:	
				// Two version ints precede the download URL and must be read to reach it.
				int newMainVersion = dis.readInt();
            	int mainDataVersion = dis.readInt();
            	updateState = UpdateState.UpdateMainVersion;
				downloadUrl = StreamUtils.readString(dis);	
				Gdx.app.log("CheckVersion", "更新主版本");
				Gdx.app.log("DownloadUrl", downloadUrl);
				break;
			case 1:
				updateState = UpdateState.UpdateSrc;
				// Result 1 layout: source version and resource count, then for each resource a URL
				// string, a size string and a 4-byte checksum, read in that order.
				srcVersion = dis.readInt();
            	resourceCount = dis.readInt();
            	resourceUrls = new String[resourceCount];
            	resourceSizeStrings = new String[resourceCount];
				resourceNames = new String[resourceCount];
				resourceChecksums = new long[resourceCount];
            	for(int i=0;i<resourceCount;i++){            	
            		resourceUrls[i] = StreamUtils.readString(dis);
            		resourceSizeStrings[i] = StreamUtils.readString(dis);
        			resourceNames[i] = resourceUrls[i].substring(resourceUrls[i].lastIndexOf("/")+1);
        			// Masking reads the signed int as unsigned so it can equal CRC32's value; for
        			// example, -1 becomes 4294967295.
        			resourceChecksums[i] = dis.readInt() & 0xFFFFFFFFL;
            	}
            	Gdx.app.log("CheckVersion", "更新资源");
				DebugLog.debug("return Src:"+srcVersion);
				break;
			case 2:
				Gdx.app.log("", "更新各种地址");
				// Result 2 layout: two version ints, three address strings, the port, then the
				// error-report URL.
				newMainVersion = dis.readInt();
            	mainDataVersion = dis.readInt();
				connectUrl = StreamUtils.readString(dis);	
				Gdx.app.log("ConnectUrl", connectUrl);
				updateUrl = StreamUtils.readString(dis);
				Gdx.app.log("updateUrl", updateUrl);
				loginUrl = StreamUtils.readString(dis);	
				Gdx.app.log("loginUrl", loginUrl);
				port = dis.readInt();
				Gdx.app.log("port", ""+port);
				// Setting this turns on error reporting, since ErrorSender sends nothing while the
				// URL is empty.
				Config.ErrorUrl = StreamUtils.readString(dis);	
				Gdx.app.log("ErrorUrl", Config.ErrorUrl);
				updateState = UpdateState.UpdateUrl;
				break;
			}
		}catch(Exception e){
			// Parse failures are reported as code 83, and returning from the catch skips end, so
			// the listener gets failed instead.
			ErrorReporter.reportErrorAsync(83, ErrorReporter.describeException(e));
			failed(null);
			return;
		}finally{
			try {
				dis.close();
			} catch (Exception e) {
			}		
		}			
       	// This is reached only when parsing raised no exception, whatever the result code was.
       	listener.end();
	}
	
	/**
	 * 构建版本检查请求数据并发送到服务器
	 */
	@Override
	public void run() {
		try{
			// Drops the URL and size arrays left by an earlier check before sending a new request.
			resourceUrls = null;
			resourceSizeStrings = null;
			
			HttpRequest httpRequest = new HttpRequest("POST");
			
			//请注意java中的byte是-128到127
			if(header == null){
				header = new byte[8];
				header[0] = (byte)137;
				header[1] = (byte)'S';
				header[2] = (byte)'O';
				header[3] = (byte)'C';
				header[4] = (byte)'K';
				header[5] = '\0';
				header[6] = '\1';
				header[7] = '\1';
			}
			
			//头部长度
			byte[] byteLen = ByteUtil.intToBytes(header.length);
			//主版本号
			byte[] mainVersion = ByteUtil.intToBytes(localMainVersion);
			//数据版本号
			byte[] dataVersion = ByteUtil.intToBytes(localSrcVersion);
			//屏幕分辨率
			byte[] screenSize = ByteUtil.intToBytes((GameApp.width<<16) + GameApp.height);
			
			// The body holds the header, header length, main version, source version and screen
			// size, in that order. Screen size packs width above height, so 1280x720 gives
			// (1280<<16)+720 = 83886800.
			byte[] bData = new byte[header.length 
			                        + byteLen.length
			                        + mainVersion.length 
			                        + dataVersion.length 
			                        + screenSize.length];
			int curPos = 0;
			
			ByteUtil.copyBytes(header, 0, header.length, bData, curPos);					
			curPos += header.length;
			ByteUtil.copyBytes(byteLen, 0, byteLen.length, bData, curPos);					
			curPos += byteLen.length;
			ByteUtil.copyBytes(mainVersion, 0, mainVersion.length, bData, curPos);					
			curPos += dataVersion.length;
			ByteUtil.copyBytes(dataVersion, 0, dataVersion.length, bData, curPos);					
			curPos += dataVersion.length;
			ByteUtil.copyBytes(screenSize, 0, screenSize.length, bData, curPos);					
			
			DebugLog.debug("数据准备就绪");
			
			httpRequest.setUrl(Config.CheckVersionUrl);
			httpRequest.setContent(StreamUtils.wrapStream(bData), bData.length);				
			DebugLog.debug("数据长度："+bData.length);
			httpRequest.setTimeOut(30000);
					
			//发送
			Gdx.net.sendHttpRequest(httpRequest, this);		
		}catch(Exception e){
			// Build or send errors are reported as code 81 before the listener is failed.
			ErrorReporter.reportErrorAsync(81, "checkversion send error");
			failed(e);
		}						
	}
}
