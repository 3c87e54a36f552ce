/*
 * Hosts FSMainFragment in the container view of its layout; the lifecycle overrides only pass
 * through to the superclass.
 */
package com.mivinex.lvban.module.fs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public class FSMainActivity extends FragmentActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fs_main);

		FragmentManager fm = getSupportFragmentManager();
		Fragment mainFragment = new FSMainFragment();
		// The fragment is created on every call but added only when there is no saved state,
		// because after recreation the fragment manager restores the earlier fragment and adding
		// again would stack a second copy.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(ViewIds.container, mainFragment).commit();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
