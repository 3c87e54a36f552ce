/*
 * Timer task that logs DragGridView's target position, then calls DragGridView.changeItem; on a
 * java.util.Timer it runs on that timer's thread.
 */
package com.mivinex.lvban.common.widget;

import com.mivinex.lvban.common.logging.Logger;

import java.util.TimerTask;

final class DragMoveTask extends TimerTask {
	final DragGridView dragGrid;

	DragMoveTask(DragGridView dragview) {
		this.dragGrid = dragview;
	}

	@Override
	public final void run() {
		Logger.info("DragGridView", "move to position " + dragGrid.movePosition);
		DragGridView.changeItem(this.dragGrid);
	}
}
