/*
 * Callback handed to GifView through GifDialog.showGif; it receives a frame index.
 */
package com.mivinex.lvban.common.widget;

public interface GifListener
{
	public abstract void onFrameChanged(int frameIndex);
}
