/*
 * Shared server helpers. getString wraps a request string as the form parameter "i", sends it to
 * Conet.TerraceUrl through HttpTool.toSring, and passes the reply through ParseData.deciphering.
 * getResult then reads the integer "r" from such a reply.
 */
package wxd.biz;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wxd.http.HttpTool;
import wxd.util.Conet;
import wxd.util.ParseData;

public class FatherBiz {

	// 解析JSON获取结果
	public static int getResult(String json) {
		// Stays -1 when the text is not valid JSON or lacks an integer "r", so a server-sent -1
		// looks the same.
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.getInt("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getString(String json, boolean isXWLogin) {
		// The result stays empty when toSring returns null, and becomes "-1" when an exception is
		// caught, so callers can tell "no reply" from "no network".
		String date = "";// 返回的明文未知错误，自定义为空
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("i", json));
		try {
			String sw = "";
			if (isXWLogin) {
				sw = HttpTool.toSring(Conet.TerraceUrl, params, 1);
			} else {
				sw = HttpTool.toSring(Conet.TerraceUrl, params, 1);
			}
			if (sw != null) {
				// 先给数据解密
				date = ParseData.deciphering(sw);
			}
		} catch (IOException e) {
			// 未连接网络
			date="-1";
			System.out.println("exception1===" + e.toString().substring(10));
		} catch (ClassNotFoundException e) {
			date="-1";
			System.out.println("exception2" + e.toString().substring(10));
		}
		return date;
	}
}
