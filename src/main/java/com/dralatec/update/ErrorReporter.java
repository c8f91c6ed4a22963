/*
 * Builds diagnostic reports and sends them off the calling thread: every static path ends in
 * reportErrorAsync, which starts an ErrorSender. The HTTP callbacks here are empty, so server
 * replies and send failures are ignored.
 */
package com.dralatec.update;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.dralatec.lua.SystemFunction;
import com.dralatec.pub.GameApp;

import st.GSPlay;

public class ErrorReporter implements HttpResponseListener  {
	@Override
	public void failed(Throwable t) {
	}

	@Override
	public void handleHttpResponse(HttpResponse httpResponse) {
	}
	
	public static void reportCode(int code) {
		reportCodeWithValue(code, 0);
	}
	
	/**
	 * Sends "code,value" as a type 79 log, so reportCode(5) posts the device prefix followed by
	 * "|5,0".
	 */
	public static void reportCodeWithValue(int code, int value) {
		reportLog(code+","+value);
	}
	
	public static void reportErrorAsync( final int code, final String errorMessage) {
		(new ErrorSender(code, errorMessage)).start();
	}
	
	public static void reportLog(final String log) {
		reportErrorAsync(79, 
			SystemFunction.phoneInfo + "," +
			SystemFunction.phoneId + "," +
			SystemFunction.phoneVersion + "," +
			GameApp.platform.getPackageName() + 
			"|" + log);
	}
	
	/**
	 * The layout is device info and package name, then "|" mode, "|" exception class "@" message,
	 * "|" and one stack frame per line.
	 */
	public static String describeException(Exception e) {
		StringBuilder sb = new StringBuilder();
		sb.append( SystemFunction.phoneInfo );
		sb.append(",");
		sb.append( SystemFunction.phoneId );
		sb.append(",");
		sb.append( SystemFunction.phoneVersion );
		sb.append(",");
		sb.append( GameApp.platform.getPackageName());
		sb.append("|");
		sb.append( ""+GSPlay.mode );
		sb.append("|");
		sb.append( e.getClass().getName() );
		sb.append("@");
		sb.append( e.getMessage() );
		sb.append("|");
		StackTraceElement[] list = e.getStackTrace();
	    for (int n = 0; n < list.length; ++n) {
	    	sb.append( list[n].toString() + "\n");
	    }
	    
	    return sb.toString();
	}
}
