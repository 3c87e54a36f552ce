/*
 * Screen that lists notifications through FSNotifyFragment, with a back button and a menu button
 * that opens a ClearPopupList. Choosing entry 10 of that popup deletes every row behind
 * FSNotifyProvider.CONTENT_URI and calls clearMessage with 2 and the current user's id. The popup
 * is built in onResume and torn down in onStop, so it exists only while the screen is started. The
 * system notification with id 10 is cancelled on create and again when a new intent arrives.
 */
package com.mivinex.lvban.module.fs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.widget.ClearPopupList;
import com.mivinex.lvban.common.widget.LoadListener;
import com.mivinex.lvban.database.ContactDbHelper;
import com.mivinex.lvban.module.chat.MsgNotificationHelper;
import com.mivinex.lvban.module.fs.db.FSNotifyProvider;
import com.mivinex.lvban.module.userinfo.UserInfo;

public class FSNotifyActivity extends FragmentActivity implements View.OnClickListener, LoadListener {

	static final String[] projection = new String[] { "_id", "content", "like_id", "type", "state", "timestamp" };

	static final int colorDark = Color.parseColor("#666666");
	static final int colorLight = Color.parseColor("#999999");
	/**
	 * Same greys with an added alpha byte; NotifyCursorAdapter uses them for entries whose state
	 * is 1.
	 */
	static final int colorDarkAlpha = Color.parseColor("#52666666");
	static final int colorLightAlpha = Color.parseColor("#79999999");
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private ClearPopupList popupMenu;
	private ContactDbHelper dbHelper;

	@Override
	public final void onSelected(int id) {

		switch (id) {
		// "clear" entry of the popup menu
		case 10:
			getContentResolver().delete(FSNotifyProvider.CONTENT_URI, null, null);
			UserInfo user = FSModel.getInstance(getApplicationContext()).getUserInfo();
			// The provider delete runs even without a user; only the message clearing needs the
			// user id, so it is skipped when FSModel returns none.
			if (user != null) {
				dbHelper.clearMessage(2L, user.userId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.title_imbtn_right) {
			popupMenu.showAt(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_fs_notify);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("一见钟情");

		leftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		leftButton.setImageResource(DrawableResources.selector_title_btn_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(ViewIds.title_imbtn_right);
		rightButton.setImageResource(DrawableResources.selector_title_btn_more);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			Fragment contactListFragment = new FSNotifyFragment();
			fm.beginTransaction().add(ViewIds.container, contactListFragment).commit();
		}

		// Dismisses notification 10 at launch; onNewIntent repeats this because a reused instance
		// does not pass through onCreate again.
		MsgNotificationHelper.getInstance(getApplicationContext()).cancel(10);
		dbHelper = new ContactDbHelper(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		setIntent(intent);
		MsgNotificationHelper.getInstance(getApplicationContext()).cancel(10);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// popupMenu exists only between onResume and onStop, so the right button's showAt depends
		// on this having run.
		popupMenu = new ClearPopupList(getApplicationContext());
		popupMenu.setListener(this);

	}

	@Override
	protected void onStop() {

		// Unhooks the listener before dismissing so no selection reaches this activity after it
		// stops, then drops the reference so the next onResume builds a new popup.
		if (popupMenu != null) {
			popupMenu.setListener(null);
			popupMenu.dismissPopup();
			popupMenu = null;
		}
		super.onStop();
	}
}
