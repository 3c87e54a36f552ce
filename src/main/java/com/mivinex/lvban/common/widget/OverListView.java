package com.mivinex.lvban.common.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

/**
 * A ListView with a pull-down header and a pull-up footer beside it (not ListView header/footer
 * views, so list positions stay raw). Pulling the header past its height and letting go refreshes
 * (OverListCallback.onScrollStart); pulling the footer past its height at the end of the list
 * loads more (onScrollEnd). OverListFlingTask moves the header, OverScrollTask the footer.
 */
public class OverListView extends LinearLayout {
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_BUSY = 3;

	// header animation, read and written by OverListFlingTask
	volatile int offsetY;
	volatile int step;
	volatile int minOffset;
	volatile boolean reverse;
	volatile boolean stopRequested;

	// footer animation, read and written by OverScrollTask
	volatile int scrollOffset;
	volatile int scrollStep;
	volatile int targetOffset;
	volatile int finalOffset;
	volatile boolean stopAtTarget;
	volatile boolean scrollCanceled;

	private final ListView listView;
	private final View header;
	private final View footer;
	private final ImageView headerArrow;
	private final TextView headerText;
	private final TextView headerDate;
	private final View headerLoading;
	private final ImageView footerArrow;
	private final TextView footerText;
	private final View footerLoading;
	private final int headerHeight;
	private final int footerHeight;
	private final int touchSlop;

	private int headerState = STATE_IDLE;
	private int footerState = STATE_IDLE;
	/** Written by MatchLoadTask from a worker thread, so it is only a flag. */
	private volatile boolean loadMoreEnabled = true;
	private OverListCallback callback;
	private OverListFlingTask flingTask;
	private OverScrollTask scrollTask;
	private float downY;
	/** 0 no drag, 1 dragging the header, 2 dragging the footer. */
	private int dragMode;

