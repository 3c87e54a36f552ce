/*
 * Draws a vertical index strip of 28 labels, GPS, hot cities and A to Z, evenly spaced down the
 * view. Each touch maps its y position to a label index, shows that label in the floating hint
 * view, and asks the list's SectionIndexer for the position to scroll to. setHintView and
 * setListView must both be called before the first touch. setListView needs the ListView to
 * already have an adapter that is wrapped with a header and that wraps a RegionAdapter.
 */
package com.mivinex.lvban.module.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 城市列表右侧定位条
 */
public class SideBar extends View {
	private String[] letters = null;
	private SectionIndexer sectionIndexer = null;
	private ListView listView = null;
	private TextView hintView = null;
	private Paint paint = null;

	public SideBar(Context context) {
		super(context);
		initLettersAndPaint();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLettersAndPaint();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLettersAndPaint();
	}

	/**
	 * 初始化索引文字和画笔
	 */
	private void initLettersAndPaint() {
		// Each index is the section number sent to getPositionForSection. 0 is the location row, 1
		// is the hot section, and 2 to 27 are the letters.
		letters = new String[28];
		letters[0] = "GPS";
		letters[1] = "热门";
		letters[2] = "A";
		letters[3] = "B";
		letters[4] = "C";
		letters[5] = "D";
		letters[6] = "E";
		letters[7] = "F";
		letters[8] = "G";
		letters[9] = "H";
		letters[10] = "I";
		letters[11] = "J";
		letters[12] = "K";
		letters[13] = "L";
		letters[14] = "M";
		letters[15] = "N";
		letters[16] = "O";
		letters[17] = "P";
		letters[18] = "Q";
		letters[19] = "R";
		letters[20] = "S";
		letters[21] = "T";
		letters[22] = "U";
		letters[23] = "V";
		letters[24] = "W";
		letters[25] = "X";
		letters[26] = "Y";
		letters[27] = "Z";
		// The paint is created only once; onDraw later changes its text size.
		if (paint == null) {
			paint = new Paint();
			paint.setColor(0xFFFFFFFF);
			paint.setTextSize(16);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setFakeBoldText(false);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	public final void setListView(ListView listView) {
		this.listView = listView;
		HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
				.getAdapter();
		// These casts require a header-wrapped adapter around a RegionAdapter, which is the setup
		// RegionActivity makes in onCreate and onResume.
		sectionIndexer = (RegionAdapter) headerAdapter.getWrappedAdapter();
	}

	public final void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the horizontal center; with centered alignment, each label is drawn centered on
		// it.
		final int endX = getMeasuredWidth() / 2;
		if (letters.length > 0) {
			// The height is divided as integers before conversion. Example: a height of 560 gives
			// 20 per label and keeps size 16; 1120 gives 40 and size 28; 392 gives 14 and size 12.
			final float each = getMeasuredHeight() / letters.length;
			if (each > 30f)
				paint.setTextSize(each - 12f);
			else if (each < 16f)
				paint.setTextSize(each - 2f);
			for (int i = 0; i < letters.length; i++)
				canvas.drawText(String.valueOf(letters[i]), endX,
						(i + 1) * each, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Example: y 100 on a 560-pixel view gives slots of 20, so index 5, which is "D".
		int index = (int) event.getY()
				/ (this.getMeasuredHeight() / letters.length);
		// Clamping keeps drags above or below the strip on the first or last label.
		if (index >= letters.length)
			index = letters.length - 1;
		else if (index < 0)
			index = 0;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE) {
			hintView.setVisibility(View.VISIBLE);
			if (index == 0) {
				hintView.setText("我的位置");
				hintView.setTextSize(16);
			} else if (index == 1) {
				hintView.setText("热门城市");
				hintView.setTextSize(16);
			} else {
				hintView.setText(String.valueOf(letters[index]));
				hintView.setTextSize(34f);
			}
			// Fallback used if setListView has not set the indexer.
			if (sectionIndexer == null)
				sectionIndexer = (SectionIndexer) listView.getAdapter();

			int position = sectionIndexer.getPositionForSection(index);

			// A section with no rows leaves the list where it is but still consumes the touch.
			if (position == ListView.INVALID_POSITION)
				return true;

			listView.setSelection(position);
		} else {
			// Any action other than down or move, such as up, hides the hint.
			hintView.setVisibility(View.INVISIBLE);
		}
		// Every event is consumed, so the strip keeps receiving the whole gesture.
		return true;
	}
}
