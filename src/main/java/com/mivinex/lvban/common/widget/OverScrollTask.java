package com.mivinex.lvban.common.widget;

import android.os.AsyncTask;

final class OverScrollTask extends AsyncTask {

	/** OverListView */
	final OverListView listView;

	/** constructor */
	OverScrollTask(OverListView lv) {
		listView = lv;
	}

	/**
	 * Runs on a worker thread and lowers scrollOffset by scrollStep every 20 ms. Returns 31 on
	 * reaching targetOffset, and 30 on reaching zero, on interruption or on cancel.
	 */
	private Integer animateScroll() {

		// step the offset back until it reaches its stop position
		while (true) {
			// For example, offset 100 with step 30 goes to 70, 40 and 10, then is clamped to 0 or
			// the target.
			listView.scrollOffset -= listView.scrollStep;

			if (listView.stopAtTarget) {

				// stop at the target offset
				if (listView.scrollOffset <= listView.targetOffset) {

					listView.scrollOffset = listView.targetOffset;
					return 31;
				}
				// Each publishProgress applies the current offset on the UI thread.
				this.publishProgress();

			} else {

				// stop at zero
				if (listView.scrollOffset <= 0) {

					listView.scrollOffset = 0;
					break;
				}
				this.publishProgress();
			}

			// sleep 20 ms
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

			// stop when the list asks to cancel
			if (listView.scrollCanceled) {
				return 30;
			}
		}

		return 30;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.animateScroll();
	}

	@Override
	protected void onPostExecute(Object result) {
		switch ((Integer) result) {
		case 30: // stopped at zero or canceled
			OverListView.access$1300(listView, listView.finalOffset);
			break;
		case 31: // reached the target offset
			// Case 31 falls through to default, which only breaks.
			OverListView.access$1200(listView);
		default:
			break;
		}

	}

	@Override
	protected void onProgressUpdate(Object... values) {
		OverListView.access$1300(listView, listView.scrollOffset);
	}
}
