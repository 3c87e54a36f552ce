/*
 * Shows a list of dates for the current user and keeps it filled. On create the list comes from
 * the local cache, or from the API when the cache is empty. Afterwards the list reloads from the
 * top on a pull-down, a confirmed filter or an OK result from the publish or detail screen, and
 * pages further on a scroll to the end. Two flags keep requests from overlapping: loading covers
 * every request with lastTime 0, refreshing covers a load-more. The static helpers let
 * same-package classes reach the private display and flag state, and onStop writes the list back
 * to the cache.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.ColorResIds;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.widget.FilterPopupMenu;
import com.mivinex.lvban.common.widget.OnFilterConfirmListener;
import com.mivinex.lvban.common.widget.OverListCallback;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.module.match.ContactActivity;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.lvban.module.userinfo.UserInfoManager;

import java.util.List;

/**
 * 约会大厅的界面，即约会列表，可以显示约会，可以搜索约会，可以发布约会。
 * 
 */
public class DateListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnFilterConfirmListener, OverListCallback {

	private TextView titleText;
	private ImageButton titleLeftButton, titleRightButton, titleRight2Button;
	private ProgressBar progressBar;
	private LayoutInflater inflater;

	OverListView listContainer;
	private ListView listView;

	private DateListAdapter adapter;
	private FilterPopupMenu filterMenu;

	DateModel dateCache;
	private ApiClient dateApi;

	UserInfo currentUser;

	/**
	 * Four filter values copied from the menu and sent with every request; all zeros until a
	 * filter is confirmed.
	 */
	private int[] filterParams = new int[4];
	/**
	 * Holds the timestamp of the last date shown, set in onCreate from the cache; while it stays 0
	 * a load-more asks from the top, as a plain reload would.
	 */
	long[] lastTimes = new long[1];
	/**
	 * Each flag is set before its request goes out and is cleared only through finishLoading or
	 * finishRefreshing.
	 */
	boolean loading = false, refreshing = false, filterChanged = false;

	/**
	 * 根据过滤项加载约会列表
	 * 
	 * @param lastTime
	 *            获取该时间之前的约会，大于0即表示加载更多
	 */
	private void loadDates(long lastTime) {
		// Without a current user no request is sent.
		if (currentUser != null) {
			dateApi.getDatings(currentUser.userId, lastTime, filterParams,
					new DateListSuccessListener(this),
					new DateListErrorListener(this));
		}
	}

	/**
	 * Static and package-visible so classes in the same package that hold the activity can pass a
	 * list to the private showDates.
	 */
	static void displayDates(DateListActivity activity, List list) {
		activity.showDates(list);
	}

