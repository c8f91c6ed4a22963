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
 * Recharges (command 30) are recorded under a token that it makes, and their pay status (command 7)
 * stays unpaid: as with a real billing service, only a test's own call sets a recharge's
 * {@code payStatus}. It serves a small recharge web page for a token at {@link #rechargeUrl()}.
 * Feedback (command 15) is kept in {@link #feedback}, for a test to read.
 * Commands it does not serve are answered 9 (invalid interface).
 */
public class BillingServer {
	public static final String PATH = "/phone/index.php";
	public static final String RECHARGE_PATH = "/phone/recharge.php";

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

	/** A recharge order; payStatus 0 is unpaid, 1 paid. */
	public static class Recharge {
		public String token;
		public String uRechargeId;
		public String extra;
		public int mode;
		public int amount;
		public volatile int payStatus;
	}

	/** A feedback that a user sent. */
	public static class Feedback {
		public int uin;
		public String content;
		public String contact;
	}

	private static class Session {
		byte[] key;
		byte[] iv;
		String responseTime;
	}

	public final App app = new App();
	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Recharge> recharges = new ConcurrentHashMap<String, Recharge>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<Feedback>();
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
		case 3: {
			User user = users.get(request.optString("uname"));
			if (user == null) {
				return frame(913, null);
			}
			if (!user.password.equals(request.optString("upwd"))) {
				return frame(910, null);
			}
			return frame(0, balance(user).put("utype", user.type).put("secret", user.password).put("ustatus", 1)
					.put("email", user.email).put("estatus", user.email.isEmpty() ? 0 : 1));
		}
		case 7:
			return rechargeStatus(request);
		case 15:
			return feedback(request);
		case 23:
			return frame(0, new JSONObject().put("app_id", Integer.parseInt(app.appId)).put("app_name", app.name)
					.put("version_name", app.versionName).put("small_icon", "").put("big_icon", "")
					.put("app_copyright", app.copyright).put("currency_type", app.currencyType)
					.put("currency_name", app.currencyName).put("currency_unit", app.currencyUnit)
					.put("currency_proportion", app.currencyProportion));
		case 30:
			return recharge(request);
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

	/** Command 30: a recharge of a positive amount is recorded, unpaid, under a new token; else 30001. */
	private byte[] recharge(JSONObject request) throws JSONException {
		Recharge recharge = new Recharge();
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
