/*
 * Loads and shows one page-by-page relation list for the tab type given in its arguments, through
 * ApiClient.getContacts. The two flags loading (a reload of the first page) and refreshing (a
 * request for the next page) allow only one request at a time; ResponseListener reads which flag
 * is set to decide between replacing and appending, then clears it. The parser writes the paging
 * cursor into timestamps and the tab totals into counts, which these fields share with
 * ResponseListener. Tapping a row opens ContactActivity, and coming back from it reloads the first
 * page.
 */
package com.mivinex.lvban.module.relation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.OverListCallback;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.module.match.ContactActivity;

import java.util.ArrayList;
import java.util.List;

public class RelationFragment extends Fragment implements
		AdapterView.OnItemClickListener, OverListCallback {

	long uid;
	List<RelationItem> friends = new ArrayList<RelationItem>();
	/**
	 * A one-element array so the parser can write the next page's cursor into it; requestPage
	 * passes that cursor for the next page and 0 for the first page.
	 */
	long[] timestamps = new long[1];
	/**
	 * Totals for friend, follow and fan, passed to RelationActivity.updateTabTitles after a
	 * first-page load.
	 */
	int[] counts = new int[3];

	/**
	 * At most one of these is true at a time, because each pull sets one only when both are false.
	 */
	boolean loading = false;
	boolean refreshing = false;

	private ListView listView;

	OverListView pullListView;
	private FriendAdapter adapter;
	private ApiClient requestManager;
	private int tabType;

	private void requestPage(long ts) {
		requestManager.getContacts(uid, tabType, ts, new ResponseListener(this),
				new ErrorListener(this));
	}

	/**
	 * The first call creates the adapter on the list passed in; later calls only notify it, so
	 * callers must change the same list object the adapter was built with.
	 */
	void showFriends(List<RelationItem> friends) {
		if (adapter == null) {
			adapter = new FriendAdapter(friends, LayoutInflater.from(getActivity()),
					ImageFetcher.getInstance(getActivity()));
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts a first-page reload; a pull during a request only updates the refresh time shown.
	 */
	@Override
	public final void onScrollStart() {
		if (!loading && !refreshing) {
			loading = true;
			requestPage(0);
		} else {
			pullListView.setRefreshTime(AppUtils
					.formatDateTime(Long.valueOf(System.currentTimeMillis())));
		}
	}

	/**
	 * Asks for the page after the cursor saved by the last response; a pull during a request only
	 * resets the list view's has-more state.
	 */
	@Override
	public final void onScrollEnd() {
		if (!loading && !refreshing) {// 防止多次拉动列表刷新
			refreshing = true;
			requestPage(timestamps[0]);
		} else {
			pullListView.setHasMore(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binds the still-empty list before the first request, so later responses only need
		// notifyDataSetChanged.
		showFriends(friends);
		uid = ((RelationActivity) getActivity()).getOwnerUid();
		requestManager = ApiClient.getInstance(getActivity().getApplicationContext());
		tabType = getArguments().getInt("type", 0);
		Logger.debug("FanFragment", "getArguments type:" + tabType);
		loading = true;
		requestPage(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("FanFragment", "onActivityResult code:" + requestCode);
		// Reloads only for the ContactActivity request started in onItemClick, and only when no
		// request is running.
		if (requestCode == 100 && !loading && !refreshing) {
			loading = true;
			requestPage(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragment_relation, container, false);
		pullListView = (OverListView) v.findViewById(ViewIds.ls_relation);
		pullListView.setCallback(this);
		listView = pullListView.getListView();
		listView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RelationItem info = adapter.getItemAt(position);
		if (info != null) {
			Intent intent = new Intent(getActivity().getApplicationContext(),
					ContactActivity.class);
			intent.putExtra("id", info.userId);
			intent.putExtra("userId", info.ownerUid);
			intent.putExtra("type", 6);
			// Started through the fragment, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		listView.setAdapter(adapter);
	}
}
