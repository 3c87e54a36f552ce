/*
 * Fragment for the matching screen: a title bar with filter and plan buttons, a panel for starting
 * a plan of type 1 or 2, and a pull-to-refresh list of matches backed by the shared MatchManager.
 * onAttach obtains the managers and adapters, onCreateView binds the views and starts the first
 * MatchLoadTask, onResume checks whether the saved plan is overdue, and onStop saves the matches
 * and drops the popup. Loads run as MatchLoadTask instances started with argument 1, 2 or 3.
 * Dialog and list listeners in this package call back into its package-private methods.
 */
package com.mivinex.lvban.module.match;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.common.widget.FilterPopupList;
import com.mivinex.lvban.common.widget.LoadListener;
import com.mivinex.lvban.common.widget.OverListCallback;
import com.mivinex.lvban.common.widget.OverListView;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.plan.PlanManager;

import java.util.Calendar;
import java.util.Date;

public class MatchFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadListener, OverListCallback {
	public MatchFragment() {
	}

	/**
	 * Starts at 3, so the first onCreateView shows the list area with the empty adapter and
	 * load-more disabled.
	 */
	private int currentTab = 3;

	/* 读取任务 */
	private AsyncTask loadTask = null;

	ImageFetcher imageFetcher = null;

	/**
	 * Shared MatchManager from onAttach; it supplies the account, plan, filter settings and match
	 * list, and its refreshing flag asks onResume to reload.
	 */
	MatchManager planManager;

	private TextView titleText;

	/* 新约会视图 */
	private View createPlanView;

	private RelativeLayout atButton;

	private RelativeLayout gotoButton;

	/* 约会列表视图 */
	private LinearLayout matchListLayout;
	/** 约会列表 */
	OverListView matchListView;

	private ListView listView;

	MatchListAdapter adapter;

	/* 空数据适配器 */
	private EmptyListAdapter emptyAdapter;

	private ImageButton leftButton;

	ImageButton rightButton;

	ProgressBar progressBar;

	LayoutInflater inflater;

