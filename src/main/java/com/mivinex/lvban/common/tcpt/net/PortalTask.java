package com.mivinex.lvban.common.tcpt.net;

/**
 * Runs portal2 on a pool thread; any failure is printed, and a connect that did not succeed is
 * retried by the reconnect thread.
 */
final class PortalTask
  implements Runnable
{
  @Override
  public final void run()
  {
    try
    {
    	TravelerClient.getInstance().portal2();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (!TravelerClient.sStarted.get())
      TravelerClient.getInstance().restart(null);
  }
}
