/*
 * SlideView passes itself and one of these states: being dragged, opened, or closed.
 */
package com.mivinex.lvban.common.widget;

import android.view.View;

public interface OnStateChangeListener {

	static final int SLIDE_TOUCH = 1;
	static final int SLIDE_OPEN = 2;
	static final int SLIDE_CLOSE = 0;

	void onStateChanged(View v, int state);
}