	/**
	 * The title text is always set, but both title buttons are shown only when bottom is
	 * non-empty, so bottom works only as a visibility switch; passing null hides both.
	 */
	private void updateTitle(String title, String bottom) {
		titleText.setText(title);
		// 过滤按钮
		leftButton.setImageResource(DrawableResources.selector_title_btn_filter);
		if (!TextUtils.isEmpty(bottom)) {
			leftButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
		}
		// 右侧按钮
		if (!TextUtils.isEmpty(bottom)) {
			rightButton.setImageResource(DrawableResources.selector_title_btn_plane);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters to PlanTypeClickListener: row 0 leads to requestMatch(1), row 1 to
	 * requestMatch(2).
	 */
	private static final String[] planTypeNames = new String[] { "本地约会", "异地约会" };

	private BaseDialog overdueDialog;

	private Dialog createDialog;

	/**
	 * Type 2 shows the overdue dialog, whose positive button opens the create dialog and whose
	 * negative button opens the current plan; type 3 shows the create dialog. Each dialog is built
	 * on first use and then reused, and any other type does nothing.
	 */
	final void showPlanDialog(int type) {
		switch (type) {
		case 2: {
			if (overdueDialog == null) {
				overdueDialog = new BaseDialog(getActivity());
				overdueDialog.setTitle("过期提示");
				overdueDialog
						.setMessage(getString(StringIds.plan_overdue))
						.setButton(-1, "新建",
								new CreatePlanClickListener(this))
						.setButton(-2, "修改",
								new CurrentPlanClickListener(this));
			}
			overdueDialog.show();
		}
			break;
		case 3: {
			if (createDialog == null) {
				createDialog = new AlertDialog.Builder(getActivity())
						.setTitle(getString(StringIds.plan_create))
						.setItems(planTypeNames, new PlanTypeClickListener(this))
						.create();
			}
			createDialog.show();
		}
			break;
		}

	}

	/**
	 * Does nothing without an account; with a plan it hands this fragment to PlanManager for
	 * editing, and otherwise it shows a toast.
	 */
	final void showCurrentPlan() {
		Account account = planManager.getAccount();
		if (account == null) {
			return;
		}
		if (planManager.getPlan() != null) {
			PlanManager.getInstance(getActivity().getApplicationContext())
					.editPlan(this);
		} else {
			Toast.makeText(getActivity(), "当前不存在有效行程", Toast.LENGTH_SHORT).show();
		}
	}

	private void dismissDialog(int type) {
		switch (type) {
		case 2: {
			if (overdueDialog != null && overdueDialog.isShowing()) {
				overdueDialog.dismiss();
			}
		}
			break;
		case 3: {
			if (createDialog != null && createDialog.isShowing()) {
				createDialog.dismiss();
			}
		}
			break;
		}

	}

	/**
	 * Only filter type 0 changes the icon: values 1 and 2 each pick their own icon, and any other
	 * value restores the generic filter icon. For other filter types the icon is left unchanged.
	 */
	final void updateFilterIcon() {
		int type = planManager.getFilterType();
		int limit = planManager.getFilterValue();
		if (type == 0) {// 男/女
			switch (limit) {
			case 1:
				leftButton
						.setImageResource(DrawableResources.selector_title_btn_male);
				break;
			case 2:
				leftButton
						.setImageResource(DrawableResources.selector_title_btn_female);
				break;
			default:
				leftButton
						.setImageResource(DrawableResources.selector_title_btn_filter);
				break;
			}
		}
	}

	/**
	 * Tab 1 shows the create panel and hides the list and both title buttons. Tab 2 loads the
	 * manager's match list and falls back to the empty adapter when there are no rows. Tab 3
	 * clears the adapter and disables load-more.
	 */
	final void showTab(int index) {
		currentTab = index;
		switch (index) {
		case 1:
			titleText.setText(StringIds.app_name);
			matchListLayout.setVisibility(View.GONE);
			createPlanView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			leftButton.setVisibility(View.INVISIBLE);
			break;
		case 2:
			createPlanView.setVisibility(View.GONE);
			matchListLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			adapter.setItems(planManager.getMatchList());
			// Item clicks are detached for the empty adapter, so tapping its placeholder row does
			// not call openContact with position 0.
			if (adapter.getCount() <= 0) {
				listView.setAdapter(emptyAdapter);
				listView.setOnItemClickListener(null);
				adapter.notifyDataSetChanged();
			} else {
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
			break;
		case 3:
			createPlanView.setVisibility(View.GONE);
			matchListLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setVisibility(View.VISIBLE);
			adapter.setItems(null);
			listView.setAdapter(emptyAdapter);
			matchListView.setLoadMoreEnabled(false);
			listView.setOnItemClickListener(null);
			break;
		}

	}

	/**
	 * 发起约会
	 * 
	 * @param type
	 *            1 本地约会, 2 异地约会
	 */
	final void requestMatch(int type) {
		// Types 1 and 2 both need an account and pass the same type on to PlanManager.startEdit;
		// any other type is ignored.
		if (type == 1) {
			Account account = planManager.getAccount();
			if (account == null) {
				return;
			}
			PlanManager.getInstance(getActivity().getApplicationContext())
					.startEdit(this, account.userId, 1);
		} else if (type == 2) {
			Account account = planManager.getAccount();
			if (account == null) {
				return;
			}
			PlanManager.getInstance(getActivity().getApplicationContext())
					.startEdit(this, account.userId, 2);
		}
	}

	private boolean firstLoad = true;

	@Override
	public final void onScrollStart() {
		// A pull at the top starts a refresh (task argument 2) only when neither a refresh nor a
		// load-more is running, so repeated pulls do not stack tasks.
		if (!refreshing && !loadingMore) {
			refreshing = true;
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(2);
		}
	}

	int pageIndex = 0;

	int scrollOffset;
	int scrollBase;

	int filterType = 0;

	@Override
	public final void onSelected(int type) {
		switch (type) {
		case 0:
			refreshing = true;
			pageIndex = 0;
			filterType = 0;
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(2);
			break;
		case 1:
			refreshing = true;
			pageIndex = 0;
			filterType = 1;
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(2);
			break;
		case 2:
			refreshing = true;
			pageIndex = 0;
			filterType = 2;
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(2);
			break;
		}
	}

	@Override
	public final void onScrollEnd() {
		// Reaching the end loads more (task argument 3), under the same guard as onScrollStart.
		if (!refreshing && !loadingMore) {
			loadingMore = true;
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(3);
		}
	}

	/**
	 * Time of the last overdue prompt; because it starts at 0, the first overdue resume always
	 * shows the dialog.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		inflater = LayoutInflater.from(activity.getApplicationContext());
		imageFetcher = ImageFetcher.getInstance(activity.getApplicationContext());
		imageFetcher.prepare();
		planManager = MatchManager.getInstance(activity
				.getApplicationContext());
		firstLoad = true;

		adapter = new MatchListAdapter(this, (byte) 0);
		emptyAdapter = new EmptyListAdapter(this, (byte) 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			menuPopup.showAt(v);
		} else if (v.getId() == ViewIds.title_imbtn_right) {
			showCurrentPlan();
		} else if (v.getId() == ViewIds.ly_at) {
			requestMatch(1);
		} else if (v.getId() == ViewIds.ly_goto) {
			requestMatch(2);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragment_match, container, false);
		// 创建约会视图
		createPlanView = v.findViewById(ViewIds.ly_create_plan);
		atButton = (RelativeLayout) v.findViewById(ViewIds.ly_at);
		gotoButton = (RelativeLayout) v.findViewById(ViewIds.ly_goto);
		atButton.setOnClickListener(this);
		gotoButton.setOnClickListener(this);
		// 行程匹配列表
		matchListLayout = (LinearLayout) v
				.findViewById(ViewIds.ly_match_list);
		matchListView = (OverListView) v.findViewById(ViewIds.ls_match);
		listView = matchListView.getListView();
		listView.setOnScrollListener(new MatchScrollListener(this));
		matchListView.setCallback(this);
		// 标题烂
		titleText = (TextView) v.findViewById(ViewIds.title_text);
		leftButton = (ImageButton) v.findViewById(ViewIds.title_imbtn_left);
		rightButton = (ImageButton) v
				.findViewById(ViewIds.title_imbtn_right);
		progressBar = (ProgressBar) v.findViewById(ViewIds.title_progress);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		showTab(currentTab);
		// The initial load (argument 1) runs once per attach; views recreated while the fragment
		// stays attached skip it.
		if (firstLoad) {
			// 执行匹配任务
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(1);
			firstLoad = false;
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		// The running task is cancelled and both flags are cleared, so the guards in onScrollStart
		// and onScrollEnd do not stay set after the view is gone.
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask = null;
		}
		refreshing = false;
		loadingMore = false;
		leftButton.setOnClickListener(null);
		rightButton.setOnClickListener(null);
		atButton.setOnClickListener(null);
		gotoButton.setOnClickListener(null);
		listView.setOnItemClickListener(null);
		matchListView.setCallback(null);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		planManager.openContact(getActivity(), position);
	}

	@Override
	public void onPause() {
		imageFetcher.pause();
		super.onPause();
	}

	private FilterPopupList menuPopup;

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("MatchFragment", "onResume:" + planManager.refreshing);
		imageFetcher.resume();
		/* 注册pop监听器 */
		menuPopup = new FilterPopupList(getActivity()
				.getApplicationContext());
		menuPopup.setListener(this);
		PlanInfo plan = planManager.getPlan();
		if (plan != null) {
			updateTitle(plan.destName,
					getString(StringIds.plan_btn_edit));
			/* 判断是否已经过期 */
			if (plan.settle == 0) {
				Calendar calendar = Calendar.getInstance();
				// today is midnight of the current day; this Date constructor takes the year minus
				// 1900 and a zero-based month, which Calendar already supplies.
				Date today = new Date(calendar.get(Calendar.YEAR) - 1900,
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				boolean overdue = false;
				if (plan == null)
					overdue = true;
				else {
					Date leaveDate = AppUtils.parseDate(plan.leaveTime);
					if (leaveDate != null) {
						// Overdue means today is strictly after the leave date: a leave date of
						// yesterday is overdue, one equal to today's midnight is not, and an
						// unparsable date counts as overdue.
						overdue = today.after(leaveDate);
					} else {
						overdue = true;
					}
				}
				if (overdue) {
					updateTitle(getString(StringIds.app_name),
							null);
					long expireTime = System.currentTimeMillis();
					// The prompt appears at most once per 86400000 ms (24 hours) while this
					// fragment instance lives; within that window the title is still reset, but no
					// dialog is shown.
					if (expireTime - lastRefreshTime > 86400000) {
						/* 弹出选择新行程 */
						showPlanDialog(2);
						lastRefreshTime = expireTime;
					}
				}
			}
		} else {
			updateTitle(getString(StringIds.app_name), null);
		}
		updateFilterIcon();
		// The manager's flag requests a reload when the screen comes back, and it is cleared once
		// the task has started.
		if (planManager.refreshing) {
			loadTask = new MatchLoadTask(this, (byte) 0)
					.execute(2);
			planManager.refreshing = false;
		}
	}

	@Override
	public void onStop() {
		dismissDialog(1);
		dismissDialog(2);
		dismissDialog(3);
		// Matches are saved on every stop, before the popup listener is detached and the popup is
		// dismissed.
		planManager.saveMatches();
		Logger.debug("MatchFragment", "onStop");
		if (menuPopup != null) {
			menuPopup.setListener(null);
			menuPopup.dismissPopup();
			menuPopup = null;
		}
		super.onStop();
	}

	/**
	 * Guard flags checked by onScrollStart and onScrollEnd; onDestroyView clears both.
	 */
	boolean refreshing = false;

	boolean loadingMore = false;
	
	boolean autoRefresh = true;
}
