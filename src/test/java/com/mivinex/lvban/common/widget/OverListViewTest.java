package com.mivinex.lvban.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OverListViewTest {
	private final int[] calls = new int[2];

	/** Presses at fromY, drags to toY and lets go. */
	private static void drag(OverListView view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, fromY + (toY - fromY) / 6, fromY + (toY - fromY) / 2, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[Math.min(i, 3)], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private void awaitCalls(int refreshes, int loads) throws InterruptedException {
		for (int i = 0; i < 200 && (calls[0] != refreshes || calls[1] != loads); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(refreshes, calls[0]);
		assertEquals(loads, calls[1]);
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OverListView view = new OverListView(activity, null);
		activity.setContentView(view);
		ShadowLooper.idleMainLooper();
		view.setCallback(new OverListCallback() {
			@Override
			public void onScrollStart() {
				calls[0]++;
			}

			@Override
			public void onScrollEnd() {
				calls[1]++;
			}
		});

		drag(view, 60, 400);
		awaitCalls(1, 0);
		view.setRefreshTime("12:00");

		drag(view, 400, 60);
		awaitCalls(1, 1);
		// with no more data a pull-up loads nothing
		view.setHasMore(false);
		drag(view, 400, 60);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		awaitCalls(1, 1);
	}
}
