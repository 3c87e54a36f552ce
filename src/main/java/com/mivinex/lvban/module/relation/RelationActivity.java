/*
 * Hosts three tabs (friend, follow, fan) that all use RelationFragment, each told by a "type"
 * argument of 1, 2 or 3 which list to load. The user whose relations are shown comes from the
 * "uid" intent extra, which the fragments read through getOwnerUid. An optional "tab" extra picks
 * the starting tab by tag. Once the first page of a fragment loads, the fragment passes the three
 * totals back through updateTabTitles to rewrite the tab labels.
 */
package com.mivinex.lvban.module.relation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.MsgNotificationHelper;

public class RelationActivity extends FragmentActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton titleBackButton;
	private ProgressBar progressBar;
	private LayoutInflater inflater;

	private FragmentTabHost tabHost;

	private long userId;

	/**
	 * Fragments call this in onActivityCreated, after this activity's onCreate has set userId.
	 */
	public final long getOwnerUid() {
		return userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_relation);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("我的关系");

		titleBackButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		titleBackButton
				.setImageResource(DrawableResources.selector_title_btn_back);
		titleBackButton.setVisibility(View.VISIBLE);
		titleBackButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		inflater = LayoutInflater.from(this);
		// Falls back to 0 when the "uid" extra is absent; every fragment reads this through
		// getOwnerUid.
		userId = getIntent().getLongExtra("uid", 0);

		// 实例化TabHost对象，得到TabHost
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(),
				ViewIds.realtabcontent);

		// Each tab gets its own Bundle so that each tab keeps its own type value.
		Bundle args = new Bundle();
		args.putInt("type", 1);
		// Tabs are added in the order friend, follow, fan; updateTabTitles depends on this order
		// when it reads tab views by index 0, 1 and 2.
		tabHost.addTab(
				tabHost.newTabSpec("friend").setIndicator(
						createTabView(getString(StringIds.relation_friend, 0))),
				RelationFragment.class, args);

		args = new Bundle();
		args.putInt("type", 2);
		tabHost.addTab(
				tabHost.newTabSpec("follow").setIndicator(
						createTabView(getString(StringIds.relation_follow, 0))),
				RelationFragment.class, args);

		args = new Bundle();
		args.putInt("type", 3);
		tabHost.addTab(
				tabHost.newTabSpec("fan").setIndicator(
						createTabView(getString(StringIds.relation_fan, 0))),
				RelationFragment.class, args);

		// Only the tags "friend", "follow" or "fan" match a tab; an empty or missing extra leaves
		// the first tab selected.
		String tab = getIntent().getStringExtra("tab");
		if (!TextUtils.isEmpty(tab)) {
			tabHost.setCurrentTabByTag(tab);
		}

		// Marks the contact as read and cancels a notification when the screen opens, using fixed
		// values passed to those helpers.
		ChatModel.getInstance(getApplicationContext()).markContactRead(
				715181L, userId);
		MsgNotificationHelper.getInstance(getApplicationContext()).cancel(10);
	}

	private View createTabView(String text) {
		View v = inflater.inflate(LayoutIds.layout_tab_relation, null);
		TextView textView = (TextView) v.findViewById(ViewIds.tv_tab);
		textView.setText(text);
		return v;
	}

	/**
	 * Takes counts in the order friend, follow, fan, as RelationFragment's counts array holds
	 * them. A null array, or one whose length is not 3, is ignored. A tab whose view has no tv_tab
	 * child keeps its old label.
	 */
	public final void updateTabTitles(int[] counts) {
		if (counts != null && counts.length == 3) {
			TextView textView = (TextView) tabHost.getTabWidget()
					.getChildTabViewAt(0).findViewById(ViewIds.tv_tab);
			if (textView != null) {
				textView.setText(getString(StringIds.relation_friend,
						counts[0]));
			}

			textView = (TextView) tabHost.getTabWidget().getChildTabViewAt(1)
					.findViewById(ViewIds.tv_tab);
			if (textView != null) {
				textView.setText(getString(StringIds.relation_follow,
						counts[1]));
			}

			textView = (TextView) tabHost.getTabWidget().getChildTabViewAt(2)
					.findViewById(ViewIds.tv_tab);
			if (textView != null) {
				textView.setText(getString(StringIds.relation_fan, counts[2]));
			}
		}
	}

	/**
	 * The super call routes results to the fragment that started the activity, so
	 * RelationFragment.onActivityResult receives its request code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}
}
