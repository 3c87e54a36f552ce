/*
 * Row view that slides its content horizontally to reveal up to three action buttons by scrolling
 * itself. The owner must feed touch events to handleTouchEvent, which tracks drags, clamps the
 * scroll to 0..maxScroll and on release snaps open or closed with a Scroller animation that
 * computeScroll plays out. Button taps and state changes go to two optional listeners.
 */
package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.mivinex.lvban.DimenResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public final class SlideView extends LinearLayout implements View.OnClickListener {
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private LinearLayout contentLayout;
	private OnStateChangeListener stateListener;
	private OnButtonClickListener buttonListener;
	private Context context;
	private int lastX = 0;
	private int lastY = 0;
	private int buttonWidth;
	/**
	 * Widest scroll allowed, in pixels: one button width until setVisibleButtons sets it to button
	 * width times the number of shown buttons.
	 */
	private int maxScroll;
	public TextView noTopButton;
	public TextView toTopButton;
	public TextView deleteButton;

	public SlideView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		scroller = new Scroller(context);
		View.inflate(context, LayoutIds.slide_view_merge, this);
		contentLayout = (LinearLayout) findViewById(ViewIds.view_content);
		buttonWidth = getResources().getDimensionPixelSize(DimenResIds.item_slide_width);
		maxScroll = buttonWidth;
		noTopButton = (TextView) findViewById(ViewIds.slidebtn_no_top);
		toTopButton = (TextView) findViewById(ViewIds.slidebtn_to_top);
		deleteButton = (TextView) findViewById(ViewIds.slidebtn_delete);
		// 绑定事件
		noTopButton.setOnClickListener(this);
		toTopButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel, so closing from 240 px takes 720 ms; invalidate starts the
		// computeScroll loop.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	public final void close() {
		if (getScrollX() == 0) {
			return;
		}
		smoothScrollTo(0);
	}

	public final void setVisibleButtons(int flags) {
		maxScroll = 0;
		// Example: SLIDE_TOTOP | SLIDE_DELETE (6) shows two buttons, so maxScroll becomes twice
		// buttonWidth.
		if ((flags & OnButtonClickListener.SLIDE_NOTOP) != 0) {
			maxScroll += buttonWidth;
			noTopButton.setVisibility(View.VISIBLE);
		} else {
			noTopButton.setVisibility(View.GONE);
		}
		if ((flags & OnButtonClickListener.SLIDE_TOTOP) != 0) {
			maxScroll += buttonWidth;
			toTopButton.setVisibility(View.VISIBLE);
		} else {
			toTopButton.setVisibility(View.GONE);
		}
		if ((flags & OnButtonClickListener.SLIDE_DELETE) != 0) {
			maxScroll += buttonWidth;
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	public final void setItemId(long id) {
		// Each button carries the id as its tag, so a click handler can read it from the view it
		// gets.
		noTopButton.setTag(id);
		toTopButton.setTag(id);
		deleteButton.setTag(id);
	}

	public final void handleTouchEvent(MotionEvent event) {
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		int delta = 0;
		int x = getScrollX();
		// Obtained lazily, so a tracker comes back after onDetachedFromWindow recycles it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_UP:
			float velocityX = velocityTracker.getXVelocity();
			int destX = 0;
			// Velocities are pixels per 100 ms from the last MOVE. Opens when past half of
			// maxScroll or flung left faster than 200, but not on a right fling over 200: with
			// maxScroll 120, x 70 and no fling it opens; x 100 flung right at 250 closes.
			if ((x - maxScroll * 0.5 > 0 || velocityX < -200) && velocityX < 200) {
				destX = maxScroll;
			}
			smoothScrollTo(destX);
			if (stateListener != null) {
				stateListener.onStateChanged(this,
						(destX == 0) ? OnStateChangeListener.SLIDE_CLOSE : OnStateChangeListener.SLIDE_OPEN);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			delta = currentX - lastX;
			int deltaY = currentY - lastY;
			velocityTracker.computeCurrentVelocity(100);
			// Horizontal only when |dx| is at least twice |dy|: dx -10 with dy 4 gives 2 and
			// scrolls, with dy 6 gives -2 and is ignored.
			float diff = Math.abs(delta) - 2 * Math.abs(deltaY);
			// 横向移动才视为滑动
			if (diff >= 0) {
				// Dragging left makes delta negative and raises scrollX, revealing buttons; the
				// target is clamped to 0..maxScroll.
				int scrollTarget = x - delta;
				if (delta != 0) {
					if (scrollTarget < 0) {
						scrollTarget = 0;
					} else if (scrollTarget > maxScroll) {
						scrollTarget = maxScroll;
					}
					scrollTo(scrollTarget, 0);
				}
				if (stateListener != null) {
					stateListener.onStateChanged(this, OnStateChangeListener.SLIDE_TOUCH);
				}
			}
			break;
		default:
			break;
		}
		// Saved for every action, so the first MOVE measures from the DOWN position.
		lastX = currentX;
		lastY = currentY;
	}

	public final void addContent(View content) {
		contentLayout.addView(content);
	}

	public final void setOnButtonClickListener(OnButtonClickListener l) {
		buttonListener = l;
	}

	public final void setOnStateChangeListener(OnStateChangeListener l) {
		stateListener = l;
	}

	@Override
	public final void computeScroll() {
		// Called during drawing; while the Scroller runs it applies the next position and requests
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public final void onClick(View v) {
		if (buttonListener != null) {
			if (v.getId() == ViewIds.slidebtn_no_top) {
				buttonListener.onButtonClick(v, OnButtonClickListener.SLIDE_NOTOP);
			} else if (v.getId() == ViewIds.slidebtn_to_top) {
				buttonListener.onButtonClick(v, OnButtonClickListener.SLIDE_TOTOP);
			} else if (v.getId() == ViewIds.slidebtn_delete) {
				buttonListener.onButtonClick(v, OnButtonClickListener.SLIDE_DELETE);
			}
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
