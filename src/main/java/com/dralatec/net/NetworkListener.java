package com.dralatec.net;

/**
 * What a NetworkSocket tells, from its update() on the thread that calls it.
 */
public interface NetworkListener {
	/**
	 * result is false when the connection could not be opened, and no disconnected() follows in
	 * that case.
	 */
	void connected(NetworkSocket socket, boolean result);

	void disconnected(NetworkSocket socket);

	/** data is one whole packet, without its length frame. */
	void recvPackage(NetworkSocket socket, byte[] data);
}
