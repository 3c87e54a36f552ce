/*
 * Empty marker interface; TravelerClient keeps one instance of it in sInterfaceListener.
 */
package com.mivinex.lvban.common.tcpt.net;

public abstract interface ClientCallback
{
}
