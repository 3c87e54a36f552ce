package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.exception.ConnectException;

import org.jboss.netty.channel.ar;

/**
 * Contract NettyConnector relies on: connect with the given codec pieces, send messages or
 * packets, and report connected state.
 */
public abstract interface Connection
{
  public abstract void connect(ar handler, org.jboss.netty.c.a.a.a decoder, org.jboss.netty.c.a.b.a encoder)
    throws ConnectException;

  public abstract void send(Object message);

  public abstract void send(Packet packet);
  
  public abstract boolean isConnected();
}
