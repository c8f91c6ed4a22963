/*
 * Turns a server JSON reply into a UserInfor profile. Integer flags are copied as they are, text
 * fields are URL-decoded, and the two question lists are copied into string arrays.
 */
package wxd.biz;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.UserInfor;

public class UserSetBiz {

	/**
	 * 解析json，获取个人信息对象
	 */
	public UserInfor getUserInfor(String json) {
		// If any key is missing or has the wrong type, the catch below discards the partly filled
		// bean, so callers get either a complete object or null.
		UserInfor bean = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			bean = new UserInfor();
			bean.setIsQuestion(jsonObject.getInt("question"));
			bean.setIsTrueName(jsonObject.getInt("realname"));
			bean.setSex(jsonObject.getInt("sex"));
			// The one-argument URLDecoder.decode uses the platform default charset and turns '+'
			// into a space.
			bean.setUserName(URLDecoder.decode(
					jsonObject.getString("username")));
			bean.setNickName(URLDecoder.decode(
					jsonObject.getString("nickname")));
			bean.setBirthday(URLDecoder.decode(
					jsonObject.getString("birthday")));
			bean.setAddress(URLDecoder.decode(
					jsonObject.getString("area")));
			bean.setMobile(URLDecoder.decode(
					jsonObject.getString("mobile")));
			// 解析问题列表
			JSONArray jsonArray = jsonObject
					.getJSONArray("questionlist1");
			// The array is sized from the JSON length, so an empty list gives a zero-length array,
			// not null.
			String[] question = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				question[i] = jsonArray.getString(i);
			}
			bean.setQuestion1(question);
			// 解析问题列表
			JSONArray jsonArray2 = jsonObject
					.getJSONArray("questionlist2");
			String[] question2 = new String[jsonArray2.length()];
			for (int i = 0; i < jsonArray2.length(); i++) {
				question2[i] = jsonArray2.getString(i);
			}
			bean.setQuestion2(question2);
		} catch (JSONException e) {
			bean = null;
		}
		return bean;
	}
}
