/*
 * Byte helpers for the update protocol: wrapping an array as a request body, and reading
 * length-prefixed UTF-8 strings.
 */
package com.dralatec.update;

import com.dralatec.pub.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class StreamUtils {
	/**
	 * 将字节数组包装为输入流
	 * @param by
	 * @return
	 */
	public static InputStream wrapStream(byte[] by){
		 return new ByteArrayInputStream(by);
	}
	
	/**
	 * 从流中读到字符串
	 * @param dis
	 * @return
	 */
	public static String readString(DataInputStream dis){
		// Reads a 4-byte big-endian length, then that many bytes; a failed read or a negative
		// length returns an empty string.
		String url = "";
		
		try{
			int len = dis.readInt();
			byte[] byurl = new byte[len];
			DebugLog.debugLong(dis.read(byurl));
			url = new String(byurl, "UTF-8");		
			
			StringBuilder sb= new StringBuilder();
			for(int i=0; i<byurl.length; i++){
				sb.append(byurl[i] + ",");
			}
			DebugLog.debug(sb.toString());
		}catch(Exception e){
		}
		
		return url;
	}

}
