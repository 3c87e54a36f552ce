/*
 * Pages its children horizontally. onMeasure gives every child the layout's own size specs,
 * onLayout places visible children side by side, and the current page is shown by setting scrollX
 * to page times width. Touch drags move scrollX directly; on release, a fling or the nearest page
 * decides where snapToPage animates to. The Scroller performs that animation, and computeScroll
 * drives it frame by frame. onInterceptTouchEvent takes the gesture from children once the finger
 * has moved past the touch slop horizontally. Actions are compared as raw numbers without masking,
 * so multi-touch pointer actions match no case.
 */
package com.mivinex.lvban.emotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    private Scroller scroller;
    private int currentPage = 0;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int touchState = TOUCH_STATE_REST;
    private float lastX;
    private float lastY;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Pixels per second, since velocity is computed over 1000 ms; a faster release moves exactly
     * one page.
     */
    private static final int SNAP_VELOCITY = 600;
    private int initialPage = 0;
    private PageListener listener;

    public ScrollLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScrollLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        scroller = new Scroller(context);
        currentPage = initialPage;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void snapToPage(int whichPage) {
        // Clamps the target to the existing pages, and nothing happens if the layout is already
        // aligned. Duration is 2 ms per pixel: with width 480 and scrollX 100, page 1 gives delta
        // 380 and 760 ms.
        whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        if (getScrollX() != getWidth() * whichPage) {
            int delta = getWidth() * whichPage - getScrollX();
            int duration = Math.abs(delta) * 2;
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            currentPage = whichPage;
            if (listener != null) {
                // 监听接口未定义回调方法，仅保留页数查询
                getChildCount();
            }
            invalidate();
        }
    }

    public final void notifyPageChanged() {
        if (listener != null) {
            // 监听接口未定义回调方法，仅保留页数查询
            getChildCount();
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step scrolls to the Scroller's position and requests another
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldInterceptMove = true;
        int action = event.getAction();
        // While already scrolling, a move is intercepted at once without further checks.
        if ((action != 2) || (touchState == TOUCH_STATE_REST)) {
            float x = event.getX();
            float y = event.getY();
            switch (action) {
                case 0: // ACTION_DOWN
                    lastX = x;
                    lastY = y;
                    // If a snap animation is still running, the down is intercepted immediately,
                    // so a touch can catch the moving page.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    break;
                case 2: // ACTION_MOVE
                    // lastX is not updated on moves here, so the distance is measured from the
                    // down point and only horizontal travel counts.
                    int distanceX = (int) Math.abs(lastX - x);
                    if (distanceX > touchSlop) {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                    break;
                case 1: // ACTION_UP
                case 3: // ACTION_CANCEL
                    touchState = TOUCH_STATE_REST;
                    break;
                default:
                    break;
            }
            shouldInterceptMove = touchState != TOUCH_STATE_REST;
        }
        return shouldInterceptMove;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the layout's bounds change; each sits at top 0 with its
        // measured size.
        if (changed) {
            int childLeft = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0, childLeft + childWidth,
                            childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns scrollX to the current page after a size change, so the page is not left
        // part-way scrolled.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        // Lazily obtained here and recycled on ACTION_UP.
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        event.getY();
        switch (action) {
            case 0: // ACTION_DOWN
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case 2: // ACTION_MOVE
                // The first move after an intercept scrolls by the full distance from the down
                // point, since lastX was last set there. scrollBy is not clamped, so a drag can
                // pass the first or last page until release snaps back.
                int distanceX = (int) (lastX - x);
                lastX = x;
                scrollBy(distanceX, 0);
                break;
            case 1: // ACTION_UP
                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                // Positive velocity is a rightward finger swipe and goes back one page; negative
                // velocity goes forward.
                if ((velocityX > SNAP_VELOCITY) && (currentPage > 0)) {
                    snapToPage(currentPage - 1);
                } else if ((velocityX < -SNAP_VELOCITY) && (currentPage < getChildCount() - 1)) {
                    snapToPage(currentPage + 1);
                } else {
                    final int width = getWidth();
                    // Nearest page by rounding: with width 480, scrollX 700 gives (700 + 240) /
                    // 480 = 1, and scrollX 730 gives 2.
                    snapToPage((getScrollX() + width / 2) / width);
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
            case 3: // ACTION_CANCEL
                touchState = TOUCH_STATE_REST;
                break;
        }
        // Consumes every event so that later moves and the release keep arriving here.
        return true;
    }
}
