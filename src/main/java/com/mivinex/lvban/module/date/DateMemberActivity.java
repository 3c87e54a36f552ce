/*
 * Lists the people or dates behind one kind of date message, with the user id, message type, title
 * and manager flag taken from the launching intent. Pages come from ApiClient.getDatingMessages,
 * and the members list read on clicks is the same list the adapter shows. Pull-down and load-more
 * use the same loading and refreshing guards as the date list. When the manager flag is set, rows
 * show accept buttons whose clicks call passDating for the tagged row. A tap opens a contact page
 * for message type 2 and a date detail page otherwise.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.mivinex.lvban.common.widget.OverListCallback;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.module.match.ContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 约会消息界面中的成员列表
 * 
 */
public class DateMemberActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OverListCallback {

	private TextView titleText;
	private ImageButton titleLeftButton;
	ProgressBar progressBar;

	OverListView listContainer;
	private ListView memberList;
	DateMemberAdapter adapter;

	private DateModel dateCache;
	private ApiClient dateApi;

	private long userId;
	private int msgType;
	private String title;
	private boolean isManager = false;

	/**
	 * This instance is handed to the adapter in onCreate and read by onItemClick, so results must
	 * be added to it rather than replace it.
	 */
	List<DateMember> members = new ArrayList<DateMember>();
	long[] lastTimes = new long[1];
	boolean loading = false, refreshing = false;
	private boolean firstLoad = true;

	/**
	 * Called with 0 for a fresh load and with lastTimes[0] for load-more; the title progress bar
	 * is shown once the request is queued.
	 */
	private void loadMembers(long lastTime) {
		dateApi.getDatingMessages(userId, msgType, lastTime,
				new DateMemberSuccessListener(this),
				new DateMemberErrorListener(this));
		progressBar.setVisibility(View.VISIBLE);
	}

	static void finishRefreshing(DateMemberActivity activity) {
		activity.refreshing = false;
	}

	static void finishLoading(DateMemberActivity activity) {
		activity.loading = false;
	}

	@Override
	public final void onScrollStart() {
		// Pull-down starts only when neither request is running; otherwise only the header time is
		// refreshed.
		if (!loading && !refreshing) {
			// 1、没有在加载也没有在刷新时：下拉刷新
			loading = true;
			loadMembers(0);
		} else {
			// 2、不能下拉刷新：则更新下拉刷新组件的时间
			listContainer.setRefreshTime(AppUtils.formatDateTime(System
					.currentTimeMillis()));
		}
	}

	@Override
	public final void onScrollEnd() {
		if (!loading && !refreshing) {
			// 1、没有在加载也没有在刷新时：加载更多
			refreshing = true;
			loadMembers(lastTimes[0]);
		} else {
			listContainer.setHasMore(true);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (view.getId() == ViewIds.btn_date_accept) {
			// The button's tag is unboxed to the row position, and the same position is handed to
			// the pass response listener.
			int position = (Integer) view.getTag();
			DateMember member = adapter.getMember(position);
			if (member != null) {
				dateApi.passDating(userId, member.userId,
						new DatePassResponseListener(this, position),
						new DateMemberErrorListener(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_date_member);

		listContainer = (OverListView) findViewById(ViewIds.ls_date_member);
		listContainer.setCallback(this);
		memberList = listContainer.getListView();
		memberList.setDivider(getResources().getDrawable(
				ColorResIds.item_transparent));
		memberList.setDividerHeight(0);
		memberList.setVerticalScrollBarEnabled(false);
		memberList.setOnItemClickListener(this);

		dateCache = DateModel.getInstance(getApplicationContext());
		dateApi = ApiClient.getInstance(getApplicationContext());
		// Missing extras fall back to user 0, type 0, no title and no accept buttons.
		userId = getIntent().getLongExtra("user_id", 0);
		msgType = getIntent().getIntExtra("msg_type", 0);
		title = getIntent().getStringExtra("title");
		isManager = getIntent().getBooleanExtra("is_manager", false);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText(title);
		titleLeftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		titleLeftButton
				.setImageResource(DrawableResources.selector_title_btn_back);
		titleLeftButton.setOnClickListener(this);
		titleLeftButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		adapter = new DateMemberAdapter(this, members, msgType);
		// Accept buttons appear only when launched with is_manager true, which DateMsgActivity
		// sets just for the "有人报名" entry.
		adapter.setShowButton(isManager);
		adapter.setClickListener(this);
		memberList.setAdapter(adapter);
		// loading is set before the first request, so pull-down and load-more are ignored until it
		// is cleared.
		loading = true;
		loadMembers(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index straight into members, the list the adapter was built with.
		DateMember member = members.get(position);
		if (member != null) {
			if (msgType == 2) {
				//有人报名的消息则启动好友个人主页，否则启动约会详情页面
				Intent intent = new Intent(this, ContactActivity.class);
				intent.putExtra("id", member.userId);
				intent.putExtra("userId", userId);
				intent.putExtra("type", 5);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, DateDetailActivity.class);
				intent.putExtra("user_id", userId);
				intent.putExtra("date_id", member.dateId);
				startActivity(intent);
			}
		}
	}
}
