package com.norvania.dpaysdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment SDK's billing/account server (POST {@code /phone/index.php}), on loopback
 * for runs and tests; point {@code PayApi.serverUrl} at {@link #url()}.
 * <p>
 * It speaks the SDK's binary frame: a request header (sequence, data length, version 6, command, the
 * 32-byte session id, encoding, 21 reserved bytes), then the Base64 of the JSON in that encoding (0
 * plain, 1 gzip, 2 3DES, 3 3DES of gzip, 4 RSA); a reply header (version, session number, encoding,
 * result code, body length, 19 reserved bytes), then the Base64 of the JSON reply, which it always
 * sends plain (encoding 0). It holds its own 512-bit RSA key: command 1 with another public key is
 * answered 1001 with its own, and otherwise opens a session with the 3DES key and IV that the
 * client sent under that key. It keeps one application and its own users with their balances.
 * Recharges (command 30) belong to the session's signed-in account (else 903) and are recorded under
 * a token that it makes, and their pay status (command 7) stays unpaid: as with a real billing
 * service, only a test's own call ({@link #setPaid}) sets a recharge paid, which credits its
 * account's balance (present total) with its amount, once. It serves a small recharge web page for
 * a token at {@link #rechargeUrl()}.
 * Feedback (command 15) is kept in {@link #feedback}, for a test to read.
 * <p>
 * The mall: a catalogue that the test fills (categories, goods with price, special price, unit and
 * type: 1 consumed, 2 bought once, 3 subscribed), messages, orders by id with their status (1 paid,
 * 0 refused), and what each user holds of each goods (bought, used, the rest). It lists categories
 * (8), goods by type and category (9), details by id (13) and messages, newest first (14), a page
 * at a time (page from 1, limit 0 for all); for a signed-in session it tells a holding (10),
 * consumes from it (11, 11002 when it holds too few), lists what the user holds (26) and an
 * order's status (22, 22002 when unknown). A purchase (12) is refused with 12008 and the goods'
 * ids when goods are gone from the catalogue or a type-2 goods is held already, with 12001 when
 * the balance (present total) is less than the sum of the prices; else the balance is debited
 * and the goods are held. A purchase of the game's own goods (29) debits the amount given, or is
 * refused with 29001. Without a signed-in session these answer 903.
 * <p>
 * Accounts: a session is signed in by register (2, a name not taken), login (3, name and password),
 * a quick account of the phone (31, one per phone id, type 1, with a made-up name and secret) or a
 * third-party login (32, a one-time code that a test registers with {@link #addOAuthCode}, type 2,
 * one account per platform and open id). The secret that these send back is the account's password.
 * Change password (5, the old one checked), balance (16), bind email (20, the password checked, an
 * email bound once) and upgrade of a quick account to a plain one (33, a new name and password)
 * need the session's own account, else 903 (not logged in); {@link #dropSessions} forgets every
 * session, as when they expire. Password recovery (17, by name or email) records a mail to the
 * account's email in {@link #recoveryMails}. Commands it does not serve are answered 9 (invalid
 * interface).
 */
public class BillingServer {
	public static final String PATH = "/phone/index.php";
	public static final String RECHARGE_PATH = "/phone/recharge.php";

	/** The application that the server knows, as its detail command tells it. */
	public static class App {
		public String appId;
		public String appKey;
		public String name = "Game client";
		public String versionName = "1.0";
		public String copyright = "Game client";
		public int currencyType = 0;
		public String currencyName = "金币";
		public String currencyUnit = "个";
		public float currencyProportion = 10f;
	}

	/** An account with its balance and totals (all apps' and this app's own). */
	public static class User {
		public int uin;
		public String name;
		public String password;
		public String email = "";
		public int type;
		public float present, consume, recharge;
		public float officePresent, officeConsume, officeRecharge;
	}

	/** A recharge order of an account; payStatus 0 is unpaid, 1 paid. */
	public static class Recharge {
		public String token;
		public User user;
		public String uRechargeId;
		public String extra;
		public int mode;
		public int amount;
		private volatile int payStatus;
	}

	/** A feedback that a user sent. */
	public static class Feedback {
		public int uin;
		public String content;
		public String contact;
	}

	public static class Category {
		public int id;
		public String name;
		public String image = "";
		public String description = "";
	}

	/** Goods of the catalogue; special is -1 when there is no special price. */
	public static class Goods {
		public int id;
		public int categoryId;
		public int type = 1;
		public String name;
		public String unit = "个";
		public String image = "";
		public String description = "";
		public float price;
		public float special = -1;

		float cost() {
			return special != -1 ? special : price;
		}
	}

	public static class Message {
		public int id;
		public String title;
		public String content;
	}

	/** What one user holds of one goods; it stays when the goods leave the catalogue. */
	public static class Holding {
		public Goods goods;
		public int bought;
		public int used;
		public long startTime;

		public int remaining() {
			return bought - used;
		}
	}

	public static class Order {
		public String id;
		public int uin;
		public float amount;
		public long createTime;
		public int status;
		public JSONArray items;
	}

	private static class Session {
		byte[] key;
		byte[] iv;
		String responseTime;
		/** The account signed in on this session, or null. */
		User user;
	}

	public final App app = new App();
	public final List<Category> categories = new CopyOnWriteArrayList<Category>();
	/** The catalogue by goods id; a test may remove goods. */
	public final Map<Integer, Goods> goods = new ConcurrentSkipListMap<Integer, Goods>();
	public final List<Message> messages = new CopyOnWriteArrayList<Message>();
	public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private final Map<Integer, Map<Integer, Holding>> holdings = new ConcurrentHashMap<Integer, Map<Integer, Holding>>();
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Recharge> recharges = new ConcurrentHashMap<String, Recharge>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<Feedback>();
	/** Quick accounts by phone id, third-party accounts by platform and open id. */
	private final Map<String, User> phones = new ConcurrentHashMap<String, User>();
	private final Map<String, User> linked = new ConcurrentHashMap<String, User>();
	/** One-time third-party codes (platform and code) with the open id they stand for. */
	private final Map<String, String> oauthCodes = new ConcurrentHashMap<String, String>();
	/** The addresses that password recovery mails went to, in order. */
	public final List<String> recoveryMails = new CopyOnWriteArrayList<String>();
	private final KeyPair rsa;
	private final String modulus;
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private int nextUin = 10001;
	private int nextGoodsId = 101;

	public BillingServer(String appId, String appKey) throws Exception {
		app.appId = appId;
		app.appKey = appKey;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(512);
		rsa = generator.generateKeyPair();
		modulus = ((RSAPublicKey) rsa.getPublic()).getModulus().toString(16).toUpperCase();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext(PATH, this::handle);
		http.createContext(RECHARGE_PATH, this::rechargePage);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
	}

	/** The recharge web page, which takes the order's token as {@code ?token=}. */
	public String rechargeUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + RECHARGE_PATH;
	}

	/** The recharge of that token, or null. */
	public Recharge recharge(String token) {
		return recharges.get(token);
	}

	/** The billing service's word that the recharge is paid: its account is credited with its amount, once. */
	public synchronized void setPaid(Recharge recharge) {
		if (recharge.payStatus == 0) {
			recharge.payStatus = 1;
			recharge.user.present += recharge.amount;
			recharge.user.recharge += recharge.amount;
			recharge.user.officeRecharge += recharge.amount;
		}
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized User addUser(String name, String password) {
		User user = new User();
		user.uin = nextUin++;
		user.name = name;
		user.password = password;
		users.put(name, user);
		return user;
	}

	public synchronized Category addCategory(String name) {
		Category category = new Category();
		category.id = categories.size() + 1;
		category.name = name;
		categories.add(category);
		return category;
	}

	public synchronized Goods addGoods(int categoryId, String name, int type, float price, float special) {
		Goods item = new Goods();
		item.id = nextGoodsId++;
		item.categoryId = categoryId;
		item.name = name;
		item.type = type;
		item.price = price;
		item.special = special;
		goods.put(item.id, item);
		return item;
	}

	public Message addMessage(String title, String content) {
		Message message = new Message();
		message.id = messages.size() + 1;
		message.title = title;
		message.content = content;
		messages.add(message);
		return message;
	}

	/** What the user holds of the goods, or null. */
	public Holding holding(User user, int goodsId) {
		return holdings(user).get(goodsId);
	}

	public boolean hasSession(String sessionId) {
		return sessions.containsKey(sessionId);
	}

	public User user(String name) {
		return users.get(name);
	}

	/** A code that the platform (1 Sina, 2 Tencent) handed out for the user with this open id. */
	public void addOAuthCode(int platformType, String code, String openId) {
		oauthCodes.put(platformType + ":" + code, openId);
	}

	/** Every session ends, as when they expire: the next request is answered 8 (invalid token). */
	public void dropSessions() {
		sessions.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			reply = answer(new DataInputStream(exchange.getRequestBody()));
		} catch (Exception e) {
			reply = frame(2, null);
		}
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private byte[] answer(DataInputStream in) throws Exception {
		in.readShort();
		int length = in.readInt();
		int version = in.readShort();
		int command = in.readShort();
		byte[] id = new byte[32];
		in.readFully(id);
		int encoding = in.readByte();
		in.readFully(new byte[21]);
		byte[] data = new byte[length];
		in.readFully(data);
		if (version != 6) {
			return frame(4, null);
		}
		Session session = sessions.get(new String(id, "US-ASCII"));
		JSONObject request;
		try {
			request = new JSONObject(new String(decode(Base64.getMimeDecoder().decode(data), encoding, session), "UTF-8"));
		} catch (IllegalStateException e) {
			return frame(8, null);
		} catch (Exception e) {
			return frame(3, null);
		}
		return command == 1 ? openSession(request) : dispatch(command, request, session);
	}

	/** The payload in plain bytes; IllegalStateException when it needs a session that is not there. */
	private byte[] decode(byte[] data, int encoding, Session session) throws Exception {
		switch (encoding) {
		case 0:
			return data;
		case 1:
			return gunzip(data);
		case 2:
		case 3:
			if (session == null) {
				throw new IllegalStateException("no session");
			}
			byte[] plain = des(data, session.key, session.iv);
			return encoding == 2 ? plain : gunzip(plain);
		case 4:
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += 64) {
				byte[] block = new byte[Math.min(64, data.length - i)];
				System.arraycopy(data, i, block, 0, block.length);
				out.write(rsa(block));
			}
			return out.toByteArray();
		default:
			throw new IOException("encoding " + encoding);
		}
	}

	/** Command 1: the client's 3DES key and IV, sent under the server's public key, open a session. */
	private byte[] openSession(JSONObject request) throws Exception {
		if (!modulus.equalsIgnoreCase(request.optString("publickey"))) {
			return frame(1001, new JSONObject().put("publickey", modulus));
		}
		Session session = new Session();
		session.key = rsa(Base64.getDecoder().decode(request.getString("sign")));
		session.iv = rsa(Base64.getDecoder().decode(request.getString("interference")));
		JSONObject data = new JSONObject(new String(des(Base64.getDecoder().decode(request.getString("data")),
				session.key, session.iv), "UTF-8"));
		if (!app.appId.equals(data.optString("appid")) || !app.appKey.equals(data.optString("app_key"))) {
			return frame(1002, null);
		}
		String id = String.format("%032x", new BigInteger(128, random));
		sessions.put(id, session);
		return frame(0, new JSONObject().put("sessionid", id));
	}

	private byte[] dispatch(int command, JSONObject request, Session session) throws JSONException {
		switch (command) {
		case 2:
			return register(request, session);
		case 3: {
			User user = users.get(request.optString("uname"));
			if (user == null) {
				return frame(913, null);
			}
			if (!user.password.equals(request.optString("upwd"))) {
				return frame(910, null);
			}
			return signIn(session, user);
		}
		case 5:
			return changePassword(request, session);
		case 7:
			return rechargeStatus(request);
		case 8:
			return categoryList(request);
		case 9:
			return goodsList(request);
		case 10:
			return holdingDetail(request, session);
		case 11:
			return consume(request, session);
		case 12:
			return purchase(request, session);
		case 13:
			return goodsDetails(request);
		case 14:
			return messageList(request);
		case 15:
			return feedback(request);
		case 16:
			return request.optInt("uin") == uin(session) ? frame(0, balance(session.user)) : frame(903, null);
		case 17:
			return recoverPassword(request);
		case 20:
			return bindEmail(request, session);
		case 23:
			return frame(0, new JSONObject().put("app_id", Integer.parseInt(app.appId)).put("app_name", app.name)
					.put("version_name", app.versionName).put("small_icon", "").put("big_icon", "")
					.put("app_copyright", app.copyright).put("currency_type", app.currencyType)
					.put("currency_name", app.currencyName).put("currency_unit", app.currencyUnit)
					.put("currency_proportion", app.currencyProportion));
		case 22:
			return orderStatus(request, session);
		case 26:
			return heldGoods(request, session);
		case 29:
			return purchaseCustom(request, session);
		case 30:
			return recharge(request, session);
		case 31:
			return quickAccount(request, session);
		case 32:
			return platformLogin(request, session);
		case 33:
			return upgrade(request, session);
		case 35:
			return frame(0, new JSONObject().put("uname", freeName()));
		case 36:
			session.responseTime = request.optString("response_time");
			return frame(0, null);
		default:
			return frame(9, null);
		}
	}

	/** Command 7: the pay status of the recharge with that token and caller's id, else 7001. */
	private byte[] rechargeStatus(JSONObject request) throws JSONException {
		Recharge recharge = recharges.get(request.optString("recharge_number"));
		if (recharge == null || !recharge.uRechargeId.equals(request.optString("urecharge_id"))) {
			return frame(7001, null);
		}
		return frame(0, new JSONObject().put("paystatus", recharge.payStatus).put("extra", recharge.extra));
	}

	/** Command 15: kept when its content has 1 to 500 characters, else 15001. */
	private byte[] feedback(JSONObject request) {
		String content = request.optString("content");
		if (content.isEmpty() || content.length() > 500) {
			return frame(15001, null);
		}
		Feedback item = new Feedback();
		item.uin = request.optInt("uin");
		item.content = content;
		item.contact = request.optString("contact");
		feedback.add(item);
		return frame(0, null);
	}

	/** Command 30: the session account's recharge of a positive amount is recorded, unpaid, under a new token; else 30001. */
	private byte[] recharge(JSONObject request, Session session) throws JSONException {
		if (session.user == null) {
			return frame(903, null);
		}
		Recharge recharge = new Recharge();
		recharge.user = session.user;
		recharge.uRechargeId = request.optString("urecharge_id");
		recharge.extra = request.optString("extra");
		recharge.mode = request.optInt("mode");
		recharge.amount = request.optInt("amount");
		if (recharge.amount <= 0) {
			return frame(30001, null);
		}
		recharge.token = String.format("%032x", new BigInteger(128, random));
		recharges.put(recharge.token, recharge);
		return frame(0, new JSONObject().put("token", recharge.token));
	}

	/** The recharge web page: the order's amount and status, and a button that ends it through the SDK's bridge. */
	private void rechargePage(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		Recharge recharge = query == null ? null : recharges.get(query.replaceFirst("^token=", ""));
		byte[] page = (recharge == null ? "<html><body>no such recharge</body></html>"
				: "<html><body><p>" + recharge.amount + (recharge.payStatus == 1 ? " paid" : " unpaid")
						+ "</p><button onclick=\"dpay.finish()\">OK</button></body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(recharge == null ? 404 : 200, page.length);
		OutputStream out = exchange.getResponseBody();
		out.write(page);
		out.close();
	}

	private byte[] categoryList(JSONObject request) throws JSONException {
		JSONArray list = new JSONArray();
		for (Category category : page(categories, request)) {
			list.put(new JSONObject().put("pcid", category.id).put("pcname", category.name)
					.put("pcimage", category.image).put("pcdesc", category.description));
		}
		return frame(0, new JSONObject().put("total", categories.size()).put("list", list));
	}

	private byte[] goodsList(JSONObject request) throws JSONException {
		List<Goods> found = new ArrayList<Goods>();
		for (Goods item : goods.values()) {
			if (matches(item, request)) {
				found.add(item);
			}
		}
		JSONArray list = new JSONArray();
		for (Goods item : page(found, request)) {
			list.put(new JSONObject().put("pid", item.id).put("pname", item.name).put("image", item.image)
					.put("prices", item.price).put("special", item.special));
		}
		return frame(0, new JSONObject().put("total", found.size()).put("list", list));
	}

	private byte[] holdingDetail(JSONObject request, Session session) throws JSONException {
		if (session.user == null) {
			return frame(903, null);
		}
		Holding held = holding(session.user, request.optInt("pid"));
		if (held == null) {
			return frame(912, null);
		}
		return frame(0, new JSONObject().put("uin", session.user.uin).put("pid", held.goods.id)
				.put("ptype", held.goods.type).put("buy", held.bought).put("used", held.used)
				.put("balance", held.remaining()).put("starttime", held.startTime).put("expiretime", 0)
				.put("isavailable", held.remaining() > 0 ? 1 : 0));
	}

	private synchronized byte[] consume(JSONObject request, Session session) {
		if (session.user == null) {
			return frame(903, null);
		}
		Holding held = holding(session.user, request.optInt("pid"));
		int count = request.optInt("num");
		if (count <= 0) {
			return frame(906, null);
		}
		if (held == null || held.remaining() < count) {
			return frame(11002, null);
		}
		held.used += count;
		return frame(0, null);
	}

	/** Command 12: refused unless every goods can be sold and the balance covers their prices. */
	private synchronized byte[] purchase(JSONObject request, Session session) throws JSONException {
		User user = session.user;
		if (user == null) {
			return frame(903, null);
		}
		JSONArray items = request.getJSONArray("plist");
		StringBuilder refused = new StringBuilder();
		float amount = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject entry = items.getJSONObject(i);
			Goods item = goods.get(entry.optInt("pid"));
			if (item == null || item.type == 2 && holding(user, item.id) != null) {
				refused.append(refused.length() > 0 ? "," : "").append(entry.optInt("pid"));
			} else {
				amount += item.cost() * entry.optInt("num");
			}
		}
		if (refused.length() > 0) {
			return frame(12008, new JSONObject().put("error_pid", refused.toString()));
		}
		if (!pay(user, newOrder(request, user, amount), amount)) {
			return frame(12001, null);
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject entry = items.getJSONObject(i);
			Map<Integer, Holding> held = holdings(user);
			Holding holding = held.get(entry.optInt("pid"));
			if (holding == null) {
				holding = new Holding();
				holding.goods = goods.get(entry.optInt("pid"));
				holding.startTime = System.currentTimeMillis() / 1000;
				held.put(holding.goods.id, holding);
			}
			holding.bought += entry.optInt("num");
		}
		return frame(0, balance(user).put("status", 1).put("amount", amount)
				.put("extra", request.optString("extra")).put("pinfo", items));
	}

	private byte[] goodsDetails(JSONObject request) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : request.optString("pid").split(",")) {
			Goods item = id.matches("\\d+") ? goods.get(Integer.parseInt(id)) : null;
			if (item != null) {
				list.put(new JSONObject().put("pid", item.id).put("pname", item.name).put("ptype", item.type)
						.put("pcid", item.categoryId).put("pcname", categoryName(item.categoryId))
						.put("pimage", item.image).put("pdesc", item.description).put("price", item.price)
						.put("ppromotionprice", item.special).put("puint", item.unit).put("plocalhost", 0));
			}
		}
		return frame(0, new JSONObject().put("total", list.length()).put("list", list));
	}

	private byte[] messageList(JSONObject request) throws JSONException {
		List<Message> newest = new ArrayList<Message>(messages);
		Collections.reverse(newest);
		JSONArray list = new JSONArray();
		for (Message message : page(newest, request)) {
			list.put(new JSONObject().put("mes_id", message.id).put("mes_title", message.title)
					.put("mes_content", message.content));
		}
		return frame(0, new JSONObject().put("total", newest.size()).put("list", list));
	}

	private byte[] orderStatus(JSONObject request, Session session) throws JSONException {
		if (session.user == null) {
			return frame(903, null);
		}
		Order order = orders.get(request.optString("order_id"));
		if (order == null || order.uin != session.user.uin) {
			return frame(22002, null);
		}
		return frame(0, new JSONObject().put("order_id", order.id).put("uin", order.uin).put("amount", order.amount)
				.put("createtime", order.createTime).put("status", order.status).put("plist", order.items));
	}

	private byte[] heldGoods(JSONObject request, Session session) throws JSONException {
		if (session.user == null) {
			return frame(903, null);
		}
		List<Holding> found = new ArrayList<Holding>();
		for (Holding held : holdings(session.user).values()) {
			if (matches(held.goods, request)) {
				found.add(held);
			}
		}
		JSONArray list = new JSONArray();
		for (Holding held : page(found, request)) {
			Goods item = held.goods;
			list.put(new JSONObject().put("pid", item.id).put("pname", item.name).put("ptype", item.type)
					.put("image", item.image).put("prices", item.price).put("special", item.special)
					.put("punit", item.unit).put("num", held.remaining()).put("plocalhost", 0)
					.put("pdesc", item.description).put("isavailable", held.remaining() > 0 ? 1 : 0)
					.put("pcid", item.categoryId).put("pcname", categoryName(item.categoryId)));
		}
		return frame(0, new JSONObject().put("total", found.size()).put("list", list));
	}

	/** Command 29: the game's own goods, for the amount that it gives. */
	private synchronized byte[] purchaseCustom(JSONObject request, Session session) throws JSONException {
		User user = session.user;
		if (user == null) {
			return frame(903, null);
		}
		float amount = (float) request.optDouble("product_amount", -1);
		if (amount < 0) {
			return frame(906, null);
		}
		if (!pay(user, newOrder(request, user, amount), amount)) {
			return frame(29001, null);
		}
		return frame(0, balance(user).put("status", 1));
	}

	private Order newOrder(JSONObject request, User user, float amount) {
		Order order = new Order();
		order.id = request.optString("order_id");
		order.uin = user.uin;
		order.amount = amount;
		order.createTime = System.currentTimeMillis() / 1000;
		order.items = request.optJSONArray("plist");
		orders.put(order.id, order);
		return order;
	}

	/** Debits the balance, to the cent as the client counts, and marks the order paid; false when too low. */
	private static boolean pay(User user, Order order, float amount) {
		if (Math.round((user.present - amount) * 100) < 0) {
			return false;
		}
		user.present -= amount;
		user.consume += amount;
		user.officeConsume += amount;
		order.status = 1;
		return true;
	}

	private Map<Integer, Holding> holdings(User user) {
		Map<Integer, Holding> held = holdings.get(user.uin);
		if (held == null) {
			held = new ConcurrentSkipListMap<Integer, Holding>();
			holdings.put(user.uin, held);
		}
		return held;
	}

	/** Whether the goods are of a type in ptype ("0" for all) and of category pcid (0 for all). */
	private static boolean matches(Goods item, JSONObject request) {
		String types = request.optString("ptype", "0");
		int category = request.optInt("pcid");
		return (types.equals("0") || Arrays.asList(types.split(",")).contains(String.valueOf(item.type)))
				&& (category == 0 || category == item.categoryId);
	}

	private String categoryName(int id) {
		for (Category category : categories) {
			if (category.id == id) {
				return category.name;
			}
		}
		return "";
	}

	/** The page of the request (from 1), limit items long; a limit of 0 or less gives all. */
	private static <T> List<T> page(List<T> all, JSONObject request) {
		int limit = request.optInt("limit");
		if (limit <= 0) {
			return all;
		}
		int from = Math.max(0, request.optInt("page", 1) - 1) * limit;
		return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
	}

	/** The session is signed in to the account, whose details and balance are sent back. */
	private byte[] signIn(Session session, User user) throws JSONException {
		session.user = user;
		return frame(0, balance(user).put("uname", user.name).put("utype", user.type).put("secret", user.password)
				.put("ustatus", 1).put("email", user.email).put("estatus", user.email.isEmpty() ? 0 : 1));
	}

	/** The uin signed in on the session, or -1, which no request names. */
	private static int uin(Session session) {
		return session.user == null ? -1 : session.user.uin;
	}

	private synchronized byte[] register(JSONObject request, Session session) throws JSONException {
		String name = request.optString("uname");
		if (name.isEmpty()) {
			return frame(2003, null);
		}
		if (users.containsKey(name)) {
			return frame(2001, null);
		}
		return signIn(session, addUser(name, request.optString("upwd")));
	}

	private byte[] changePassword(JSONObject request, Session session) {
		if (session.user == null || !session.user.name.equals(request.optString("uname"))) {
			return frame(903, null);
		}
		if (!session.user.password.equals(request.optString("oldpwd"))) {
			return frame(5002, null);
		}
		session.user.password = request.optString("newpwd");
		return frame(0, null);
	}

	private byte[] recoverPassword(JSONObject request) {
		String name = request.optString("uname"), email = request.optString("email");
		if (name.isEmpty() && email.isEmpty()) {
			return frame(17004, null);
		}
		User user = null;
		for (User each : users.values()) {
			if (name.isEmpty() ? email.equalsIgnoreCase(each.email) : name.equals(each.name)) {
				user = each;
			}
		}
		if (user == null) {
			return frame(name.isEmpty() ? 17001 : 913, null);
		}
		if (user.email.isEmpty()) {
			return frame(17003, null);
		}
		recoveryMails.add(user.email);
		return frame(0, null);
	}

	private synchronized byte[] bindEmail(JSONObject request, Session session) {
		String email = request.optString("email");
		if (session.user == null || !session.user.name.equals(request.optString("uname"))) {
			return frame(903, null);
		}
		if (!session.user.password.equals(request.optString("upwd"))) {
			return frame(910, null);
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return frame(909, null);
		}
		for (User each : users.values()) {
			if (each != session.user && email.equalsIgnoreCase(each.email)) {
				return frame(20002, null);
			}
		}
		session.user.email = email;
		return frame(0, null);
	}

	private synchronized byte[] quickAccount(JSONObject request, Session session) throws JSONException {
		String phone = request.optString("phone_id");
		User user = phones.get(phone);
		if (user == null) {
			user = addUser(freeName(), secret());
			user.type = 1;
			phones.put(phone, user);
		}
		return signIn(session, user);
	}

	private synchronized byte[] platformLogin(JSONObject request, Session session) throws JSONException {
		int platform = request.optInt("platform_type");
		String openId = oauthCodes.remove(platform + ":" + request.optString("platform_code"));
		if (openId == null) {
			return frame(907, null);
		}
		User user = linked.get(platform + ":" + openId);
		if (user == null) {
			user = addUser((platform == 1 ? "sina_" : "qq_") + openId, secret());
			user.type = 2;
			linked.put(platform + ":" + openId, user);
		}
		return signIn(session, user);
	}

	private synchronized byte[] upgrade(JSONObject request, Session session) {
		String name = request.optString("uname");
		if (request.optInt("uin") != uin(session)) {
			return frame(903, null);
		}
		User user = session.user;
		if (user.type != 1) {
			return frame(33001, null);
		}
		if (!user.password.equals(request.optString("upwd"))) {
			return frame(910, null);
		}
		if (name.isEmpty()) {
			return frame(2003, null);
		}
		if (users.containsKey(name) && users.get(name) != user) {
			return frame(2001, null);
		}
		users.remove(user.name);
		user.name = name;
		user.password = request.optString("newpwd");
		user.type = 0;
		users.put(name, user);
		return frame(0, null);
	}

	/** A made-up password for an account that signs in by its secret alone. */
	private String secret() {
		return new BigInteger(64, random).toString(36);
	}

	private JSONObject balance(User user) throws JSONException {
		return new JSONObject().put("uin", user.uin).put("present_total", user.present)
				.put("consume_total", user.consume).put("recharge_total", user.recharge)
				.put("office_present", user.officePresent).put("office_consume", user.officeConsume)
				.put("office_recharge", user.officeRecharge);
	}

	/** A user name that no account has yet. */
	private synchronized String freeName() {
		String name;
		do {
			name = "dp" + (100000 + random.nextInt(900000));
		} while (users.containsKey(name));
		return name;
	}

	private static byte[] frame(int code, JSONObject body) {
		try {
			byte[] text = body == null ? new byte[0] : Base64.getEncoder().encode(body.toString().getBytes("UTF-8"));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(6);
			out.writeInt(0);
			out.writeByte(0);
			out.writeInt(code);
			out.writeShort(text.length);
			out.write(new byte[19]);
			out.write(text);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] rsa(byte[] block) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		return cipher.doFinal(block);
	}

	private static byte[] des(byte[] data, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
