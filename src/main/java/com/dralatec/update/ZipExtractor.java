package com.dralatec.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.dralatec.pub.DebugLog;

import st.GSPlay;

public class ZipExtractor implements Runnable {
	private ProgressListener listener = null;
	private String zipPath = "";
	private String destDir = "";
	/**
	 * bufferSize is static, so setBufferSize affects every instance. Each buffer is sized once,
	 * when the instance is constructed.
	 */
	private static int bufferSize;
	private byte[] buffer;
	
	public ZipExtractor(ProgressListener listener){
		this.listener = listener;
		setBufferSize(1024);
		this.buffer = new byte[bufferSize];
	}
	
	/**
	 * @param bufferSize Sets the buffer size to be used when performing I/O
	 * operations
	 */
	public void setBufferSize(int bufferSize) {
	    ZipExtractor.bufferSize = bufferSize;
	}
	  
	/**
	 * Sets the zip file path and the destination directory, both relative to
	 * the external storage path
	 * 
	 * @param zipName The path of the file that you would like to extract
	 * @param toDir The directory that the files will be extracted into
	 */
	public void setPaths(String zipName, String toDir){	
		// Both paths are prefixed with the external storage path. destDir gets a trailing "/" so
		// entry names can be appended directly.
		zipPath = GSPlay.ExternalStoragePath + zipName;		
		destDir = GSPlay.ExternalStoragePath + toDir;
		if(!destDir.endsWith("/")) {
			destDir += "/";
		}
		
		DebugLog.debug("source:" + zipPath);
		DebugLog.debug("destDirectory:" + destDir);
	}
	
	/**
	 * Extracts all entries into the destination directory and reports the
	 * progress to the listener.
	 */
	@Override
	public void run(){		
		try{	
			listener.setProgress(0);
			
			File file = null;		
			ZipFile zip = null;
			zip = new ZipFile(zipPath);
			Enumeration<ZipEntry> zList = zip.getEntries();
			int entriesCount = 0;
	
			// The first pass only counts entries so progress can be a percentage. The enumeration
			// is then started again.
			while (zList.hasMoreElements()) {
				zList.nextElement();
				entriesCount++;
			}
			zList = zip.getEntries();		
			
			// The canonical form resolves ".." and links, so the containment check compares real
			// paths.
			File destRoot = new File(destDir).getCanonicalFile();
			String destRootPath = destRoot.getPath();
			if(!destRootPath.endsWith(File.separator)) {
				destRootPath += File.separator;
			}
			
			int extractedCount = 0;
			while (zList.hasMoreElements())  {
				ZipEntry entry = zList.nextElement();
		
				file = new File(destDir + entry.getName());
				String entryPath = file.getCanonicalPath();
				// Rejects entries such as "../x" that resolve outside destDir. The destination
				// root itself is allowed.
				if (!entryPath.equals(destRoot.getPath()) && !entryPath.startsWith(destRootPath)) {
					// The archive is closed before aborting. The IOException reaches the catch
					// below, which reports failed().
					zip.close();
					throw new IOException("Entry is outside of the target directory: " + entry.getName());
				}
				if ( entry.isDirectory() ){
					file.mkdirs();
				}else{			       	
				   	File parent = file.getParentFile();
				   	if(!parent.exists()){
				   		parent.mkdirs();
				   	}
			
				  	InputStream zis = zip.getInputStream(entry);
		   		    FileOutputStream fos = new FileOutputStream(file);
		   		          
		   		    int len = 0;
		   		    while ((len = zis.read(buffer)) > 0) {
		   		        fos.write(buffer, 0, len);
		   		    }
		   		    
		   		    fos.close();
		   		    zis.close();
			        
		  		    extractedCount++;
				    // Directories are not counted, so progress can end below 100, e.g. 3 files
				    // among 4 entries ends at 75.
				    listener.setProgress( extractedCount*100/entriesCount );
				}
			}
			zip.close();
			
			listener.end();	
		}catch(IOException e){
			ErrorReporter.reportErrorAsync(80, ErrorReporter.describeException(e));
			e.printStackTrace();
			listener.failed();
		}
	}
}