	public OverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.overlistview, this, true);
		header = findViewById(ViewIds.header);
		listView = (ListView) findViewById(ViewIds.listview);
		footer = findViewById(ViewIds.footer);
		// header and footer may be empty holders for their own layouts
		if (header.findViewById(ViewIds.overlist_header_arrow) == null) {
			inflater.inflate(LayoutIds.overlistview_header, (ViewGroup) header, true);
		}
		if (footer.findViewById(ViewIds.overlist_footer_arrow) == null) {
			inflater.inflate(LayoutIds.overlistview_footer, (ViewGroup) footer, true);
		}
		headerArrow = (ImageView) header.findViewById(ViewIds.overlist_header_arrow);
		headerText = (TextView) header.findViewById(ViewIds.overlist_header_text);
		headerDate = (TextView) header.findViewById(ViewIds.overlist_header_date);
		headerLoading = header.findViewById(ViewIds.overlist_header_loading);
		footerArrow = (ImageView) footer.findViewById(ViewIds.overlist_footer_arrow);
		footerText = (TextView) footer.findViewById(ViewIds.overlsit_footer_text);
		footerLoading = footer.findViewById(ViewIds.overlsit_footer_loading);
		// the list takes the room left between header and footer
		if (listView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
		}
		headerHeight = measureHeight(header);
		footerHeight = measureHeight(footer);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateHeader(STATE_IDLE);
		updateFooter(STATE_IDLE);
		setHeaderOffset(0);
		setFooterOffset(0);
	}

	private static int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	public ListView getListView() {
		return listView;
	}

	public void setCallback(OverListCallback callback) {
		this.callback = callback;
	}

	/** Ends a refresh: shows the time of this update and hides the header. */
	public void setRefreshTime(String time) {
		headerDate.setText("最后更新：" + time);
		if (headerState != STATE_IDLE || offsetY > 0) {
			updateHeader(STATE_IDLE);
			startHeaderAnimation(false, 0);
		}
	}

	/** Ends a load-more, hides the footer, and allows the next one only if more exists. */
	public void setHasMore(boolean hasMore) {
		loadMoreEnabled = hasMore;
		if (footerState != STATE_IDLE || scrollOffset > 0) {
			updateFooter(STATE_IDLE);
			startFooterAnimation(false, 0);
		}
	}

	/** Only sets the flag (callers may be off the UI thread). */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	/** OverListFlingTask: apply a header offset. */
	static void access$900(OverListView view, int offset) {
		view.setHeaderOffset(offset);
	}

	/** OverListFlingTask: the header reached its full height after a release: refresh. */
	static void access$800(OverListView view) {
		view.setHeaderOffset(view.offsetY);
		view.updateHeader(STATE_BUSY);
		if (view.callback != null) {
			view.callback.onScrollStart();
		}
	}

	/** OverScrollTask: apply a footer offset. */
	static void access$1300(OverListView view, int offset) {
		view.setFooterOffset(offset);
	}

	/** OverScrollTask: the footer reached its full height after a release: load more. */
	static void access$1200(OverListView view) {
		view.setFooterOffset(view.scrollOffset);
		view.updateFooter(STATE_BUSY);
		if (view.callback != null) {
			view.callback.onScrollEnd();
		}
	}

	private void setHeaderOffset(int offset) {
		offsetY = offset;
		MarginLayoutParams lp = (MarginLayoutParams) header.getLayoutParams();
		lp.topMargin = offset - headerHeight;
		header.setLayoutParams(lp);
	}

	private void setFooterOffset(int offset) {
		scrollOffset = offset;
		MarginLayoutParams lp = (MarginLayoutParams) footer.getLayoutParams();
		lp.bottomMargin = offset - footerHeight;
		footer.setLayoutParams(lp);
	}

	private void updateHeader(int state) {
		headerState = state;
		headerArrow.setVisibility(state == STATE_BUSY ? View.GONE : View.VISIBLE);
		headerLoading.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
		headerArrow.setImageResource(state == STATE_RELEASE ? DrawableResources.z_arrow_up
				: DrawableResources.z_arrow_down);
		headerText.setText(state == STATE_BUSY ? "正在刷新..."
				: state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
	}

	private void updateFooter(int state) {
		footerState = state;
		footerArrow.setVisibility(state == STATE_BUSY ? View.GONE : View.VISIBLE);
		footerLoading.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
		footerArrow.setImageResource(state == STATE_RELEASE ? DrawableResources.z_arrow_down
				: DrawableResources.z_arrow_up);
		footerText.setText(state == STATE_BUSY ? "正在加载..."
				: state == STATE_RELEASE ? "松开加载更多" : "上拉加载更多");
	}

	/** Moves the header from offsetY down to 0, or with toFull down to its full height. */
	private void startHeaderAnimation(boolean toFull, int min) {
		if (flingTask != null) {
			flingTask.cancel(true);
		}
		reverse = toFull;
		minOffset = min;
		step = Math.max(4, offsetY / 8);
		stopRequested = false;
		flingTask = new OverListFlingTask(this);
		flingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Moves the footer from scrollOffset down to finalOffset, or with toTarget to target. */
	private void startFooterAnimation(boolean toTarget, int target) {
		if (scrollTask != null) {
			scrollTask.cancel(true);
		}
		stopAtTarget = toTarget;
		targetOffset = target;
		finalOffset = 0;
		scrollStep = Math.max(4, scrollOffset / 8);
		scrollCanceled = false;
		scrollTask = new OverScrollTask(this);
		scrollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private boolean isAtTop() {
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
	}

	private boolean isAtBottom() {
		int children = listView.getChildCount();
		if (children == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(children - 1).getBottom()
						<= listView.getHeight() - listView.getListPaddingBottom();
	}

	/** Starts a drag once the finger has moved past the slop where a pull may begin. */
	private boolean startDrag(float y) {
		float dy = y - downY;
		if (headerState != STATE_IDLE || footerState != STATE_IDLE) {
			return false;
		}
		if (dy > touchSlop && isAtTop()) {
			dragMode = 1;
		} else if (dy < -touchSlop && loadMoreEnabled && isAtBottom()) {
			dragMode = 2;
		}
		return dragMode != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == 0 && startDrag(ev.getY())) {
				return true;
			}
			break;
		default:
			break;
		}
		return dragMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragMode = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == 0 && !startDrag(ev.getY())) {
				return true;
			}
			// half the finger's travel, so the pull feels heavy
			int pulled = (int) Math.abs(ev.getY() - downY) / 2;
			if (dragMode == 1) {
				setHeaderOffset(ev.getY() > downY ? pulled : 0);
				updateHeader(offsetY >= headerHeight ? STATE_RELEASE : STATE_PULL);
			} else {
				setFooterOffset(ev.getY() < downY ? pulled : 0);
				updateFooter(scrollOffset >= footerHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragMode == 1) {
				if (headerState == STATE_RELEASE) {
					startHeaderAnimation(true, headerHeight);
				} else {
					updateHeader(STATE_IDLE);
					startHeaderAnimation(false, 0);
				}
			} else if (dragMode == 2) {
				if (footerState == STATE_RELEASE) {
					startFooterAnimation(true, footerHeight);
				} else {
					updateFooter(STATE_IDLE);
					startFooterAnimation(false, 0);
				}
			}
			dragMode = 0;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopRequested = true;
		scrollCanceled = true;
		super.onDetachedFromWindow();
	}
}
