/*
 * Starts a drag when a grid item is long-pressed: it records the start position, hides the pressed
 * item, takes its drag bitmap, and precomputes a hit rectangle for each adapter item from the
 * pressed item's size.
 */
package com.mivinex.lvban.common.widget;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.mivinex.lvban.common.logging.Logger;

final class DragStartListener implements AdapterView.OnItemLongClickListener {
	final DragGridView dragGrid;

	DragStartListener(DragGridView dragview) {
		this.dragGrid = dragview;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DragGridView.beginDrag(this.dragGrid);
		this.dragGrid.lastPosition = position;
		this.dragGrid.movePosition = position;
		this.dragGrid.dragView = view;
		this.dragGrid.dragView.setVisibility(View.INVISIBLE);
		this.dragGrid.dragBitmap = DragGridView.createDragBitmap(view);
		// Columns per row by integer division: a 720 px grid with 240 px items gives 3, so
		// position 4 sits at column 1, row 1, with origin (240, item height).
		int vpc = this.dragGrid.getWidth() / view.getWidth();
		int px = position % vpc;
		int py = position / vpc;
		int x = view.getWidth() * px;
		int y = view.getHeight() * py;
		// Touch position relative to the pressed item's computed top-left corner.
		this.dragGrid.offsetX = this.dragGrid.touchX - x;
		this.dragGrid.offsetY = this.dragGrid.touchY - y;
		int count = this.dragGrid.getAdapter().getCount();
		Logger.debug("DragGridView", "onitemlongclick count:" + count);
		this.dragGrid.itemRects = new Rect[count];
		int px2;
		int py2;
		// Every cell is assumed to have the pressed view's size, with no spacing, counted from the
		// grid's top-left.
		for (int c = 0; c < count; c++) {
			px2 = c % vpc;
			py2 = c / vpc;
			int x2 = view.getWidth() * px2;
			int y2 = view.getHeight() * py2;
			this.dragGrid.itemRects[c] = new Rect(x2, y2, x2 + view.getWidth(), y2 + view.getHeight());
			Logger.debug("DragGridView", "onitemlongclick rect:" + c + "," + this.dragGrid.itemRects[c].toString());
		}
		if (this.dragGrid.dragListener != null) {
			this.dragGrid.dragListener.onReset();
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
