/*
 * Downloads one file over HTTP into the download folder under external storage, reusing an
 * existing copy whose CRC32 already matches the expected checksum. Callers set the url, checksum
 * and size, then run it on a thread. run creates the folder and hands off to downFile, which
 * streams into a temporary file, moves it into place and verifies the checksum. Progress, end and
 * failure go to the ProgressListener, and transfer errors are also posted through ErrorReporter.
 */
package com.dralatec.update;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.DebugLog;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import st.GSPlay;

public class Downloader implements Runnable{
	private ProgressListener listener = null;
	private String url = "";
	private long checksum = 0;
	private long downloadlen = 0;
	private long urllen = 0;
	private long size = 0;
	
	/**
	 * 初始化下载数据
	 * @param listener
	 */
	public Downloader(ProgressListener listener){
		this.listener = listener;
	}
	
	/**
	 * Maps a phase code to the listener: 0 resets progress, 1 sends the percent of urllen received
	 * so far, and 2 signals end.
	 */
	private void onDownloading(int type){
		switch(type){
		case 0:
		  listener.setProgress(0);
		  break;
		case 1:
		  // The product is taken in long before dividing, so 512 of 2048 bytes gives 51200/2048 =
		  // 25 without int overflow on large files.
		  listener.setProgress(  (int)( downloadlen*100/urllen  ) );
		  break;
		case 2:
		  listener.end();
		  break;
		}
	}
	
	/**
	 * 从url下载文件到savapath目录下
	 * @param fileUrl
	 * @param savePath
	 * @param checksum
	 * @param contentLength
	 * @throws IOException
	 */
	private void downFile(String fileUrl, String savePath, long checksum, long contentLength) throws IOException {
		// The local name is the text after the last '/', and data is written first to that name
		// plus "cfg", so ".../pack.zip" lands in pack.zipcfg until it is moved.
		String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		String filePath = savePath+fileName;
		String tmpFilePath = savePath+fileName+"cfg";
			
		FileHandle fh = Gdx.files.absolute(filePath);
		// A matching CRC on an existing file skips the transfer and reports 100 and then end; a
		// mismatched file is deleted and fetched again.
		if(fh.exists()){			
			long checkCode = ChecksumUtils.computeCrc(filePath);
			if(checkCode == checksum){	
				DebugLog.debug("文件已存在，无需下载："+fileName);
				listener.setProgress(100);
				onDownloading(2);
				return;					
			}
			fh.delete();
		}
		fh = Gdx.files.absolute(tmpFilePath);
		if(fh.exists()){
			fh.delete();
		}		
		
		DebugLog.debug("正常下载："+fileName);
		
		urllen = contentLength;
		downloadlen = 0;
		onDownloading(1);
		
		if(downloadlen < urllen){
			HttpURLConnection urlCon = null;
		    BufferedInputStream bis = null;
		    FileOutputStream fos = null;
		    try{
		    	URL url = new URL(fileUrl);
	    		urlCon = (HttpURLConnection) url.openConnection();
	    		urlCon.setConnectTimeout(30 * 1000);
	    		urlCon.setReadTimeout(30 * 1000);
	    		urlCon.connect();
	    		bis = new BufferedInputStream(urlCon.getInputStream());
	    		fos = new FileOutputStream(tmpFilePath);
	    		
	    		byte[] buffer = new byte[1024];
	    		int count = 0;
	    		onDownloading(0);
	    		while ( ( count = bis.read(buffer) ) != -1) {
	    			fos.write(buffer, 0, count);
	    			downloadlen += count;
	    			onDownloading(1);
	    		}
		    }
		    catch(Exception e){
	    		ErrorReporter.reportErrorAsync(82, "download file error:" + fileUrl + "\n" + ErrorReporter.describeException(e));
	    		listener.failed();
	    		return;
		    }finally{
		    	if(fos != null){
		    		fos.close();
		    	}
		    	if(bis != null){
		    		bis.close();
		    	}
		    	if(urlCon != null){
		    		urlCon.disconnect();
		    	}
		    }
		}

		FileHandle tmp = Gdx.files.absolute(tmpFilePath);
		FileHandle fileobj = Gdx.files.absolute(filePath);
		tmp.moveTo(fileobj);
		tmp.delete();
		
		// The listener gets end only when the moved file's CRC equals the expected checksum;
		// otherwise it gets failed.
		if(ChecksumUtils.computeCrc(filePath) != checksum){
			listener.failed();
			return;
		}
		onDownloading(2);
	}
	
	public void setChecksum(long checksum){
		this.checksum = checksum;
	}
	
	public void setUrl(String url){
		this.url = url;
	}

	public void setSize(long size){
		this.size = size;
	}
	
	/**
	 * 执行下载
	 */
	@Override
	public void run() {     
		try{
			downloadlen = 0;			
			// The same download folder is addressed twice: as an absolute path for downFile, and
			// as an external handle used to create it.
			String path = GSPlay.ExternalStoragePath + BinResource.binDirectory + "download/";	
			FileHandle fh = Gdx.files.external(BinResource.binDirectory+"download/");
			if(!fh.exists()){
				fh.mkdirs();
			}
			
			try{
				downFile(url, path, checksum, size);
			}catch (Exception e) {			 
				listener.failed();
			}
		}catch(Exception e){
	    	listener.failed();
		}
	}
}
