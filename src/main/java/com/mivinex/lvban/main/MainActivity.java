/*
 * Hosts four tabs (match, chat, discovery, prefs) in a FragmentTabHost and ties the screen to
 * MainModel's connection and listeners. onCreate builds the tabs, restores the saved tab, account
 * and sync time, and starts AdjustContactTask. Each onResume binds the service and, while
 * dataLoaded is false, runs UserCheckTask, which leads to onUserChecked. That triggers the
 * activity report and checkForUpdate, which runs either the app update check or the resource
 * check, each at most once a day through static timestamps. onNotify and onResult forward to
 * MainHandler as messages 1 and 2.
 */
package com.mivinex.lvban.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.tcpt.net.ChatUpdateListener;
import com.mivinex.lvban.common.tcpt.net.object.NotifyMessage;
import com.mivinex.lvban.common.widget.BaseDialog;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.database.UserInfoDao;
import com.mivinex.lvban.module.chat.ChatListFragment;
import com.mivinex.lvban.module.chat.MsgNotificationHelper;
import com.mivinex.lvban.module.discovery.DiscoveryFragment;
import com.mivinex.lvban.module.match.MatchFragment;
import com.mivinex.lvban.module.prefs.PrefsFragment;
import com.mivinex.lvban.module.userinfo.CareerIconCache;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.mivinex.plugin.statistics.message.UploadConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MainActivity extends FragmentActivity implements
		ChatUpdateListener, ResourceCallback {
	/**
	 * Shared MainModel instance, assigned in onCreate; onBackPressed, onResume and onDestroy all
	 * rely on it being set.
	 */
	MainModel sessionManager;

	private FragmentTabHost tabHost;
	private ImageFetcher imageFetcher = null;
	ResourceHelper updateManager = null;
	private CareerIconCache userInfoManager = null;
	ProgressDialog syncDialog = null;
	/**
	 * The first back press sets this and delayedStart clears it; a press while it is true sends
	 * the task to the background.
	 */
	boolean exitPending = false;
	ContactDbHelper store;
	private UserInfoDao storage;
	private Toast exitToast;

	/**
	 * Gate for startUserActive: true lets one UserActiveThread start, and the exit path of
	 * onBackPressed sets it back to true.
	 */
	boolean activeReported = true;
	/**
	 * Static, so the one-day limits hold across MainActivity instances in the process; 0 means no
	 * check has run yet, so the first check always passes.
	 */
	static long lastUpdateCheckTime = 0;
	static long lastSyncTime = 0;
	HashMap<String, Integer> checkResults = null;

	boolean dataLoaded = false;
	boolean updateRequired = false;

	private Handler handler = new MainHandler(this);

	/**
	 * Inflates a tab indicator from layout_tab_item and sets its icon; the iv_point view inside it
	 * is the badge that setTabBadge toggles.
	 */
	private static View createTabView(LayoutInflater inflater, int drawableId) {
		View tabIndicator = inflater.inflate(LayoutIds.layout_tab_item,
				null);
		ImageView imageView = (ImageView) tabIndicator
				.findViewById(ViewIds.im_tab);
		imageView.setImageResource(drawableId);
		return tabIndicator;
	}

	final void startUserActive() {
		if (activeReported) {
			Logger.debug("MainActivity", "start userActive");
			// Cleared before the thread starts, so repeated calls start no second thread until the
			// flag is set again.
			activeReported = false;
			new UserActiveThread(this).start();
		}
	}

	// 每天最多检查一次版本更新，无更新时每天最多检查一次资源更新
	final void checkForUpdate() {
		UploadConfig updateInfo = null;
		long now = System.currentTimeMillis();
		String lastVersion = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("updateCheckVersion", "");
		// 86,400,000 ms is 24 hours; within that window updateInfo stays null and control falls to
		// the resource branch below.
		if (now - lastUpdateCheckTime > 86400000L) {
			updateInfo = MivinexAgent.getUpdateInfo(getApplicationContext());
		}
		if (updateInfo != null) {
			// The timestamp moves forward only when update info arrives, so a null answer lets the
			// next call ask again.
			lastUpdateCheckTime = now;
			Context context = getApplicationContext();
			String version = updateInfo.url;
			boolean isForce = updateInfo.enabled;
			// Stores the check time, the url field under updateCheckVersion when it is non-empty,
			// and the enabled flag under updateIsForce, all in one commit.
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			if (now > 0L) {
				editor.putLong("updateCheckTime", now);
			}
			if (!TextUtils.isEmpty(version)) {
				editor.putString("updateCheckVersion", version);
			}
			editor.putBoolean("updateIsForce", isForce).commit();
			updateRequired = true;
			// Shows the badge on tab index 3, the fourth tab added in onCreate (prefs); 0 is
			// View.VISIBLE.
			setTabBadge(3, 0);
			if (updateInfo.enabled) {
				MivinexAgent.endPage(this, "");
			} else if (!updateInfo.url.equals(lastVersion)) {
				MivinexAgent.endPage(this, "");
			}
		} else {
			long currentTime = System.currentTimeMillis();
			// The resource check runs at most once per 24 hours, and lastSyncTime moves forward
			// only when checkResource returns a positive value; onResult resets it to 0 on failure
			// so the next call tries again.
			if (currentTime - lastSyncTime > 86400000L
					&& updateManager.checkResource(this) > 0L) {
				lastSyncTime = currentTime;
			}
		}
	}

	final void delayedStart() {
		exitPending = false;
	}

	final void prepareUpdateCheck() {
		// Creates the indeterminate, non-cancelable progress dialog once and reuses it on later
		// calls; onAllLoaded dismisses it.
		if (syncDialog == null) {
			syncDialog = ProgressDialog.show(this, "资源更新",
					"资源更新中，请稍后...", true, false);
		} else {
			syncDialog.show();
		}
	}

	/**
	 * Runs on the UI thread after UserCheckTask: reports the activity and checks for updates.
	 */
	final void onUserChecked() {
		startUserActive();
		checkForUpdate();
	}

	/**
	 * Runs on UserCheckTask's worker thread: caches the own profile when it is not stored yet.
	 */
	final void ensureUserData() {
		Account account = sessionManager.getCurrentAccount();
		if (account != null && sessionManager.getSelfUserInfo() == null) {
			try {
				sessionManager.loadUserInfo(account.userId);
			} catch (Exception e) {
				Logger.warn("MainActivity", "ensureUserData " + e);
			}
		}
	}

	public final void setTabBadge(int tabIndex, int visibility) {
		// tabIndex must name an existing tab (0 to 3), and visibility takes View constants such as
		// VISIBLE or GONE.
		TabWidget tabWidget = tabHost.getTabWidget();
		View tabView = tabWidget.getChildTabViewAt(tabIndex);
		ImageView msgPoint = (ImageView) tabView
				.findViewById(ViewIds.iv_point);
		msgPoint.setVisibility(visibility);
	}

	@Override
	public final void onResult(int rc, HashMap<String, Integer> idMap) {
		Logger.debug("MainActivity", "onCheckResponse rc:" + rc);
		// A non-zero rc clears lastSyncTime so checkForUpdate repeats the resource check; a
		// success with a null or empty map does nothing.
		if (rc != 0) {
			lastSyncTime = 0;
		} else if (idMap != null && idMap.size() > 0) {
			checkResults = idMap;
			// The map is kept in checkResults, and only message id 2 is posted to the handler.
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public final void onNotify(NotifyMessage notifyMessage) {
		// Each notification posts message 1; the message object itself is not passed on.
		handler.sendEmptyMessage(1);
	}

	public final boolean isUpdateRequired() {
		return updateRequired;
	}

	@Override
	public final void onAllLoaded() {
		Logger.debug("MainActivity", "onSyncFinish");
		if (syncDialog != null && syncDialog.isShowing()) {
			syncDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (exitPending) {
			// moveTaskToBack(true) keeps the activity alive in the background instead of finishing
			// it; the connection is then turned off and notifications are cleared.
			moveTaskToBack(true);
			sessionManager.setConnectionEnabled(false);
			exitToast.cancel();
			MsgNotificationHelper.getInstance(getApplicationContext()).cancelAll();
			// Lets startUserActive report again the next time the app returns.
			activeReported = true;
		} else {
			exitPending = true;
			exitToast = Toast.makeText(getApplicationContext(),
					getString(StringIds.app_quit_confirm), Toast.LENGTH_SHORT);
			exitToast.show();
			// delayedStart is what clears exitPending, so a later single press shows the toast
			// again instead of exiting.
			new DelayedStartThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main);

		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		imageFetcher.start();
		updateManager = ResourceHelper.getInstance(
				getApplicationContext());

		userInfoManager = CareerIconCache.getInstance(getApplicationContext());
		userInfoManager.reload();

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(),
				ViewIds.realtabcontent);
		tabHost.addTab(
				tabHost.newTabSpec("match").setIndicator(
						createTabView(inflater,
								DrawableResources.selector_tab_lvban)),
				MatchFragment.class, null);
		String title = getString(StringIds.tab_name);

		tabHost.addTab(
				tabHost.newTabSpec("chat").setIndicator(
						createTabView(inflater,
								DrawableResources.selector_tab_message)),
				ChatListFragment.class, null);
		TabHost.TabSpec discoverySpec = tabHost.newTabSpec("discovery");
		discoverySpec.setIndicator(createTabView(inflater,
				DrawableResources.selector_tab_dis));
		tabHost.addTab(discoverySpec, DiscoveryFragment.class, null);
		tabHost.addTab(
				tabHost.newTabSpec("prefs").setIndicator(
						createTabView(inflater,
								DrawableResources.selector_tab_prefs)),
				PrefsFragment.class, null);

		Account account = null;
		SNSInfo sns = null;

		// Restores the tab, account, SNS info and lastSyncTime that onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			Object accountData = savedInstanceState.getSerializable("account");
			if (accountData != null) {
				account = (Account) accountData;
			}
			Object snsData = savedInstanceState.getSerializable("sns");
			if (snsData != null) {
				sns = (SNSInfo) snsData;
			}
			lastSyncTime = savedInstanceState.getLong("last_resume");
		}
		// The intent's "tab" extra is applied after the saved state, so it takes priority over the
		// restored tab.
		String tagToShow = this.getIntent().getStringExtra("tab");
		if (!TextUtils.isEmpty(tagToShow)) {
			Logger.debug("MainActivity", "setCurrentTabByTag:" + tagToShow);
			tabHost.setCurrentTabByTag(tagToShow);
		}

		sessionManager = MainModel.getInstance(getApplicationContext());
		sessionManager.setConnectionEnabled(true);
		sessionManager.setSecondaryListener(this);
		sessionManager.setMainActivity(this);

		store = new ContactDbHelper(getApplicationContext());
		storage = new UserInfoDao(getApplicationContext());
		// Runs only after sessionManager is assigned above; the restored login goes back to
		// MainModel with a null third argument.
		if (account != null) {
			sessionManager.saveLoginInfo(account, sns, null);
		}

		new AdjustContactTask(this).execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		BaseDialog dialog = null;
		switch (id) {
		// Only id 11 builds a dialog and any other id returns null; -1 and -2 are the positive and
		// negative button slots, and "推迟" has no listener.
		case 11:
			dialog = new BaseDialog(this);
			dialog.setMessage("资源更新提示，由于数据量较大，建议在WIFI网络下进行更新");
			dialog.setButton(-1, "立即更新", new ItemsClickListener(this));
			dialog.setButton(-2, "推迟", null);

		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The connection is switched off and the listener removed first, so no callbacks reach
		// this activity while it shuts down.
		sessionManager.setConnectionEnabled(false);
		sessionManager.setSecondaryListener(null);
		// Looks up the singleton again instead of using the field, and closes its cache only if
		// the lookup returns an instance.
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}

		if (userInfoManager != null) {
			userInfoManager.clearCache();
			userInfoManager = null;
		}
		MivinexAgent.startUploadThread(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		Logger.debug("MainActivity", "onNewIntent");
		String tagToShow = this.getIntent().getStringExtra("tab");
		if (!TextUtils.isEmpty(tagToShow)) {
			Logger.debug("MainActivity", "setCurrentTabByTag:" + tagToShow);
			tabHost.setCurrentTabByTag(tagToShow);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionManager.bindLvbanService();

		// UserCheckTask starts on every resume until dataLoaded becomes true.
		if (!dataLoaded) {
			new UserCheckTask(this).execute(new Void[0]);
		}

		sessionManager.registerServiceListeners();
		sessionManager.setSecondaryListener(this);
		// Counterpart to HomeActivity.onResume, which finishes this activity through the same
		// MainModel.
		sessionManager.finishHomeActivity();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreate reads back: tab, account, sns and last_resume.
		outState.putString("tab", tabHost.getCurrentTabTag());
		outState.putSerializable("account", sessionManager.getCurrentAccount());
		outState.putSerializable("sns", sessionManager.getSnsInfo());
		outState.putSerializable("last_resume", lastSyncTime);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (imageFetcher != null) {
			// Writes pending cache data each time the activity leaves the screen; the cache itself
			// is closed only in onDestroy.
			imageFetcher.flushCache();
		}
	}

}
