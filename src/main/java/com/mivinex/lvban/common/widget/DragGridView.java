/*
 * A grid that lets one cell be dragged over the others. While canDrag is true it behaves as a
 * plain GridView. beginDrag clears the flag, and from then on every touch is intercepted and the
 * cell's snapshot bitmap is painted under the finger in draw. Moves are hit-tested against
 * itemRects to pick movePosition. dragView, dragBitmap, itemRects and the offsets must be set
 * before beginDrag, because the drag path reads them without null checks. Lifting or cancelling
 * shows the cell again, recycles the bitmap and calls the listener's onFinish.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.mivinex.lvban.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DragGridView extends GridView {
	ScrollCallback dragListener;
	List<?> items = new ArrayList<Object>();
	Bitmap dragBitmap;
	Rect itemRects[];
	View dragView;
	boolean canDrag = true;
	private Timer scrollTimer;
	int touchX;
	int touchY;
	int offsetX;
	int offsetY;
	int lastPosition;
	int movePosition;
	
	public DragGridView(Context context) {
		super(context);
		
		this.initListeners();
	}
	
	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initListeners();
	}
	
	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.initListeners();
	}

	/**
	 * Snapshots a view through its drawing cache. Caching is forced on with a transparent
	 * background, and a cache built with another background color is discarded so it gets rebuilt.
	 * The cache is copied with createBitmap because it is destroyed right after. The saved cache
	 * settings are restored once the copy exists, and a null cache yields null.
	 */
	static Bitmap createDragBitmap(View view) {
		view.clearFocus();
		view.setPressed(false);
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
		int cacheBackgroundColor = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
		if (cacheBackgroundColor != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Bitmap bitmap;
		if (cache == null) {
			bitmap = null;
		} else {
			bitmap = Bitmap.createBitmap(cache);
			view.destroyDrawingCache();
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(cacheBackgroundColor);
		}
		return bitmap;
	}

	private void initListeners() {
		
		OnItemLongClickListener longClickListener = new DragStartListener(this);
		this.setOnItemLongClickListener(longClickListener);
	}

	/**
	 * Acts only during a drag and only for a movePosition inside items. It slides the child at
	 * movePosition toward dragView's place: with dragView at left 300 and the child at left 100,
	 * the x delta is 200. setFillAfter holds the end position, and SwapAnimationListener receives
	 * the animation's events.
	 */
	static void changeItem(DragGridView view) {
		Logger.debug("DragGridView", "changeItem start");
		if (!view.canDrag) {
			if (view.movePosition >= view.items.size()) {
				Logger.warn("DragGridView", "changeItem movPosition >= items.size()");
			} else {
				View changeView;
				// on API 10 and below the child index is counted from the end
				if (Build.VERSION.SDK_INT > 10) {
					changeView = view.getChildAt(view.movePosition);
				} else {
					changeView = view.getChildAt(view.getChildCount() - view.movePosition - 1);
				}
				// getChildAt yields null when the index is outside the current children, and that
				// case is logged and skipped.
				if (changeView == null) {
					Logger.debug("DragGridView", "changeItem changeView == null");
				} else {
					TranslateAnimation animation = new TranslateAnimation(0.0F,
							view.dragView.getLeft() - changeView.getLeft(),
							0.0F, view.dragView.getTop() - changeView.getTop());
					animation.setFillAfter(true);
					animation.setDuration(200L);
					changeView.setAnimation(animation);
					animation.setAnimationListener(new SwapAnimationListener(view, changeView));
					Logger.debug("DragGridView", "changeItem end");
				}
			}
		}
	}

	static void beginDrag(DragGridView view) {
		view.canDrag = false;
	}
	
	public final void setDragListener(ScrollCallback listener) {
		this.dragListener = listener;
	}
	
	public final void setItems(List<?> items) {
		if (items != null) {
			this.items = items;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (dragBitmap != null && !dragBitmap.isRecycled()) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}

	/**
	 * Records the touch point on every event so that draw and the move logic use the latest
	 * position. Returning true during a drag sends the rest of the gesture to onTouchEvent instead
	 * of the child cells.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		touchX = (int)ev.getX();
		touchY = (int)ev.getY();
		
		return canDrag ? super.onInterceptTouchEvent(ev) : true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		touchX = (int)ev.getX();
		touchY = (int)ev.getY();

		if (canDrag) {
			return super.onTouchEvent(ev);
		} else {
			final int action = ev.getAction();

			switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Ends the drag. The dragged cell is made visible again, and canDrag returns to
				// true so the next gesture reaches GridView. invalidate then repaints without the
				// bitmap, because draw skips a recycled one.
				dragView.setVisibility(View.VISIBLE);
				dragView = null;
				canDrag = true;

				if (dragBitmap != null && !dragBitmap.isRecycled()) {
					dragBitmap.recycle();
				}
				
				invalidate();

				if (dragListener != null) {
					dragListener.onFinish();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				
				// Hit-tests the centre of the floating image, not the finger: touch x 250 with
				// offset 50 and a cell width of 100 gives left 200 and centre x 250. Edges count
				// as inside, and the loop keeps scanning after a match, so on a shared border the
				// higher index wins.
				final int left = touchX - offsetX;
				final int top = touchY - offsetY;
				int x = left + (dragView.getWidth() / 2);
				int y = top + (dragView.getHeight() / 2);
				for (int i = 0; i < itemRects.length; i++) {
					if (movePosition != i) {
						Rect r = itemRects[i];
						if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
							movePosition = i;

							// DragMoveTask runs 200 ms after the last change of movePosition.
							// Entering another cell first cancels the pending timer.
							if (scrollTimer != null) {
								scrollTimer.cancel();
								scrollTimer = null;
							}
							scrollTimer = new Timer();
							scrollTimer.schedule(new DragMoveTask(this), 200L);
						}
					}
				}

				invalidate();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
