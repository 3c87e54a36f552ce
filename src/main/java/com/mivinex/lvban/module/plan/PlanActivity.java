/*
 * Shows a two-tab plan editor, a local-date tab backed by StayPlanFragment and a remote-date tab
 * backed by GotoPlanFragment, and submits the plan from whichever tab is showing. The finish
 * button validates that fragment, reads its PlanInfo and restored flag, and passes them to
 * PlanManager with this activity as the PlanCallback. onResult then turns the callback into a
 * handler message. The current tab tag is saved in onSaveInstanceState and reselected in onCreate.
 * The two statistics agents are paused and resumed together with the activity.
 */
package com.mivinex.lvban.module.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 行程编辑界面（本地约会 / 异地约会）
 */
public class PlanActivity extends FragmentActivity implements View.OnClickListener, PlanCallback {
	private ImageButton backButton;
	private TextView titleText;

	private TabHost tabHost;
	private TabFragmentHost tabHelper;
	Button finishButton;
	PlanInfo planInfo;
	PlanManager planSubmitter;
	ProgressBar progressBar;

	/**
	 * Built with a reference to this activity; onResult hands every submit result to it as a
	 * message rather than acting on it directly.
	 */
	private Handler handler = new EditPlanHandler(this);

	/**
	 * 获取自定义的Tab View
	 */
	private static View createTabView(LayoutInflater inflater, String title) {
		// Inflated without a parent. The icon view is hidden, so the tab shows only its title
		// text.
		View root = inflater.inflate(LayoutIds.layout_tab_item, null);
		root.findViewById(ViewIds.im_tab).setVisibility(View.GONE);
		TextView tvTitle = (TextView) root.findViewById(ViewIds.tv_tab);
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);

		// The left or right background selector is picked by matching the exact tab titles used in
		// onCreate; any other title keeps the layout's own background.
		if (title.equals("本地约会"))
			root.setBackgroundResource(DrawableResources.selector_tab_left);
		else if (title.equals("异地约会"))
			root.setBackgroundResource(DrawableResources.selector_tab_right);

		return root;
	}

	/**
	 * 约会结果处理
	 */
	@Override
	public final void onResult(int requestCode, int resultCode, String msg) {
		// Packs the callback into one message: requestCode as arg1, resultCode as arg2 and msg as
		// obj. The handler was created in a field initializer, so it processes the message on the
		// thread that built the activity, whichever thread calls onResult.
		Message m = handler.obtainMessage(10, requestCode, resultCode, msg);
		handler.sendMessage(m);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds.title_imbtn_left) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (viewId == ViewIds.title_btn_right) {
			// The content container holds the fragment of the tab that is currently selected.
			Fragment content = getSupportFragmentManager()
					.findFragmentById(ViewIds.content);
			// Cleared first, so a fragment of neither known type leaves planInfo null for the
			// submit and analytics steps below.
			planInfo = null;
	
			boolean restored = false;
			if (content instanceof StayPlanFragment) {
				StayPlanFragment f = (StayPlanFragment) content;
				// A failed validation returns at once, so nothing is submitted and no click event
				// is recorded.
				if (!f.validate())
					return;
				planInfo = f.getPlan();
				restored = f.isRestored();
			} else if (content instanceof GotoPlanFragment) {
				GotoPlanFragment f = (GotoPlanFragment) content;
				if (!f.validate())
					return;
				planInfo = f.getPlan();
				restored = f.isRestored();
			}

			// 提交服务器，并且显示状态
			if (planSubmitter.submitPlan(planInfo, restored ? 1 : 0, this) == 0) {
				finishButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			// Records the click with the plan's enableDate as a string, or with an empty string
			// when no plan was read.
			if (null != planInfo) {
				MobclickAgent.onEvent(this, "at_finish_btn_click", "" + planInfo.enableDate);
				MivinexAgent.setUserData(this, "at_finish_btn_click", ""
						+ planInfo.enableDate);
			} else {
				MobclickAgent.onEvent(this, "at_finish_btn_click", "");
				MivinexAgent.setUserData(this, "at_finish_btn_click", "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_plan);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// TabFragmentHost places the fragment of the selected tab into the ViewIds.content
		// container that onClick later queries.
		tabHelper = new TabFragmentHost(this, tabHost, ViewIds.content);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Both tabs get the same intent extras as their fragment arguments. The tag strings also
		// serve as the titles, so they must match the checks in createTabView and the tags passed
		// to setCurrentTabByTag.
		tabHelper.addTab(
				tabHost.newTabSpec("本地约会").setIndicator(createTabView(inflater, "本地约会")),
				StayPlanFragment.class, getIntent().getExtras());
		tabHelper.addTab(
				tabHost.newTabSpec("异地约会").setIndicator(createTabView(inflater, "异地约会")),
				GotoPlanFragment.class, getIntent().getExtras());

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("行程");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		finishButton = (Button) findViewById(ViewIds.title_btn_right);
		finishButton.setText("完成");
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		planSubmitter = PlanManager.getInstance(getApplicationContext());

		// A "type" extra of 2 opens the remote-date tab. Any other value, or no extra, keeps the
		// first tab added.
		if (getIntent().getIntExtra("type", 0) == 2)
			tabHost.setCurrentTabByTag("异地约会");

		// 恢复之前选中的标签页
		if (null != savedInstanceState) {
			String tag = savedInstanceState.getString("tab");
			tabHost.setCurrentTabByTag(tag);
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current tag under "tab", which is the key onCreate reads back.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
