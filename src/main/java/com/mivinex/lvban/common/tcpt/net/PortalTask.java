package com.mivinex.lvban.common.tcpt.net;

/**
 * Runs portal2 on a pool thread; any failure is only printed.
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
  }
}
