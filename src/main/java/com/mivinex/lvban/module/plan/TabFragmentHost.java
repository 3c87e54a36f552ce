package com.mivinex.lvban.module.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows one fragment per tab of a plain TabHost (already set up by the caller) in the container
 * view: the fragment of the old tab is detached, the new one added the first time and attached
 * after that.
 */
final class TabFragmentHost implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {
	private final FragmentActivity activity;
	private final TabHost tabHost;
	private final int containerId;
	private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();
	private TabInfo lastTab;

	private static final class TabInfo {
		final String tag;
		final Class<?> cls;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> cls, Bundle args) {
			this.tag = tag;
			this.cls = cls;
			this.args = args;
		}
	}

	TabFragmentHost(FragmentActivity activity, TabHost tabHost, int containerId) {
		this.activity = activity;
		this.tabHost = tabHost;
		this.containerId = containerId;
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * The tabs' own content is an empty view; the fragments live in the container.
	 */
	@Override
	public View createTabContent(String tag) {
		View v = new View(activity);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}

	void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle args) {
		tabSpec.setContent(this);
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, cls, args);
		// A fragment restored from saved state under this tag starts detached.
		info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}
		tabs.put(tag, info);
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = tabs.get(tabId);
		if (newTab == null || lastTab == newTab) {
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			Context context = activity;
			newTab.fragment = Fragment.instantiate(context, newTab.cls.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		ft.commit();
		fm.executePendingTransactions();
	}
}
