/*
 * Hosts FSLikeFragment in the container view under a titled bar whose back button gets a
 * BackClickListener for this activity, and reports each resume to two analytics agents. The
 * projection array is a fixed, package-visible list of column names that this class itself never
 * reads.
 */
package com.mivinex.lvban.module.fs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

public class FSLikeActivity extends FragmentActivity {
	private TextView titleView;
	private ImageButton backButton;
	
	final static String[] projection = { "_id",
			"user_id", "like_id", "name",
			"birthday", "gender", "job", "hobby",
			"career_id", "account_type", "has_album",
			"head_img", "state", "height",
			"begintime", "endtime", "game" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fs_like);
		
		titleView = (TextView) findViewById(ViewIds.title_text);
		titleView.setText("我喜欢的");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
		
		FragmentManager manager = getSupportFragmentManager();
		FSLikeFragment likeFragment = new FSLikeFragment();
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the earlier one, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			manager.beginTransaction().add(ViewIds.container, likeFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

}
