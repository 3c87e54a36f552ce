/*
 * Runnable that, when run, logs a warning and tells the handler's connection listener that the
 * connection was destroyed.
 */
package com.mivinex.lvban.common.tcpt.net;

import com.mivinex.lvban.common.logging.Logger;

final class ChannelClosedTask
  implements Runnable
{
  final TcpChannelHandler handler;

  ChannelClosedTask(TcpChannelHandler handler)
  {
    this.handler=handler;
  }
  
  @Override
  public final void run()
  {
    Logger.warn("NET", "TcpChannelHandler-channelClosed, connection destroyed");
    handler.connectionListener.connectionDestroyed();
  }
}
