package st.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's TCP game server (st.config.Config.LoginIP and LoginPort, which Lua gets as
 * ServerIP and ServerPort) on 127.0.0.1, in the framing of com.dralatec.net: each packet is its byte count
 * as a big-endian int32, then the payload ([int16 packet id][fields]). It keeps every packet that its
 * clients send, in order of arrival, and answers each with the same packet; the game's own server logic
 * is not rebuilt. Runs alone: java -cp target/classes st.server.GameServer [port]
 */
public class GameServer {
	/** The payloads received, without their frames. */
	public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private final ServerSocket server;

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						serve(server.accept());
				} catch (IOException e) {
					// stopped
				}
			}
		}, "GameServer").start();
	}

	private void serve(final Socket client) {
		clients.add(client);
		new Thread(new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
					DataOutputStream out = new DataOutputStream(client.getOutputStream());
					while (true) {
						byte[] payload = new byte[in.readInt()];
						in.readFully(payload);
						received.add(payload);
						out.writeInt(payload.length);
						out.write(payload);
						out.flush();
					}
				} catch (IOException e) {
					closeClient(client);
				}
			}
		}, "GameServer-client").start();
	}

	private void closeClient(Socket client) {
		clients.remove(client);
		try {
			client.close();
		} catch (IOException e) {
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Closes the connection of every client; the server goes on listening. */
	public void closeClients() {
		for (Socket client : clients.toArray(new Socket[0]))
			closeClient(client);
	}

	public void stop() {
		closeClients();
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 130);
		System.out.println("game server stand-in: Config.LoginIP = 127.0.0.1, Config.LoginPort = " + s.getPort());
	}
}