	/**
	 * 显示约会列表，根据提供的数据构造适配器
	 */
	private void showDates(List<DateInfo> list) {
		if (list != null) {
			// The first non-null list builds the adapter and attaches the scroll listener once;
			// later calls ignore their argument and only notify, so new data shows only if it sits
			// in the list the adapter was built on.
			if (adapter == null) {
				ImageFetcher imageFetcher = ImageFetcher
						.getInstance(getApplicationContext());
				imageFetcher.prepare();
				adapter = new DateListAdapter(list, this);
				adapter.setAvatarClickListener(this);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(new DateListScrollListener(this,
						imageFetcher));
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the load-more flag before checking for a queued top reload, which is then sent with
	 * lastTime 0.
	 */
	static void finishRefreshing(DateListActivity activity) {
		activity.refreshing = false;
		// A filter confirmed while the page was pending reloads now.
		if (activity.loading) {
			activity.loadDates(0);
		}
	}

	static void finishLoading(DateListActivity activity) {
		activity.loading = false;
	}

	/**
	 * Clears the mark set by onFilterConfirmed.
	 */
	static void resetFilterChanged(DateListActivity activity) {
		activity.filterChanged = false;
	}

	@Override
	public final void onScrollStart() {
		// In the else branch a running request is left alone and only the header time is
		// refreshed.
		if (!loading && !refreshing) {
			// 1、没有在加载也没有在刷新时：下拉刷新
			loading = true;
			loadDates(0);
		} else {
			// 2、不能下拉刷新：则更新下拉刷新组件的时间
			listContainer.setRefreshTime(AppUtils.formatDateTime(System
					.currentTimeMillis()));
		}
	}

	@Override
	public final void onFilterConfirmed(int[] filters) {
		// An array of any other length is ignored, so the previous filter stays in force.
		if (filters != null && filters.length == 4) {
			filterParams[0] = filters[0];
			filterParams[1] = filters[1];
			filterParams[2] = filters[2];
			filterParams[3] = filters[3];
			// Set even when the request is deferred, so finishRefreshing sends it later and both
			// scroll callbacks stay blocked meanwhile.
			loading = true;
			filterChanged = true;
			// A pending load-more answers first; its listener then sends this reload, so the new
			// filter's list is never taken for a page of the old one.
			if (!refreshing) {
				loadDates(0);
			}
		}
	}

	@Override
	public final void onScrollEnd() {
		// A load-more sends the timestamp of the last known date. A value of 0 would restart from
		// the top instead.
		if (!loading && !refreshing) {
			// 1、没有在加载也没有在刷新时：加载更多
			refreshing = true;
			loadDates(lastTimes[0]);
		} else {
			// Busy: no request is sent and the container is told more remains.
			listContainer.setHasMore(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 returns from publishing and 2 from the detail screen; an OK result reloads from
		// the top, but only when no request is running.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 1 || requestCode == 2) && !loading && !refreshing) {
			loading = true;
			loadDates(0);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (view.getId() == ViewIds.title_imbtn_right) {
			if (currentUser != null) {
				Intent intent = new Intent(this, DatePublishActivity.class);
				intent.putExtra("user_id", currentUser.userId);
				intent.putExtra("gender", currentUser.gender);
				startActivityForResult(intent, 1);
			}
		} else if (view.getId() == ViewIds.title_imbtn_right2) {
			filterMenu.showAt(view);
		} else if (view.getId() == ViewIds.iv_photo) {
			Object tag = view.getTag();
			// Only a Long tag is taken as the id; any other or missing tag does nothing.
			if (tag instanceof Long && currentUser != null) {
				// 启动约会好友主页
				Intent intent2 = new Intent(this, ContactActivity.class);
				intent2.putExtra("id", (Long) tag);
				intent2.putExtra("type", 5);
				intent2.putExtra("userId", currentUser.userId);
				startActivity(intent2);
			}
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_date_list);

		inflater = LayoutInflater.from(this);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("主题约会");
		titleLeftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		titleLeftButton
				.setImageResource(DrawableResources.selector_title_btn_back);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(this);

		titleRight2Button = (ImageButton) findViewById(ViewIds.title_imbtn_right2);
		titleRight2Button
				.setImageResource(DrawableResources.selector_title_btn_date_filter);
		titleRight2Button.setVisibility(View.VISIBLE);
		titleRight2Button.setOnClickListener(this);

		titleRightButton = (ImageButton) findViewById(ViewIds.title_imbtn_right);
		titleRightButton
				.setImageResource(DrawableResources.selector_title_btn_date_pub);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		listContainer = (OverListView) findViewById(ViewIds.ls_date);
		listContainer.setCallback(this);
		listView = listContainer.getListView();
		listView.setDivider(getResources().getDrawable(
				ColorResIds.item_transparent));
		// Converts 10 dp to pixels, e.g. density 2.0 gives a 20 px gap.
		listView.setDividerHeight((int) (10 * getResources()
				.getDisplayMetrics().density));
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(this);

		dateCache = DateModel.getInstance(getApplicationContext());
		dateApi = ApiClient.getInstance(getApplicationContext());
		currentUser = UserInfoManager.getInstance(getApplicationContext())
				.getCurrentUser();

		filterMenu = new FilterPopupMenu(this);
		filterMenu.setOnFilterConfirmListener(this);

		// With no user nothing is loaded and the list stays empty.
		if (currentUser != null) {
			//从缓存加载
			if (dateCache.loadDates(currentUser.userId).isEmpty()) {
				//如果为空则网络加载
				loading = true;
				loadDates(0);
			} else {
				// The list is read back through getDateList instead of the value loadDates
				// returned.
				List<DateInfo> list = dateCache.getDateList();
				showDates(list);
				//列表不为空则更新上拉加载的时间
				if (list != null && !list.isEmpty()) {
					DateInfo date = list.get(list.size() - 1);
					if (date != null) {
						// With a cached last timestamp T, the first onScrollEnd calls loadDates(T)
						// and continues after the cached entries.
						lastTimes[0] = date.timestamp;
					}
				}
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before dismissing, so the menu can no longer call
		// onFilterConfirmed on this finished activity.
		if (filterMenu != null) {
			filterMenu.setOnFilterConfirmListener(null);
			filterMenu.dismiss();
			filterMenu = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (currentUser != null) {
			
			Intent intent = new Intent(this, DateDetailActivity.class);
			intent.putExtra("date_position", position);
			intent.putExtra("user_id", currentUser.userId);
			//加载约会信息
			DateInfo date = dateCache.getDate(position);
			if (date != null) {
				intent.putExtra("date_id", date.dateId);
			}
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, so the next onCreate can show the list from the cache without a
		// request.
		if (currentUser != null) {
			//将新列表存到本地
			dateCache.updateList(currentUser.userId);
		}
	}
}
