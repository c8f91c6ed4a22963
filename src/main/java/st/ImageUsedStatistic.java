/*
 * Tracks which atlas frames are used and keeps copies of sent byte ranges, only when
 * Config.platform is not Android. init loads the known keys from imgUsed.txt, and flushImgUsed
 * writes them back one key per CRLF line. init must run first, because addImage and addData use
 * the collections it creates.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.DebugLog;
import com.dralatec.pub.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageUsedStatistic {
	public static HashMap imgUsed = null;
	public static ArrayList datasent = null;
	public static void init(){
		if(Config.platform!=Platform.Android){
			if(imgUsed==null){
				imgUsed = new HashMap<String, Integer>(1000);
			}
			imgUsed.clear();
			try {
				FileHandle imgUsedFile = Gdx.files.external(BinResource.binDirectory+"imgUsed.txt");
				if(imgUsedFile.exists()){
					String content = imgUsedFile.readString();
					String[] arrContent = content.split("\r\n");
					for(String key:arrContent){
						if(key.trim().length()>0)
							imgUsed.put(key.trim(), null);
					}
					DebugLog.debug("load already keys:"+imgUsed.size());
				}
			} catch (Exception e) {}
			
			if(datasent == null)
				datasent = new ArrayList();
			datasent.clear();
		}
	}
	public static void addImage(String atlasName, int frm){
		if(Config.platform!=Platform.Android){
			// Atlas "hero" frame 3 gives the key "hero_3"; a repeated key is stored once.
			String key = atlasName+"_"+frm;
			boolean exists = imgUsed.containsKey(key);
			if(!exists){
				imgUsed.put(key, null);
			}
		}
	}
	public static void addData(byte[] b, int off, int len){
		if(Config.platform!=Platform.Android){
			// Copies b[off] through b[off+len-1], so later writes to b do not change the stored
			// entry.
			byte[] data = new byte[len];
			System.arraycopy(b, off, data, 0, len);
			datasent.add(data);
		}
	}
	public static void flushImgUsed(){
		if(Config.platform!=Platform.Android){
			try {
				FileHandle imgUsedFile = Gdx.files.external(BinResource.binDirectory+"imgUsed.txt");
				// Truncates the file first, then appends each key in HashMap iteration order,
				// which is unspecified.
				imgUsedFile.writeString("", false);
				Iterator iter = imgUsed.keySet().iterator();
				while(iter.hasNext()){
					String key = (String)iter.next();
					imgUsedFile.writeString(key+"\r\n", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
