/*
 * Slide button ids are separate bits, so they combine in one flags value and also identify clicks.
 */
package com.mivinex.lvban.common.widget;

import android.view.View;

public interface OnButtonClickListener {

	static final int SLIDE_NOTOP = 0x0001;
	static final int SLIDE_TOTOP = 0x0002;
	static final int SLIDE_DELETE = 0x0004;

	void onButtonClick(View v, int buttonId);
}
