package com.norvania.dpaysdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
 * Commands it does not serve are answered 9 (invalid interface).
 * <p>
 * Accounts: a session is signed in by register (2, a name not taken), login (3, name and password),
 * a quick account of the phone (31, one per phone id, type 1, with a made-up name and secret) or a
 * third-party login (32, a one-time code that a test registers with {@link #addOAuthCode}, type 2,
 * one account per platform and open id). The secret that these send back is the account's password.
 * Change password (5, the old one checked), balance (16), bind email (20, the password checked, an
 * email bound once) and upgrade of a quick account to a plain one (33, a new name and password)
 * need the session's own account, else 903 (not logged in); {@link #dropSessions} forgets every
 * session, as when they expire. Password recovery (17, by name or email) records a mail to the
 * account's email in {@link #recoveryMails}.
 */
public class BillingServer {
	public static final String PATH = "/phone/index.php";

	/** The application that the server knows, as its detail command tells it. */
	public static class App {
		public String appId;
		public String appKey;
		public String name = "c1wan";
		public String versionName = "1.0";
		public String copyright = "c1wan";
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

	private static class Session {
		byte[] key;
		byte[] iv;
		String responseTime;
		/** The account signed in on this session, or null. */
		User user;
	}

	public final App app = new App();
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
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

	public BillingServer(String appId, String appKey) throws Exception {
		app.appId = appId;
		app.appKey = appKey;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(512);
		rsa = generator.generateKeyPair();
		modulus = ((RSAPublicKey) rsa.getPublic()).getModulus().toString(16).toUpperCase();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext(PATH, this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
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
		session.user = user;
		return frame(0, new JSONObject().put("uin", user.uin).put("utype", user.type).put("uname", user.name)
				.put("secret", user.password));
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
