/*
 * Thread that POSTs one report to Config.ErrorUrl with the type as a query parameter, carrying the
 * message as UTF-8 bytes; type 82, for example, goes to ErrorUrl?type=82. Nothing is sent while
 * ErrorUrl is empty, and any exception is swallowed.
 */
package com.dralatec.update;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpRequest;
import com.dralatec.pub.DebugLog;

import st.config.Config;

class ErrorSender extends Thread {
	private final int errorType;
	private final String message;

	ErrorSender( int errorType, String message ){ 
		this.errorType = errorType;
		this.message = message;
	}
	
	@Override
	public void run(){
		try{
			if( Config.ErrorUrl.length() > 0 ) {
				HttpRequest httpRequest = new HttpRequest("POST");
	
				String fullUrl = Config.ErrorUrl + "?type=" + errorType;
				httpRequest.setUrl( fullUrl ); 
				
				byte[] data = message.getBytes("UTF-8");
				httpRequest.setContent(StreamUtils.wrapStream(data), data.length);				
				DebugLog.debug("发送数据长度："+data.length);
				httpRequest.setTimeOut(30000);
				
				ErrorReporter  listener = new ErrorReporter();
				
				Gdx.net.sendHttpRequest(httpRequest, listener);
			}
		}catch(Exception e){
		}
	}
}
