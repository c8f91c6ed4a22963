/*
 * Runnable that prepares the external copy of the bundled client database. It creates the database
 * folder under the bin directory and copies the packaged clientuser.db out of internal assets when
 * no external copy exists. It then reports progress and end to the listener, while any exception
 * prints its stack trace and calls failed instead of end.
 */
package com.dralatec.update;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.DebugLog;

import st.config.Config;
import st.config.Config.PackageType;

public class DatabaseInitializer implements Runnable {
	private ProgressListener listener = null;

	public DatabaseInitializer(ProgressListener listener){
		this.listener = listener;
	}
			
	@Override
	public void run() {		
		try{
			FileHandle dir = Gdx.files.external(BinResource.binDirectory+"database/");
			if(!dir.exists()){
				dir.mkdirs();
				DebugLog.debug("mkdir：" + "database/");
			}
			listener.setProgress(5);
			
			String databaseName = "database/"+"clientuser.db";		  		
			FileHandle fh = Gdx.files.internal(databaseName);
			FileHandle fhTmp = Gdx.files.external(BinResource.binDirectory+databaseName);
			// Copying only when the file is absent keeps an existing external database from being
			// replaced on later runs.
			if(!fhTmp.exists()){        						
				fh.copyTo(fhTmp);			
			}
			listener.setProgress(0);
		
			if(Config.packageType == PackageType.FullWithUpdate){
				int sdCardSrcVersion = Config.SDCardSrcVersion;
				int srcVersionNecessary = Config.SrcVerionNecessary;
			}
			
			listener.setProgress(100);
			listener.end();
		}catch(Exception e){
			e.printStackTrace();
		    listener.failed();
		}
	}
}
