package com.dralatec.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * A TCP connection to a game server. Each packet goes in a frame: its length as a big-endian
 * int32, then its bytes. connect() works in a thread of its own, which then reads the frames;
 * what happens there is queued, and update() hands it to the listener on the caller's thread.
 * close() drops the connection and whatever it had queued, without telling the listener.
 */
public class NetworkSocket {
	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final int id;
	private NetworkListener listener = null;
	private final ArrayList<Runnable> events = new ArrayList<Runnable>();
	/** The current connection, null when there is none. */
	private Socket socket = null;
	private DataOutputStream out = null;

	public NetworkSocket(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	/** Replaces any connection; the result comes to the listener's connected(). */
	public void connect(final String ip, final int port) {
		// Closing first drops the old connection's queued events. Its thread's later posts then
		// find socket changed and are ignored.
		close();
		final Socket s = new Socket();
		synchronized (this) {
			// socket is set before the thread starts, because post() keeps an event only while
			// socket is still s.
			socket = s;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				serve(s, ip, port);
			}
		}, "NetworkSocket-" + id).start();
	}

	private void serve(final Socket s, String ip, int port) {
		DataInputStream in;
		try {
			s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			synchronized (this) {
				// The output stream is set only while s is still current. A close() or new
				// connect() during the connect leaves out null.
				if (socket == s)
					out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
		} catch (Exception e) {
			end(s, false);
			return;
		}
		// Posted before any packet, so the listener always gets connected(true) ahead of
		// recvPackage().
		post(s, new Runnable() {
			@Override
			public void run() {
				listener.connected(NetworkSocket.this, true);
			}
		});
		try {
			while (true) {
				// A negative length throws, which ends the connection like a read error.
				final byte[] data = new byte[in.readInt()];
				in.readFully(data);
				post(s, new Runnable() {
					@Override
					public void run() {
						listener.recvPackage(NetworkSocket.this, data);
					}
				});
			}
		} catch (Exception e) {
			end(s, true);
		}
	}

	/**
	 * Events from a connection that is no longer current are dropped, so a closed or replaced
	 * connection never reaches the listener.
	 */
	private synchronized void post(Socket s, Runnable event) {
		if (socket == s)
			events.add(event);
	}

	/** The connection s failed to open or broke: tell it, unless close() came first. */
	private void end(Socket s, final boolean wasConnected) {
		// Posted before socket is cleared below, since post() drops events once socket no longer
		// equals s.
		post(s, new Runnable() {
			@Override
			public void run() {
				if (wasConnected)
					listener.disconnected(NetworkSocket.this);
				else
					listener.connected(NetworkSocket.this, false);
			}
		});
		synchronized (this) {
			if (socket == s) {
				socket = null;
				out = null;
			}
		}
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/** Sends the first len bytes of buf as one packet; dropped when not connected. */
	public void send(byte[] buf, int len) {
		DataOutputStream o;
		Socket s;
		synchronized (this) {
			// out is non-null only while socket is its connection, so s matches o. The write runs
			// outside this lock.
			o = out;
			s = socket;
		}
		if (o == null)
			return;
		try {
			// Locking the stream keeps one sender's length and bytes together when several threads
			// send.
			synchronized (o) {
				o.writeInt(len);
				o.write(buf, 0, len);
				o.flush();
			}
		} catch (IOException e) {
			// The reading thread sees the closed socket and reports the disconnection.
			try {
				s.close();
			} catch (IOException e2) {
			}
		}
	}

	/** Hands the queued events to the listener, in order. */
	public void update() {
		while (true) {
			Runnable event;
			synchronized (this) {
				if (events.isEmpty())
					return;
				// The lock is released before running, so the listener may call send(), connect()
				// or close(). A close() clears the queue and ends this loop.
				event = events.remove(0);
			}
			event.run();
		}
	}

	public void close() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
			out = null;
			// Includes any connected() or recvPackage() not yet handed out.
			events.clear();
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
