/*
 * Callback that receives scroll offsets on both axes, plus reset and finish notices.
 */
package com.mivinex.lvban.common.widget;

public interface ScrollCallback
{
	public abstract void onScrolled(int offsetX, int offsetY);
	public abstract void onReset();
	public abstract void onFinish();
}
