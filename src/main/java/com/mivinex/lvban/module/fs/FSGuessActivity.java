/*
 * Shows the friends matched to one like id (the "fs_like_id" extra), which LoadGuessTask loads
 * only when that extra is present, and lets the user like one of them. A like starts from the
 * row's like icon, whose tag holds the position, or from FSContactActivity opened with type 3 that
 * returns RESULT_OK under request 13; both paths run LikeTask for position. showGuessResult shows
 * a gif dialog with sound, and onFrameChanged turns a success or fail frame into a result dialog.
 * resultState links the dialogs: 0 means no result, 1 success, 2 fail, and 3 means dismissals are
 * ignored.
 */
package com.mivinex.lvban.module.fs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.app.LvbanApp;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.widget.AvatarDialog;
import com.mivinex.lvban.common.widget.GifDialog;
import com.mivinex.lvban.common.widget.GifListener;
import com.mivinex.lvban.module.alipay.RechargeDialog;
import com.mivinex.lvban.module.chat.AudioHelper;
import com.mivinex.lvban.module.chat.Callback;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.userinfo.UserInfo;

import java.io.IOException;

public class FSGuessActivity extends Activity implements OnDismissListener, OnClickListener,
		OnItemClickListener, GifListener, Callback {
	private TextView titleView;
	private ImageView closeButton;
	private ListView guessList;
	private GifDialog loadingDialog; // 加载中的对话框
	private AvatarDialog likeDialog, failDialog; // 对我有意思或失败的结果对话框
	private AssetManager assets;
	AudioHelper soundPlayer;
	RechargeDialog payDialog;

	FSFriendAdapter adapter;
	FSModel friendManager;
	private ImageFetcher imageFetcher = null;
	long likeId; // 猜测相关的点赞Id
	private AsyncTask loadTask;
	UserInfo currentUser;
	int position;
	/**
	 * Set on a like click and cleared only through clearLikeInProgress; while it is set, further
	 * like clicks and returns from the contact page start no new LikeTask.
	 */
	boolean likeInProgress;
	int resultState = 0;

	/**
	 * The recharge dialog is built on first need and then reused, so later calls keep the like id
	 * it was first built with.
	 */
	static void showPayDialog(FSGuessActivity activity, long likeId) {
		Logger.debug("FSGuessActivity", "showPayDialog");
		if (activity.payDialog == null) {
			activity.payDialog = new RechargeDialog(activity, likeId);
		}
		if (!activity.payDialog.isShowing()) {
			activity.payDialog.show();
		}
	}

	/**
	 * 保存点赞结果, 有效期一天
	 */
	static void saveLike(FSGuessActivity activity, long likeId, int likeState) {
		FriendRecord record = activity.friendManager.getOtherFriend(activity.position);
		if (likeId != 0 && record != null) {
			record.likeId = likeId;
			record.state = likeState;
			// The begin time is the current time plus the app's time offset, and the end time is
			// 86400000 ms (24 h) later, e.g. begin 1000 gives end 86401000; the row is inserted
			// without checking for an existing one, and a likeId of 0 or no record at position
			// saves nothing.
			record.beginTime = System.currentTimeMillis() + LvbanApp.getTimeOffset();
			record.endTime = record.beginTime + 86400000L;
			activity.getContentResolver().insert(FSFriendProvider.CONTENT_URI, record.toContentValues());
		}
	}

	// 对话框关闭时不做处理
	static void holdOnDismiss(FSGuessActivity activity) {
		// State 3 makes onDismiss skip both its reset and its finish, so later dialog closes keep
		// the page open.
		activity.resultState = 3;
	}

	static void clearLikeInProgress(FSGuessActivity activity) {
		activity.likeInProgress = false;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onFrameChanged(int resId) {
		// Result dialogs are built on first use and reused; resultState is set before the loading
		// dialog is dismissed below, so onDismiss sees 1 or 2 and resets the state to 0 instead of
		// finishing.
		if (resId == DrawableResources.gif_fs_success) {
			resultState = 1;
			if (likeDialog == null) {
				likeDialog = new AvatarDialog(this);
				likeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "发起聊天", new SendChatListener(this));
				likeDialog.setOnDismissListener(this);
			}
			FriendRecord record = friendManager.getOtherFriend(position);
			if (record != null) {
				likeDialog.setPhoto(record.headImg);
			}
			likeDialog.show();
		} else if (resId == DrawableResources.gif_fs_fail) {
			resultState = 2;
			if (failDialog == null) {
				failDialog = new AvatarDialog(this);
				failDialog.setButton(DialogInterface.BUTTON_POSITIVE, "我知道了", new AcknowledgeListener(this));
				failDialog.setOnDismissListener(this);
			}
			StringBuilder sb = new StringBuilder();
			if (currentUser != null) {
				// Math.random() is in [0,1), so random*4+1 truncates to 1..4 and picks one of four
				// lines. Gender 1 also gets a fixed closing line and gender 2 gets none; any other
				// gender, or no user, gives an empty message.
				int randomId = (int) (Math.random() * 4 + 1);
				if (currentUser.gender == 1) {
					switch (randomId) {
					case 1:
						sb.append(getString(StringIds.fs_failed_male_1));
						break;
					case 2:
						sb.append(getString(StringIds.fs_failed_male_2));
						break;
					case 3:
						sb.append(getString(StringIds.fs_failed_male_3));
						break;
					case 4:
						sb.append(getString(StringIds.fs_failed_male_4));
						break;
					}
					sb.append(getString(StringIds.fs_failed_male));
				} else if (currentUser.gender == 2) {
					switch (randomId) {
					case 1:
						sb.append(getString(StringIds.fs_failed_female_1));
						break;
					case 2:
						sb.append(getString(StringIds.fs_failed_female_2));
						break;
					case 3:
						sb.append(getString(StringIds.fs_failed_female_3));
						break;
					case 4:
						sb.append(getString(StringIds.fs_failed_female_4));
						break;
					}
				}
			}
			failDialog.setMessage(sb.toString());
			failDialog.show();
		}
		// Runs for every reported frame, including one that matches neither result.
		dismissLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从匹配列表点选
		if (resultCode == Activity.RESULT_OK && requestCode == 13 && !likeInProgress) {
			this.loadTask = new LikeTask(this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 点赞匹配结果里的用户
		if (id == ViewIds.im_fs_like) {
			// The icon's tag is the row position; a null tag or a like already in progress makes
			// the click do nothing.
			Integer pos = (Integer) v.getTag();
			Logger.debug("FSGuessActivity", "on like click pos:" + pos);
			if (pos != null && !likeInProgress) {
				likeInProgress = true;
				position = pos;
				this.loadTask = new LikeTask(this).execute();
			}
		}
		// 关闭此页面
		else if (id == ViewIds.imbtn_guess_close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_fs_guess);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		titleView = (TextView) findViewById(ViewIds.tv_guess_title);
		closeButton = (ImageView) findViewById(ViewIds.imbtn_guess_close);
		guessList = (ListView) findViewById(ViewIds.ls_guess);

		likeId = getIntent().getLongExtra("fs_like_id", -1);
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		imageFetcher.start();
		soundPlayer = new AudioHelper();
		assets = getResources().getAssets();

		friendManager = FSModel.getInstance(getApplicationContext());
		currentUser = friendManager.getUserInfo();

		adapter = new FSFriendAdapter(this, imageFetcher, this);
		adapter.setItemBackground(DrawableResources.selector_item_fs_guess);
		guessList.setAdapter(adapter);
		guessList.setOnItemClickListener(this);
		closeButton.setOnClickListener(this);

		// 加载匹配结果
		if (likeId != -1) {
			new LoadGuessTask(this).execute();
		}
	}

	/**
	 * 结果对话框关闭时销毁此页面
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Trace: a success sets state 1, dismissing the loading dialog lands here and resets it to
		// 0, and closing the like dialog later finds 0 and finishes. Closing the loading dialog
		// before any result also finishes.
		if (resultState != 3) {
			// 结果对话框显示后, 加载对话框关闭时
			if (resultState > 0) {
				resultState = 0;
			} else {
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int index, long id) {
		this.position = index;
		Intent intent = new Intent(this, FSContactActivity.class);
		intent.putExtra("fs_type", 3);
		intent.putExtra("fs_position", index);
		startActivityForResult(intent, 13);
	}

	@Override
	public void onPause() {
		imageFetcher.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageFetcher.resume();
	}

	@Override
	protected void onStop() {
		// Dismissing the open dialogs here also goes through onDismiss, so with resultState 0 the
		// activity finishes.
		soundPlayer.stopPlaying();
		dismissLoading();

		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		if (likeDialog != null && likeDialog.isShowing()) {
			likeDialog.dismiss();
		}
		if (failDialog != null && failDialog.isShowing()) {
			failDialog.dismiss();
		}

		super.onStop();
	}

	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	final int showGuessResult(int resId, boolean newDialog) {
		// The loading dialog is created once, cannot be cancelled with the back key, and shares
		// onDismiss with the result dialogs.
		if (loadingDialog == null) {
			loadingDialog = new GifDialog(this);
			loadingDialog.setOnDismissListener(this);
			loadingDialog.setCancelable(false);
		}
		int waitingTime = loadingDialog.showGif(resId, newDialog, this);

		// Any earlier sound is stopped first; a gif other than success, waiting or fail plays
		// nothing, and if an asset cannot be opened the error is printed and the dialog still
		// shows.
		soundPlayer.stopPlaying();
		try {
			if (resId == DrawableResources.gif_fs_success) {
				soundPlayer.playAsset(assets.openFd("fs_success.mp3"), this, newDialog);
			} else if (resId == DrawableResources.gif_fs_waiting) {
				soundPlayer.playAsset(assets.openFd("fs_wait.mp3"), this, newDialog);
			} else if (resId == DrawableResources.gif_fs_fail) {
				soundPlayer.playAsset(assets.openFd("fs_failed.mp3"), this, newDialog);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadingDialog.show();
		return waitingTime;
	}

}
