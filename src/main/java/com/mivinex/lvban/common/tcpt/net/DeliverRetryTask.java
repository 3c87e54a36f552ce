/*
 * Runnable that reconnects the client if the background service is running, and otherwise tries to
 * start that service.
 */
package com.mivinex.lvban.common.tcpt.net;

final class DeliverRetryTask
  implements Runnable
{
  final DeliverHelper helper;

  DeliverRetryTask(DeliverHelper helper)
  {
    this.helper=helper;
  }
  @Override
  public final void run()
  {
    if (TravelerClient.getInstance().isServiceRunning())
    {
      TravelerClient.getInstance().reconnect();
    }
    else
    {
      TravelerClient.getInstance().startLvbanService();
    }
  }
}
