/*
 * Binds career cursor rows, giving each an icon looked up by career_id and a radio mark that shows
 * as selected only for the activity's current selection.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.ViewIds;

final class CareerListAdapter extends SimpleCursorAdapter {

	final CareerActivity activity;

	public CareerListAdapter(CareerActivity the,
			Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		activity = the;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		ImageView imageView = (ImageView) view.findViewById(ViewIds.iv_career);
		TextView textView = (TextView) view.findViewById(ViewIds.tv_career);
		
		long careerId = cursor.getLong(cursor.getColumnIndex("career_id"));

		Drawable drawable = activity.careerManager
				.getDrawable(careerId);

		imageView.setImageDrawable(drawable);

		// Every bind first resets the plain radio mark, because a recycled view may still show
		// another row's selected mark.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				DrawableResources.img_radio, 0);
		
		// Selection is matched by careerId. With no selection, every row stays unselected.
		if (activity.selected != null &&
				activity.selected.careerId == careerId) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					DrawableResources.img_radio_selected, 0);
		}
	}

}
