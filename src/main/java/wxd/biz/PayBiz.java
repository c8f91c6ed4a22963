/*
 * Turns the server's JSON replies for the recharge screen into lists of GameInformation and
 * GameServer. Each parser reads the list array, builds one bean per object with its text fields
 * URL-decoded, and logs and swallows a JSONException.
 */
package wxd.biz;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxd.bean.GameInformation;
import wxd.bean.GameServer;

/** 充值界面的列表解析 */
public class PayBiz {

	/** g=als 的应答: list[]{gid, name, exchange, currency, has_pay_rate}; 出错时只含出错前的项 */
	public ArrayList getGameList(String json) {
		ArrayList<GameInformation> games = new ArrayList<GameInformation>();
		try {
			// A reply that is not JSON or has no list array gives an empty list.
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				GameInformation g = new GameInformation();
				g.setGid(o.getInt("gid"));
				// URLDecoder also turns a plus into a space, so a%20b and a+b both give "a b".
				g.setGameName(URLDecoder.decode(o.getString("name")));
				g.setExchange(URLDecoder.decode(o.getString("exchange")));
				g.setCurrency(URLDecoder.decode(o.getString("currency")));
				g.setHas_pay_rate(URLDecoder.decode(o.getString("has_pay_rate")));
				games.add(g);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return games;
	}

	/** g=psl 的应答: list[]{name, code, sid}; 出错时只含出错前的项 */
	public ArrayList getGameServeList(String json) {
		ArrayList<GameServer> servers = new ArrayList<GameServer>();
		try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				GameServer s = new GameServer();
				s.setName(URLDecoder.decode(o.getString("name")));
				// code and sid are read as numbers; name alone is decoded.
				s.setCode(o.getInt("code"));
				s.setSid(o.getInt("sid"));
				servers.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return servers;
	}
}
