package com.mivinex.lvban.common.tcpt.net;

/**
 * Runs portal on a pool thread; any failure is only printed.
 */
final class PortalTask
  implements Runnable
{
  @Override
  public final void run()
  {
    try
    {
    	TravelerClient.getInstance().portal();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
