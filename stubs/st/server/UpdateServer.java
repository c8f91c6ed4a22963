package st.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the game's update servers (st.config.Config.CheckVersionUrl and ConnectUrl) on 127.0.0.1:
 * the version check, the address service and the downloads of the resource zips, answering from its own
 * state (the newest client version, the resource zips published with their resource version).
 * Request (POST, both services): 8-byte header, int 8, int main version, int resource version,
 * int width<<16|height. Reply: the request's header, int byte count of the rest, int type, then
 * 0: string (nothing to update); -1: int main version, int resource version, string client download url;
 * 1: int newest resource version, int n, n x {string url, string size, int crc32} (the zips newer than the
 * client's); 2 (address service): int, int, strings connect url, update url, game server ip, int game
 * server port, string error-report url. A string is an int byte count and that many bytes of UTF-8; ints are
 * big-endian. Zips are fetched with GET from /files/name. Runs alone: java -cp target/classes st.server.UpdateServer [port]
 */
public class UpdateServer {
	/** The newest client: an older main version is told to download it. */
	public int mainVersion = 204;
	public String clientUrl = "http://127.0.0.1/client.apk";
	/** What the address service hands out besides its own addresses. */
	public String loginIp = "127.0.0.1", errorUrl = "";
	public int loginPort = 130;

	private final HttpServer server;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, int[]> published = new LinkedHashMap<String, int[]>();// name -> resource version, crc32

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public UpdateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] reply = path.startsWith("/files/") ? file(path.substring(7)) : answer(path, exchange);
				exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
				OutputStream out = exchange.getResponseBody();
				if (reply != null)
					out.write(reply);
				out.close();
			}
		});
		server.start();
	}

	public String getCheckVersionUrl() {
		return base() + "/checkVersion/userVersionServlet.do";
	}

	public String getConnectUrl() {
		return base() + "/version/GameServerServlet.do";
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a resource zip for the clients below resource version srcVersion. */
	public synchronized void publish(int srcVersion, String name, byte[] zip) {
		CRC32 crc = new CRC32();
		crc.update(zip);
		files.put(name, zip);
		published.put(name, new int[] { srcVersion, (int) crc.getValue() });
	}

	private synchronized byte[] file(String name) {
		return files.get(name);
	}

	private synchronized byte[] answer(String path, HttpExchange exchange) throws IOException {
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		byte[] header = new byte[8];
		in.readFully(header);
		in.readInt();
		int main = in.readInt(), src = in.readInt();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		int newest = src;
		List<String> newer = new ArrayList<String>();
		for (Map.Entry<String, int[]> e : published.entrySet()) {
			newest = Math.max(newest, e.getValue()[0]);
			if (e.getValue()[0] > src)
				newer.add(e.getKey());
		}
		if (path.endsWith("GameServerServlet.do")) {
			out.writeInt(2);
			out.writeInt(mainVersion);
			out.writeInt(newest);
			for (String s : new String[] { getConnectUrl(), getCheckVersionUrl(), loginIp })
				writeString(out, s);
			out.writeInt(loginPort);
			writeString(out, errorUrl);
		} else if (main < mainVersion) {
			out.writeInt(-1);
			out.writeInt(mainVersion);
			out.writeInt(newest);
			writeString(out, clientUrl);
		} else if (newer.isEmpty()) {
			out.writeInt(0);
			writeString(out, "");
		} else {
			out.writeInt(1);
			out.writeInt(newest);
			out.writeInt(newer.size());
			for (String name : newer) {
				writeString(out, base() + "/files/" + name);
				writeString(out, "" + files.get(name).length);
				out.writeInt(published.get(name)[1]);
			}
		}
		System.out.println("update server: " + path + " main " + main + " resources " + src + " -> type " + body.toByteArray()[3]);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(reply);
		r.write(header);
		r.writeInt(body.size());
		body.writeTo(r);
		return reply.toByteArray();
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	public static void main(String[] args) throws IOException {
		UpdateServer s = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("update server stand-in: Config.CheckVersionUrl = " + s.getCheckVersionUrl()
				+ ", Config.ConnectUrl = " + s.getConnectUrl());
	}
}
