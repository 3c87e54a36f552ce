/*
 * Runnable that, when run, reports an expired session to the handler's connection listener.
 */
package com.mivinex.lvban.common.tcpt.net;

final class ChannelStopTask
  implements Runnable
{
  final TcpChannelHandler handler;

  ChannelStopTask(TcpChannelHandler handler)
  {
    this.handler=handler;
  }
  
  @Override
  public final void run()
  {
    handler.connectionListener.sessionExpired();
  }
}
