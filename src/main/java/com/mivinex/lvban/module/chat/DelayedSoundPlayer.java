/*
 * Plays a SoundPool sound off the UI thread.
 */
package com.mivinex.lvban.module.chat;

import android.content.Context;

final class DelayedSoundPlayer implements Runnable {

	final AudioHelper owner;
	private final Context context;

	DelayedSoundPlayer(AudioHelper paramAudioHelper, Context paramContext) {
		owner = paramAudioHelper;
		context = paramContext;
	}

	public final void run() {
		// SoundPool.load returns before loading completes, so the 250 ms sleep gives it time
		// before play; an interrupted sleep is logged and play still runs.
		int soundid = owner.soundPool.load(context, AudioHelper.TYPE_21, 0);
		try {
			Thread.sleep(250L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Full left and right volume, priority 0, no loop, normal rate.
		owner.soundPool.play(soundid, 1.0F, 1.0F, 0, 0, 1.0F);
	}
}
