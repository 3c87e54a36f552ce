/*
 * Lists the current user's likes from the local friend provider. On activity creation it prepares
 * shared helpers, the adapter and list styling, then starts loader 1. The loader's cursor is
 * swapped into FSLikeAdapter, and the first row's begintime is kept as lastBeginTime. After the
 * first load, FSLikeRefreshTask syncs with the server and restarts the loader if the sync
 * succeeds. Each resume runs UserActiveTask to correct the clock offset and redraw the countdowns.
 * Tapping a matched row opens the contact screen.
 */
package com.mivinex.lvban.module.fs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.userinfo.UserInfo;

public final class FSLikeFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * FSLikeAdapter reads these columns by position, so this order is part of its contract.
	 */
	private final String[] columnNames = { "name", "job", "hobby", "head_img",
			"birthday", "career_id", "account_type", "has_album", "height",
			"state", "endtime", "user_id", "like_id", "gender", "begintime",
			"game" };
	/**
	 * Only the first three columns map to views; the rest are bound by hand in
	 * FSLikeAdapter.bindView.
	 */
	private final int[] viewIds = { ViewIds.tv_nickname, ViewIds.tv_job,
			ViewIds.tv_hobby };

	ImageFetcher imageFetcher;
	FSModel userInfoManager;
	UserInfo userInfo;
	FSLikeAdapter listAdapter;

	/**
	 * Begintime of the first row in the sort order; it is passed to the server sync.
	 */
	long lastBeginTime;
	int itemPadding = 5;

	private boolean firstLoad = true;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userInfoManager = FSModel.getInstance(getActivity()
				.getApplicationContext());
		userInfo = userInfoManager.getUserInfo();
		imageFetcher = ImageFetcher.getInstance(getActivity()
				.getApplicationContext());
		imageFetcher.prepare();
		// Converts dp to pixels; the compound assignment truncates the result to an int.
		itemPadding *= getResources().getDisplayMetrics().density;
		listAdapter = new FSLikeAdapter(this, getActivity(),
				LayoutIds.item_fsfriend_like, columnNames, viewIds);
		setListAdapter(listAdapter);
		getListView().setDivider(
				getResources().getDrawable(ColorResIds.item_transparent));
		getListView().setDividerHeight(
				(int) (10 * getResources().getDisplayMetrics().density));
		getListView().setSelector(
				getResources().getDrawable(ColorResIds.item_transparent));
		getListView().setVerticalScrollBarEnabled(false);
		// setOverScrollMode exists only from API level 9.
		if (Build.VERSION.SDK_INT >= 9)
			getListView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		CursorLoader loader = null;
		Logger.info("FSLikeActivity", "onCreateLoader id:" + id);
		// Without a user it returns null and no query runs.
		if (id == 1 && userInfo != null) {
			// Keeps the user's rows that either had not expired when the loader was created or are
			// matched (state 1). The time is fixed at creation, so later expiries stay listed
			// until the loader restarts.
			final String selection = String.format(
					"attach_user_id=%d AND (endtime>%d OR state=1)",
					userInfo.userId, LvbanApp.getCurrentTime());
			Logger.debug("FSLikeActivity", "onCreateLoader selection:"
					+ selection);
			loader = new CursorLoader(getActivity(),
					FSFriendProvider.CONTENT_URI, FSLikeActivity.projection,
					selection, null, "state ASC, begintime DESC");
		}
		return loader;
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		Logger.info("FSLikeActivity", "Item clicked: " + position + ",id:-1");
		final Cursor c = (Cursor) listAdapter.getItem(position);
		// A null cursor leaves state at 0, so the click does nothing.
		int state = 0;
		long friendId = 0;
		if (c != null) {
			state = c.getInt(c.getColumnIndex("state"));
			friendId = c.getLong(c.getColumnIndex("user_id"));
		}
		// Only non-pending rows open the contact screen.
		if (state != 0) {
			Intent intent = new Intent(getActivity(), FSContactActivity.class);
			intent.putExtra("fs_type", 2);
			intent.putExtra("fs_id", friendId);
			if (userInfo != null)
				intent.putExtra("fs_uid", userInfo.userId);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		Logger.info("FSLikeActivity", "onLoadFinished");
		if (data != null && data.moveToFirst()) {
			lastBeginTime = data.getLong(data.getColumnIndex("begintime"));
		}
		listAdapter.swapCursor(data);
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		// Runs the server refresh once per fragment instance, so the reload it triggers does not
		// start another one.
		if (firstLoad) {
			new FSLikeRefreshTask(this).execute();
			firstLoad = false;
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		Logger.info("FSLikeActivity", "onLoaderReset");
		// Drops the adapter's cursor so the loader can close it.
		listAdapter.swapCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		new UserActiveTask(this).execute();
	}
}
