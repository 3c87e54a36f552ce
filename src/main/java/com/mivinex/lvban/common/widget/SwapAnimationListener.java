/*
 * After a swap animation ends, swaps the two positions in DragGridView's item list, refreshes the
 * adapter, reports the move, and if a drag is still active makes the animated view the new hidden
 * drag view.
 */
package com.mivinex.lvban.common.widget;

import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.mivinex.lvban.common.logging.Logger;

import java.util.Collections;

final class SwapAnimationListener implements Animation.AnimationListener {
	final DragGridView dragGrid;
	private final View itemView;

	SwapAnimationListener(DragGridView dragview, View view) {
		this.dragGrid = dragview;
		this.itemView = view;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		Logger.info("DragGridView", "changeItem onAnimationEnd");
		this.itemView.clearAnimation();
		Collections.swap(this.dragGrid.items, this.dragGrid.lastPosition, this.dragGrid.movePosition);
		((BaseAdapter) this.dragGrid.getAdapter()).notifyDataSetChanged();
		if (this.dragGrid.dragListener != null) {
			// Reported before lastPosition is updated: with last 2 and move 5 the listener gets
			// (2, 5), then lastPosition becomes 5 for the next swap.
			this.dragGrid.dragListener.onScrolled(this.dragGrid.lastPosition, this.dragGrid.movePosition);
		}
		if (this.dragGrid.dragView != null) {
			this.dragGrid.dragView.setVisibility(View.VISIBLE);
			this.itemView.setVisibility(View.INVISIBLE);
			this.dragGrid.dragView = this.itemView;
			this.dragGrid.lastPosition = this.dragGrid.movePosition;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
	}

	@Override
	public final void onAnimationStart(Animation a) {
	}
}
