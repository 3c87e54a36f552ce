/*
 * Keeps one client TCP connection to the host and port taken from ServerConfig, using Netty. The
 * constructor only builds the channel factory and bootstrap. connect() must run before any send,
 * because writes made while channel is null are dropped without an error. connect() installs the
 * pipeline and blocks until the attempt finishes. It then saves a new session in SessionManager,
 * which TcpChannelHandler.channelConnected waits for. send(Packet) hands the packet to
 * TaskExecutor, while send(Object) writes on the caller's thread; every write holds this object's
 * monitor.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.exception.ConnectException;
import com.mivinex.lvban.common.tcpt.util.TaskExecutor;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.SimpleChannelHandler;

// Netty Socket 实现方式
final class NIOConnection implements Connection {
	static {
		// These run once, when the class loads, so they are in place before this class opens its
		// first socket; they change the setting for the whole JVM.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/** 连接端口 */
	private int port = 0;

	/** 连接 Host */
	private String host = null;

	private org.jboss.netty.channel.ChannelFuture channel = null;

	private org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory channelFactory = null;

	private org.jboss.netty.bootstrap.ClientBootstrap bootstrap = null;

	public NIOConnection(ServerConfig serverConfig) {
		Logger.verbose("NET", "NIOConnection-NIOConnection");
		host = serverConfig.getHost();
		port = serverConfig.getPort();

		// The two cached pools supply Netty's boss and worker threads; close() frees them through
		// releaseExternalResources.
		this.channelFactory = new org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool());
		bootstrap = new org.jboss.netty.bootstrap.ClientBootstrap(channelFactory);
	}

	/**
	 * PacketDeliverTask calls this on an executor thread, so the IllegalArgumentException for a
	 * null packet is never seen by the caller of send(Packet).
	 */
	synchronized void writePacket(Packet packet) {
		if (packet == null) {
			throw new IllegalArgumentException();
		}

		// Send packet to Server
		String bytes = packet.getJsonString();
		write(bytes);
	}

	private synchronized void write(Object obj) {
		Logger.verbose("NET", "NIOConnection-write, message is : " + obj);

		// Writes made before connect() or after close() fail this check and are dropped.
		if (channel != null && obj != null) {
			long startTime = System.currentTimeMillis();
			
			// A channel that is not writable only logs a warning; the write below is still tried.
			if (!channel.getChannel().isWritable()) {
				Logger.warn("NET",
						"NIOConnection-write, cann't write. channel closed : "
								+ this.channel.getChannel().isOpen());
			}

			// The write is asynchronous and its future is ignored, so the logged interval covers
			// only queuing, not delivery.
			channel.getChannel().write(obj);

			long interval = System.currentTimeMillis() - startTime;
			Logger.verbose("NET", "NIOConnection-write, spend time : "
					+ interval);
		}
	}

	@Override
	public final synchronized void send(Packet packet) {
		Logger.verbose("NET", "NIOConnection-deliver");
		// Returns before the packet is written; the task calls writePacket later.
		TaskExecutor.execute(new PacketDeliverTask(this, packet));
	}

	@Override
	public final synchronized void send(Object obj) {
		Logger.verbose("NET", "NIOConnection-deliver.");
		write(obj);
	}

	@Override
	public final void connect(SimpleChannelHandler handler, org.jboss.netty.handler.codec.frame.FrameDecoder decoder,
			org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder)
			throws ConnectException {
		long startTime = System.currentTimeMillis();

		// The pipeline factory and socket options must be set on the bootstrap before connect()
		// below uses them.
		bootstrap.setPipelineFactory(new ChannelPipelineFactory(handler,
				decoder, encoder));
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		
		Logger.info("NET", "NIOConnection-connect, host : " + host + ", port : " + port);
		channel = bootstrap
				.connect(new InetSocketAddress(host, port));
		// Blocks the caller, without reacting to interrupts, until the attempt succeeds or fails.
		channel.awaitUninterruptibly();

		// On failure no session is saved, so TcpChannelHandler keeps polling and then falls back
		// to ChannelConnectedTask.
		if (!channel.isSuccess()) {
			Logger.warn("NET", "mFuture cann't write.");
			throw new ConnectException("socket connection error.");
		}

		Session session = new SessionImpl(this);
		// PacketTransport sends only while isClosed() is true, so this mark is what lets packets
		// through on the new session.
		session.markClosed();
		session.setTimestamp(System.currentTimeMillis());
		SessionManager.getInstance().saveSession(session);
		long interval = System.currentTimeMillis() - startTime;
		Logger.verbose("NET", "NIOConnection-connect, Interval is : "
				+ interval);
	}

	@Override
	public final boolean isConnected() {
		// This reads the connect future, so it stays true after the peer drops the link; it turns
		// false only once close() clears channel.
		return (channel == null) ? false : channel.isSuccess();
	}

	public final void close() {
		Logger.info("NET", "NIOConnection : close");
		try {
			// If connect() never ran, channel is null; the exception is caught and printed, and
			// the finally block still clears the fields.
			channel.getChannel().close().awaitUninterruptibly();
			this.channelFactory.releaseExternalResources();
			this.bootstrap.releaseExternalResources();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// With bootstrap cleared, this instance cannot connect again; a new NIOConnection is
			// needed.
			channel = null;
			channelFactory = null;
			bootstrap = null;
		}
	}
}
