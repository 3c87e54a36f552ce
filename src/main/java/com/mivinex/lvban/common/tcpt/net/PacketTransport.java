package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.exception.ConnectException;

/**
 * Sends packets to the server over a connection.
 */
public final class PacketTransport {
	private Connection connection;

	public PacketTransport(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Sends a packet, assigning a PID and timestamp if it has none.
	 * 
	 * @param packet
	 * @throws ConnectException
	 */
	public final void send(Packet packet) throws ConnectException {
		if (packet != null) {
			// The current session must report isClosed() true, as set by NIOConnection.connect.
			// Otherwise ConnectException is thrown.
			if (!SessionManager.getInstance().getSession().isClosed())
				throw new ConnectException("connection exception.");

			// A PID of 0 or below is replaced by the send time in milliseconds, and TMS gets the
			// same value.
			if (packet.getHead().getPID() <= 0) {
				long createTS = System.currentTimeMillis();
				packet.getHead().setPID(createTS);
				packet.getHead().setTMS(createTS);
			}

			// Send errors are printed and rethrown as ConnectException. A null packet is ignored.
			try {
				connection.send(packet);
			} catch (Exception e) {
				e.printStackTrace();
				ConnectException ce = new ConnectException("connection exception.");
				ce.initCause(e);
				throw ce;
			}
		}
	}
}
