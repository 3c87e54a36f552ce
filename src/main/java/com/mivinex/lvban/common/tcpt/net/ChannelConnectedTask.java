/*
 * Runnable that, when run, logs a warning and calls connectionDestroyed on the handler's
 * connection listener, the same path the closed-channel task takes.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

final class ChannelConnectedTask
  implements Runnable
{
  final TcpChannelHandler handler;

  ChannelConnectedTask(TcpChannelHandler handler)
  {
    this.handler=handler;
  }
  
  @Override
  public final void run()
  {
    Logger.warn("NET", "TcpChannelHandler-channelConnected, connection destroyed");
    handler.connectionListener.connectionDestroyed();
  }
}
