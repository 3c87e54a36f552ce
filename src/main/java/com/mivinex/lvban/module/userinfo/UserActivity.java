/*
 * Hosts a UserInfoFragment in the container view of the user layout.
 */
package com.mivinex.lvban.module.userinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;

public class UserActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_user);

		FragmentManager fragmentManager = getSupportFragmentManager();
		UserInfoFragment fragment = new UserInfoFragment();
		// Added only on first creation; after recreation the fragment manager restores the
		// fragment it already holds.
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction().add(ViewIds.container, fragment).commit();
		}
	}

}
