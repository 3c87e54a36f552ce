/*
 * Contract for a connection that is opened with a Netty handler, frame decoder and one-to-one
 * encoder, then sends objects or packets and reports whether it is connected.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.tcpt.net.exception.ConnectException;

import org.jboss.netty.channel.SimpleChannelHandler;

public abstract interface Connection
{
  public abstract void connect(SimpleChannelHandler handler, org.jboss.netty.handler.codec.frame.FrameDecoder decoder, org.jboss.netty.handler.codec.oneone.OneToOneEncoder encoder)
    throws ConnectException;

  public abstract void send(Object message);

  public abstract void send(Packet packet);
  
  public abstract boolean isConnected();
}
