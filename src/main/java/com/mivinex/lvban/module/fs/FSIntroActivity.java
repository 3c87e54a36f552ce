/*
 * Shows the feature introduction under a title bar whose back button closes the page, and on each
 * resume hides the info section when the user held by FSModel has gender 2.
 */
package com.mivinex.lvban.module.fs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.module.userinfo.UserInfo;

public class FSIntroActivity extends Activity implements OnClickListener {
	private TextView titleView;
	private ImageButton backButton;
	private View infoLayout;

	private FSModel friendManager;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fs_intro);
		
		titleView = (TextView) findViewById(ViewIds.title_text);
		titleView.setText("功能介绍");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		infoLayout = findViewById(ViewIds.ly_fs_intro);
		friendManager = FSModel.getInstance(getApplicationContext());
	}

	@Override
	protected void onResume() {
		// Checked on every resume; with no user the section stays visible, and once hidden it is
		// never shown again in this instance.
		UserInfo user = friendManager.getUserInfo();
		if (user != null && (user.gender == 2)) {
			infoLayout.setVisibility(View.GONE);
		}
		super.onResume();
	}

}
