/*
 * Edits a per-account quiet period: an on/off flag, a start hour and a length in hours, kept in a
 * SharedPreferences file named after the user id. onCreate loads the values, sets the switch image
 * and seek bars, then clears the changed flag. The switch and both seek bars update the fields and
 * labels and mark them changed. onStop starts DoNotDisturbTask and saves the three values, but
 * only if something changed.
 */
package com.mivinex.lvban.module.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.main.MainModel;

public class SlientActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView titleText;
	private ImageButton backButton;
	private View switchLayout;
	private ImageView switchImage;
	private SeekBar startSeekBar, lastSeekBar;
	private TextView startText, lastText;
	private TextView beginText, endText;
	
	private synchronized void loadSettings() {
		// prefs is null when there was no current account, and then the fields keep their defaults
		// of 0.
		if (prefs != null) {
			switchFlag = prefs.getInt("flag_slient", 0);
			startHour = prefs.getInt("slient_start", 0);
			lastHours = prefs.getInt("slient_last", 0);
		}
	}
	
	private void showTimes(int startHours, int lastHours) {
		// Every redraw sets changed, which is why onCreate resets it after its own calls.
		changed = true;
		startText.setText(getString(StringIds.prefs_slient_start, String.format("%02d:00", startHours)));
		lastText.setText(getString(StringIds.prefs_slient_last, lastHours));
		
		beginText.setText(String.format("%02d", startHours));
		// The end hour wraps with a single subtraction: start 22 and length 9 give 31, shown as
		// 07.
		int end = startHours + lastHours;
		
		if (end >= 24) {
			end = end - 24;
		}
		
		endText.setText(String.format("%02d", end));
	}
	
	/**
	 * Static, taking the preferences object as a parameter; commit() writes before returning, and
	 * a null prefs writes nothing.
	 */
	public static synchronized void saveSettings(SharedPreferences prefs, int switchFlag, int startHour, int lastHour) {
		if (prefs != null) {
			prefs.edit().putInt("flag_slient", switchFlag)
			.putInt("slient_start", startHour)
			.putInt("slient_last", lastHour).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.ly_message_slient) {
			changed = true;
			// Any value other than 1 counts as off, so a tap turns it to 1.
			if (switchFlag == 1) {
				switchFlag = 0;
				switchImage.setImageResource(DrawableResources.img_switch_off);
			} else {
				switchFlag = 1;
				switchImage.setImageResource(DrawableResources.img_switch_on);
			}
		} else if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_slient);

		switchLayout = findViewById(ViewIds.ly_message_slient);
		switchImage = (ImageView) findViewById(ViewIds.iv_slient_switch);
		beginText = (TextView) findViewById(ViewIds.tv_slient_begin);
		endText = (TextView) findViewById(ViewIds.tv_slient_end);
		startText = (TextView) findViewById(ViewIds.tv_slient_start);
		lastText = (TextView) findViewById(ViewIds.tv_slient_last);
		startSeekBar = (SeekBar) findViewById(ViewIds.seek_slient_start);
		lastSeekBar = (SeekBar) findViewById(ViewIds.seek_slient_last);
		final String title = getString(StringIds.user_prefs_slient);
		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText(title);
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);

		// The preferences file is named by the user id, so each account keeps its own settings.
		accountManager = MainModel.getInstance(getApplicationContext());
		Account account = accountManager.getCurrentAccount();
		if (account != null) {
			userId = account.userId;
			prefs = getSharedPreferences(String.valueOf(userId), MODE_PRIVATE);
		}
		
		// Listeners are attached before loadSettings, so the setProgress calls below can also run
		// onProgressChanged.
		backButton.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		startSeekBar.setOnSeekBarChangeListener(this);
		lastSeekBar.setOnSeekBarChangeListener(this);
		
		loadSettings();
		
		// 显示开关状态
		if (switchFlag == 1) {
			switchImage.setImageResource(DrawableResources.img_switch_on);
		} else {
			switchImage.setImageResource(DrawableResources.img_switch_off);
		}
		
		// 显示起始时间，持续时间
		showTimes(startHour, lastHours);
		startSeekBar.setProgress(startHour);
		lastSeekBar.setProgress(lastHours);
		
		// Cleared last because showTimes and the setProgress callbacks above set it; only later
		// user edits count as changes.
		changed = false;
	}
	
	long userId;
	private SharedPreferences prefs;
	private MainModel accountManager;
	int switchFlag = 0, startHour = 0, lastHours = 0;
	
	private boolean changed = false;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Both bars share one listener and are told apart by id; the other bar's value is left as
		// it was.
		if (seekBar.getId() == ViewIds.seek_slient_start) {
			startHour = progress;
		} else if (seekBar.getId() == ViewIds.seek_slient_last) {
			lastHours = progress;
		}
		
		showTimes(startHour, lastHours);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		// Nothing is saved or sent when the screen closes without edits.
		if (changed) {
			new DoNotDisturbTask(this).execute();
			saveSettings(prefs, switchFlag, startHour, lastHours);
		}
		
		super.onStop();
	}
}
