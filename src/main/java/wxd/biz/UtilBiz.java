/*
 * Downloads a URL into the Conet.DirName directory on external storage, and parses a JSON reply
 * describing a downloadable entry into a LoadData object. DownLoadData returns 0 on success and 1
 * on failure.
 */
package wxd.biz;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.LoadData;
import wxd.util.Conet;

public class UtilBiz {
	public int DownLoadData(String downloadUrl, String outName)
	{
		// Status starts at 1, and only finishing the copy loop sets it to 0. A failed close
		// afterwards sets it back to 1.
		int status=1;
			HttpURLConnection connection;
			URL url = null;
				InputStream is=null;
				OutputStream os=null;
			try {
				url = new URL(downloadUrl);
				connection = (HttpURLConnection) url.openConnection();

				String out_path=Environment.getExternalStorageDirectory()+"";
				out_path=out_path+"/"+Conet.DirName;
				// outName is rebuilt as a full path; with DirName "games" and "a.apk" it becomes
				// "<external storage>/games/a.apk".
				outName=out_path+"/"+outName;

				File file=new File(out_path);
				if (!file.exists()) {
					// mkdir creates only the last path level and its result is unchecked, so a
					// failure surfaces later as an IOException.
					file.mkdir();
				}

				File f=new File(outName);
				if (f.exists()) {
					// An existing file is removed first, so an old copy is replaced rather than
					// appended to.
					f.delete();
				}
				f.createNewFile();

				is = connection.getInputStream();
				os = new FileOutputStream(f);
				int len = 0;
				byte[] b = new byte[1024];
				while (true) {
					len = is.read(b);
					if (len == -1) {
						break;
					}
					// read may return fewer than 1024 bytes, so only len bytes are written, until
					// read returns -1.
					os.write(b, 0, len);
				}
				os.flush();

				status=0;
			} catch (MalformedURLException e) {
				status=1;
				e.printStackTrace();
			} catch (IOException e) {
				status=1;
				e.printStackTrace();
			} finally {
				if (os!=null) {
					try {
						os.close();
					} catch (IOException e) {
						status=1;
					}
				}
			}
			return status;
	}


	public LoadData getLoadData(String  json)
	{
		LoadData loadData = null;
		try {
			JSONObject jsonObject =new JSONObject(json);
			// All fields come from the nested "data" object. Any missing key yields null instead
			// of a partial LoadData.
			JSONObject data=jsonObject.getJSONObject("data");
			loadData = new LoadData();
			loadData.setGame_id(data.getInt("game_id"));
			loadData.setIsUpdate(data.getInt("updated"));
			loadData.setScreen(URLDecoder.decode(data.getString("screen")));
			loadData.setPath(URLDecoder.decode(data.getString("path")));
			loadData.setCreate_time(data.getInt("create_time"));
			loadData.setVersion(URLDecoder.decode(data.getString("version")));
		} catch (JSONException e) {
			loadData=null;
		}
		return  loadData;
	}

}
