/*
 * Shows the four kinds of date messages with their icons, texts and unread counts, and opens
 * DateMemberActivity for the tapped kind. loadMessages reads the user id from the current intent,
 * requests the messages through ApiClient and marks the related chat contact and notification as
 * read. onNewIntent replaces the intent before reloading, so a reused activity picks up a new user
 * id.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.chat.MsgNotificationHelper;

import java.util.Arrays;

/**
 * 约会消息界面，显示有几种约会消息，包括报名被通过，有人报名、被邀请约会、约会被取消
 * 
 */
public class DateMsgActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final Integer TYPE_PASS = 0x0000000B;
	public static final Integer TYPE_JOIN = 0x0000000C;
	public static final Integer TYPE_INVITE = 0x0000000D;
	public static final Integer TYPE_CANCEL = 0x0000000E;

	/**
	 * Icons and texts are indexed by list position 0 to 3 and must keep the same order as
	 * unreadCounts and the msg_type mapping in onItemClick.
	 */
	final static int[] msgIcons = { DrawableResources.icon_msg_pass,
			DrawableResources.icon_msg_join, DrawableResources.icon_msg_invite,
			DrawableResources.icon_msg_cancel };
	final static String[] msgTexts = { "报名被通过", "有人报名", "有人邀请", "约会被取消" };

	private TextView titleText;
	private ImageButton titleLeftButton;
	ProgressBar progressBar;
	LayoutInflater inflater;
	private ListView msgList;
	DateMsgAdapter adapter;

	private DateModel dateCache;
	private ApiClient dateApi;

	private long userId;

	/**
	 * One unread counter per message kind, indexed like msgTexts; a tap clears that kind's
	 * counter.
	 */
	int[] unreadCounts = new int[4];

	private void loadMessages() {
		// Read on every call rather than once in onCreate, so the id follows the current intent;
		// the key here is "uid", while the member screen receives it as "user_id".
		userId = getIntent().getLongExtra("uid", 0);
		progressBar.setVisibility(View.VISIBLE);
		dateApi.getMessages(userId, new DateMsgSuccessListener(this),
				new DateMsgErrorListener(this));
		// 将约会信息通知置为已读状态
		ChatModel.getInstance(getApplicationContext()).markContactRead(
				715194L, userId);
		MsgNotificationHelper.getInstance(getApplicationContext()).cancel(10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any started activity only redraws the adapter with the current counts.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.title_imbtn_left) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_date_msg);

		inflater = LayoutInflater.from(this);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("活动动态");
		titleLeftButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		titleLeftButton
				.setImageResource(DrawableResources.selector_title_btn_back);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		msgList = (ListView) findViewById(ViewIds.ls_date_msg);
		msgList.setOnItemClickListener(this);

		dateCache = DateModel.getInstance(getApplicationContext());
		dateApi = ApiClient.getInstance(getApplicationContext());
		adapter = new DateMsgAdapter(this);
		msgList.setAdapter(adapter);

		loadMessages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, DateMemberActivity.class);
		intent.putExtra("user_id", userId);
		// msg_type is the position plus one; e.g. position 1 gives type 2, the "有人报名" entry, which
		// alone gets is_manager true and whose rows DateMemberActivity opens as contact pages.
		int type = position + 1;
		intent.putExtra("msg_type", type);
		intent.putExtra("title", msgTexts[position]);
		//点击“有人报名”时显示通过按钮
		intent.putExtra("is_manager", (type == 2));
		startActivity(intent);

		Logger.debug("DateMsgActivity", "onItemClick position" + position);
		// The counter is cleared locally once the member screen starts, with no server call.
		unreadCounts[position] = 0;
		Logger.debug("DateMsgActivity",
				"onItemClick counts:" + Arrays.toString(unreadCounts));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before loadMessages, which reads the user id from getIntent().
		setIntent(intent);
		loadMessages();
	}
}
