/*
 * Runnable that delivers one packet on a pool thread through a fresh DeliverHelper; the returned
 * request id is dropped, and any exception is only printed.
 */
package com.mivinex.lvban.common.tcpt.net;

final class DeliverTask
  implements Runnable
{
  private final Packet packet;
  final PacketSender helper;

  DeliverTask(PacketSender helper, Packet packet)
  {
    this.helper=helper;
    this.packet=packet;
  }
  @Override
  public final void run()
  {
    PacketSender localPacketSender = helper;
   Packet localPacket = packet;
    try
    {
      DeliverHelper localDeliverHelper = new DeliverHelper();
      localDeliverHelper.deliver(localPacket);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
