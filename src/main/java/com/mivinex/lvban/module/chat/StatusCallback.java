/*
 * Callback for contact updates, each carrying an int and a long.
 */
package com.mivinex.lvban.module.chat;

interface StatusCallback
{
  public void onContactUpdate(int paramInt, long paramLong);
}
