/*
 * Shows the app's about screen: the installed version name, a back button, and a check-version
 * button. When the network is up, that button asks MivinexAgent.queryStatus and then either toasts
 * that there is no newer version or calls MivinexAgent.endPage. Tapping the version text five
 * times toasts the channel id, which onResume reads from the manifest meta-data. Launching with
 * the boolean extra has_update calls endPage straight from onCreate, and both analytics agents are
 * told of each pause and resume.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.mivinex.lvban.AppUtils;

public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton backButton;
	private Button checkVersionButton;
	private TextView versionText;
	
	/**
	 * Raw value of the MIVINEX_CHANNEL_ID meta-data entry, read again on every onResume; string
	 * concatenation prints it as null if it was never read.
	 */
	private Object channelId;
	private int versionClickCount;
	
	private boolean checkingVersion = false;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.btn_check_version) {
			// The flag is set for the whole check and cleared in finally, so it is reset even if
			// the query throws.
			if (!checkingVersion) {
				checkingVersion = true;
				try {
					if (AppUtils.isNetworkAvailable(this)) {
						int code = MivinexAgent.queryStatus(getApplicationContext());
						// Only statuses 0, 1 and 2 are handled; any other status leaves the screen
						// unchanged.
						switch (code) {
						case 0:
							// 无新版本
							Toast.makeText(this, StringIds.update_no_newapk_txt, Toast.LENGTH_LONG).show();
							break;
						case 1:
						case 2:
							MivinexAgent.endPage(this, "");
							break;
						}
					} else {
						Toast.makeText(this, StringIds.http_request_no_connection, Toast.LENGTH_LONG).show();
					}
				} finally {
					checkingVersion = false;
				}
			}
		} else if (v.getId() == ViewIds.tv_version) {
			// Taps one to four raise the count from 0 to 4; the fifth finds 4, shows the channel
			// id and resets to 0, so every fifth tap shows it.
			if (versionClickCount >= 4) {
				versionClickCount = 0;
				Toast.makeText(getApplicationContext(), "CID:" + channelId, Toast.LENGTH_LONG).show();
			} else {
				versionClickCount++;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_about);

		// Stays null if the package lookup fails, and then the version text keeps whatever the
		// layout sets.
		String version = null;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("关于");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		checkVersionButton = (Button) findViewById(ViewIds.btn_check_version);
		
		versionText = (TextView) findViewById(ViewIds.tv_version);

		if (!TextUtils.isEmpty(version)) {
			versionText.setText(getString(StringIds.app_version, version));
		}
		versionText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		checkVersionButton.setOnClickListener(this);

		// A caller passing has_update true gets the same endPage call that statuses 1 and 2 of a
		// manual check produce.
		if (getIntent().getBooleanExtra("has_update", false)) {
			MivinexAgent.endPage(this, "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		com.umeng.analytics.MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
		
		try {
			// The meta-data is looked up on each resume, so channelId follows the installed
			// manifest.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			channelId = info.metaData.get("MIVINEX_CHANNEL_ID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
