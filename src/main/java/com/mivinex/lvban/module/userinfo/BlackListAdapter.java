/*
 * Binds blacklist cursor rows to list items, showing each blocked user's avatar and block time.
 * Taps on a row's three action buttons become codes 0, 1 and 2, sent to one shared
 * BlackListAction. The view holder is built once per view and cached in its tag. Each button's tag
 * points at the row's op layer, so a tap can hide that layer.
 */
package com.mivinex.lvban.module.userinfo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;

final class BlackListAdapter extends SimpleCursorAdapter implements
		View.OnClickListener {

	final BlackListActivity activity;

	public BlackListAdapter(BlackListActivity activity, Context context,
			int layout, Cursor c, String[] from, int[] to) {
		// FLAG_REGISTER_CONTENT_OBSERVER registers a content observer on the cursor, so content
		// changes reach the adapter's onContentChanged.
		super(context, layout, c, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
		this.activity = activity;
	}

	/**
	 * One listener is shared by every row, and setting it again replaces it. While it is null, the
	 * buttons only hide the op layer.
	 */
	private BlackListAction listener;
	
	public void setActionListener(BlackListAction listener) {
		this.listener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// Recycled views keep their holder in the tag, so the view lookups and click wiring run
		// only on a view's first bind.
		BlackListViewHolder holder = (BlackListViewHolder) view.getTag();
		if ( holder == null ) {
			holder = new BlackListViewHolder(activity);
			holder.photo = (ImageView) view.findViewById(ViewIds.iv_photo);
			holder.time = (TextView) view.findViewById(ViewIds.tv_time);
			holder.opLayer = view.findViewById(ViewIds.ly_op);
			holder.infoView = (TextView) view.findViewById(ViewIds.tv_info);
			holder.reportView = (TextView) view.findViewById(ViewIds.tv_report);
			holder.revertView = (TextView) view.findViewById(ViewIds.tv_revert);
			holder.infoView.setOnClickListener(this);
			holder.reportView.setOnClickListener(this);
			holder.revertView.setOnClickListener(this);
			// Each button carries its row's op layer as its tag, so onClick can hide that layer
			// without knowing which row was tapped.
			holder.infoView.setTag(holder.opLayer);
			holder.reportView.setTag(holder.opLayer);
			holder.revertView.setTag(holder.opLayer);
			view.setTag(holder);
		}
		
		// The cursor must supply head_img and block_time columns, since the lookup is by name on
		// every bind.
		String imgPath = cursor.getString(cursor.getColumnIndex("head_img"));
		long btme = cursor.getLong(cursor.getColumnIndex("block_time"));
		
		activity.imageFetcher.loadImage(imgPath, holder.photo, 2);
		holder.time.setText(activity.getString(StringIds.user_block_time,
				AppUtils.formatDateWithPattern(btme, "yyyy-MM-dd HH:mm")));
	}

	@Override
	public void onClick(View v) {
		// The op layer is hidden on every tap, before the action is dispatched and even when no
		// listener is set.
		Object tag = v.getTag();
		if (tag instanceof View) {
			((View) tag).setVisibility(View.GONE);
		}
		// The code carries no row position; BlackListMenuListener reads the entry from
		// activity.position instead.
		if (v.getId() == ViewIds.tv_info) {
			if ( listener != null ) {
				listener.onAction(0);
			}
		} else if (v.getId() == ViewIds.tv_report) {
			if ( listener != null ) {
				listener.onAction(1);
			}
		} else if (v.getId() == ViewIds.tv_revert) {
			if ( listener != null ) {
				listener.onAction(2);
			}
		}
	}
}
