/*
 * Shows one friend's profile (avatar, age and zodiac, plan note, album, job, height, hobby, place,
 * note and game icons) with a chat button whose action depends on where the friend came from. The
 * "fs_type" extra picks the source: types 1 and 3 take a FriendRecord by position from FSModel's
 * two lists, and type 2 queries FSFriendProvider by id. onCreate and onNewIntent run the same
 * steps in the same order: loadIntentState fills currentFriend and contactId, bindProfile draws it
 * at once, the button text is set, and then a LoadContactTask is started on this activity.
 */
package com.mivinex.lvban.module.fs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.imagefetcher.ImageFetcher;
import com.mivinex.lvban.common.widget.HorizontalListView;
import com.mivinex.lvban.module.chat.ChatModel;
import com.mivinex.lvban.module.fs.db.FSFriendProvider;
import com.mivinex.lvban.module.games.GameDetailActivity;
import com.mivinex.lvban.module.games.GameIconAdapter;
import com.mivinex.lvban.module.match.AlbumPagerAdapter;
import com.mivinex.lvban.module.match.MatchUserInfo;
import com.mivinex.lvban.module.match.ZodiacHelper;
import com.mivinex.lvban.module.userinfo.CareerIconCache;
import com.mivinex.lvban.module.userinfo.ImageDetailActivity;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FSContactActivity extends Activity implements OnClickListener, OnItemClickListener {
	private TextView titleView;
	private ImageButton backButton;
	ProgressBar progressBar;
	private Button chatButton;
	private ImageView photoView;
	private TextView ageView, signView, planNoteView;
	private View albumLayout;
	private ViewPager albumPager;
	private ImageView albumSwitch; // 相册中切换相片的按钮
	private TextView jobView, heightView, heightSuffixView, hobbyView, placeView, gameView, noteView;
	private HorizontalListView iconList;
	private GameIconAdapter gameAdapter;

	private CareerIconCache levelIcons;
	private FSModel friendManager;
	ContentResolver resolver; // 从ContentProvider中查找用户

	private int pagePadding = 5; // 年龄标签的内边距, onCreate中由dp换算为像素

	int fsType; // 用户来源, 决定从哪里读取用户
	private int position; // 用户在列表中的位置
	FriendRecord currentFriend; // 当前的匹配用户
	/**
	 * Kept so that onStop can cancel the load while it runs; each new intent replaces it with a
	 * fresh task.
	 */
	private AsyncTask loadTask;
	long contactId; // 当前匹配用户的id
	private ImageFetcher imageFetcher = null;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 发起聊天
		if (id == ViewIds.btn_chat) {
			// Types 1 and 3 only return RESULT_OK to the caller. Type 2 opens a chat only when
			// state is 1; otherwise the click does nothing and the page stays open.
			switch (fsType) {
			case 1: // 直接返回
				setResult(RESULT_OK);
				finish();
				break;
			case 2: // 匹配的用户发起聊天
				if ((currentFriend != null) && (currentFriend.state == 1)) {
					ChatModel.getInstance(getApplicationContext()).openMatchChat(this, currentFriend);
					MobclickAgent.onEvent(this, "begin_chat_btn_click");
					MivinexAgent.trackPage(this, "begin_chat_btn_click");
					finish();
				}
				break;
			case 3: // 直接返回
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
		// 返回前页
		else if (id == ViewIds.title_imbtn_left) {
			finish();
		}
		// 打开头像相册
		else if (id == ViewIds.iv_photo) {
			openAlbum(0);
		}
		// 切换相册页
		else if (id == ViewIds.im_album_switch) {
			// getChildCount counts the page views the pager has created, not adapter pages, so the
			// toggle only acts once at least two exist; it flips between pages 0 and 1 and swaps
			// the icon between its left and right variants.
			if (albumPager.getChildCount() > 1) {
				if (albumPager.getCurrentItem() == 0) {
					albumPager.setCurrentItem(1, true);
					albumSwitch.setImageResource(DrawableResources.selector_btn_album_left);
				} else {
					albumPager.setCurrentItem(0, true);
					albumSwitch.setImageResource(DrawableResources.selector_btn_album_right);
				}
			}
		}
		// 查看游戏详情
		else if (id == ViewIds.iv_icon) {
			// The clicked icon's tag must be a Long game id; the uid and gender sent along come
			// from FSModel.getUserInfo(), not from currentFriend.
			UserInfo user = friendManager.getUserInfo();
			if ((v.getTag() instanceof Long) && (user != null)) {
				long gid = (Long) v.getTag();
				Intent intent = new Intent(this, GameDetailActivity.class);
				intent.putExtra("game_id", gid);
				intent.putExtra("uid", user.userId);
				intent.putExtra("gender", user.gender);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_matcher);
		titleView = (TextView) findViewById(ViewIds.title_text);
		titleView.setText("");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		// Converts the 5 dp default to pixels in place, e.g. density 2.0 gives 10 px, so
		// bindProfile pads the age label 10 px on the left and 30 px on the right; this is the
		// field's only rescaling, once per instance.
		pagePadding = (int) (getResources().getDisplayMetrics().density * pagePadding);

		resolver = getContentResolver();
		friendManager = FSModel.getInstance(getApplicationContext());
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		imageFetcher.resume();
		imageFetcher.start();
		levelIcons = CareerIconCache.getInstance(getApplicationContext());
		
		photoView = (ImageView) findViewById(ViewIds.iv_photo);
		ageView = (TextView) findViewById(ViewIds.tv_age);
		signView = (TextView) findViewById(ViewIds.tv_sign);
		planNoteView = (TextView) findViewById(ViewIds.tv_plan_note);
		albumLayout = findViewById(ViewIds.ly_album);
		albumPager = (ViewPager) findViewById(ViewIds.pager_album);
		albumSwitch = (ImageView) findViewById(ViewIds.im_album_switch);
		albumSwitch.setOnClickListener(this);
		jobView = (TextView) findViewById(ViewIds.tv_job);
		heightView = (TextView) findViewById(ViewIds.tv_height);
		heightSuffixView = (TextView) findViewById(ViewIds.tv_height_suffix);
		hobbyView = (TextView) findViewById(ViewIds.tv_hobby);
		placeView = (TextView) findViewById(ViewIds.tv_place);
		gameView = (TextView) findViewById(ViewIds.tv_game);
		noteView = (TextView) findViewById(ViewIds.tv_note);
		iconList = (HorizontalListView) findViewById(ViewIds.ls_icon);
		chatButton = (Button) findViewById(ViewIds.btn_chat);
		chatButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		findViewById(ViewIds.btn_follow).setVisibility(View.GONE);
		findViewById(ViewIds.btn_invite).setVisibility(View.GONE);

		// 从Intent中获取需要查看的用户id
		loadIntentState();
		// Binds whatever loadIntentState found right away; when nothing was found, only the plan
		// note is hidden and the other views keep their layout values.
		bindProfile(currentFriend);
		updateChatButtonText(fsType);

		this.loadTask = new LoadContactTask(this).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the new extras, which loadIntentState reads; without
		// it the previous friend would be loaded again.
		setIntent(intent);

		loadIntentState();
		bindProfile(currentFriend);
		updateChatButtonText(fsType);

		loadTask = new LoadContactTask(this).execute();
	}

	@Override
	protected void onStop() {
		// Only a task still in the RUNNING state is cancelled, with interruption; a pending or
		// finished task is left as it is.
		if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
			loadTask.cancel(true);
		}
		super.onStop();
	}

	/**
	 * 查看相册
	 * 
	 * @param photoIndex
	 *            点击的照片的索引值
	 */
	private void openAlbum(int photoIndex) {
		// The avatar is always index 0 and the album photos follow it, which is why the avatar
		// click opens index 0. Does nothing without a current friend; a missing album adds no photos.
		if (currentFriend == null) {
			return;
		}
		// With headImg h and photoUrls [p1, p2] the list becomes [h, p1, p2], so photoIndex 2
		// opens p2.
		ArrayList<String> photoUrls = new ArrayList<String>();
		photoUrls.add(currentFriend.headImg);
		if (currentFriend.photoUrls != null) {
			photoUrls.addAll(currentFriend.photoUrls);
		}
		Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("contactId", currentFriend.userId);
		intent.putExtra("userId", currentFriend.attachUserId);
		intent.putExtra("album", photoUrls);
		intent.putExtra("position", photoIndex);
		startActivityForResult(intent, 5);
	}

	/**
	 * 加载Intent中传入的初始状态
	 */
	private void loadIntentState() {
		// Missing extras default to -1 for position and id and to 0 for type; a type other than 1
		// to 3 leaves currentFriend untouched, so after onNewIntent it can still hold the previous
		// contact while contactId holds the new extra.
		position = getIntent().getIntExtra("fs_position", -1);
		contactId = getIntent().getLongExtra("fs_id", -1);
		fsType = getIntent().getIntExtra("fs_type", 0);
		switch (fsType) {
		case 1:
			// Position indexes FSModel's active list, and a found record replaces the fs_id extra
			// with its own userId.
			currentFriend = friendManager.getActiveFriend(position);
			if (currentFriend != null) {
				contactId = currentFriend.userId;
			}
			break;
		case 2: // 从数据库读取
			long uid = getIntent().getLongExtra("fs_uid", -1);
			// A uid of -1 means no filter; otherwise uid 7 gives "attach_user_id=7". The id is
			// appended to the URI path, so fs_id 42 queries CONTENT_URI/42.
			String where = uid != -1 ? "attach_user_id=" + String.valueOf(uid) : null;
			Uri uri = Uri.withAppendedPath(FSFriendProvider.CONTENT_URI, String.valueOf(contactId));
			Cursor cursor = resolver.query(uri, null, where, null, null);
			if (cursor != null) {
				currentFriend = FriendRecord.fromCursor(cursor);
				if (currentFriend != null) {
					contactId = currentFriend.userId;
				}
			}
			break;
		case 3:
			// Type 3 reads FSModel's other-friend list, the same list FSGuessActivity uses when it
			// opens this page with type 3.
			currentFriend = friendManager.getOtherFriend(position);
			if (currentFriend != null) {
				contactId = currentFriend.userId;
			}
			break;
		}
	}

	/**
	 * 保存用户记录, 不存在时插入
	 */
	static void saveFriendRecord(FSContactActivity activity, FriendRecord record) {
		if (record != null) {
			// Rows are matched by owner and like id, e.g. attachUserId 7 and likeId 3 give
			// "attach_user_id=7 AND like_id=3"; the values are inserted only when the update
			// changes zero rows, so saving the same pair again updates that row. A null record
			// does nothing.
			String where = String.format("attach_user_id=%d AND like_id=%d", record.attachUserId, record.likeId);
			ContentValues values = record.toContentValues();
			if (activity.resolver.update(FSFriendProvider.CONTENT_URI, values, where, null) == 0) {
				activity.resolver.insert(FSFriendProvider.CONTENT_URI, values);
			}
		}
	}

	static void showProfile(FSContactActivity activity, MatchUserInfo profile) {
		activity.bindProfile(profile);
	}

	/**
	 * 显示个人资料
	 * 
	 * @param profile
	 *            为null时隐藏个人说明
	 */
	private void bindProfile(MatchUserInfo profile) {
		// Views that are set only conditionally (avatar, age, zodiac, gender background, level
		// icon) keep what they showed before when the new profile lacks those values.
		if (profile == null) {
			planNoteView.setVisibility(View.GONE);
			return;
		}
		titleView.setText(profile.nickname);

		// 头像
		String profileUrl = profile.headImg;
		if (!TextUtils.isEmpty(profileUrl)) {
			// Requests the small image by adding "_s.jpg" once, e.g. ".../p1.jpg" becomes
			// ".../p1.jpg_s.jpg", while a URL already ending in it is used unchanged; the gender
			// goes to the fetcher as well.
			if (!profileUrl.endsWith("_s.jpg")) {
				profileUrl += "_s.jpg";
			}
			imageFetcher.loadImage(profileUrl, photoView, profile.gender);
		}

		// 年龄与星座
		if (!TextUtils.isEmpty(profile.birthday)) {
			ageView.setText(AppUtils.getAgeFromDateString(profile.birthday));
			// Gender 2 gets the bg_gender_female_big background and gender 1 gets
			// bg_gender_male_big; any other value keeps the current background. The right padding
			// is three times the left.
			if (profile.gender == 2) {
				ageView.setBackgroundResource(DrawableResources.bg_gender_female_big);
			} else if (profile.gender == 1) {
				ageView.setBackgroundResource(DrawableResources.bg_gender_male_big);
			}
			ageView.setPadding(pagePadding, 0, pagePadding * 3, 0);
			signView.setText(ZodiacHelper.getZodiacSign(profile.birthday));
		}

		// 个人说明
		if (!TextUtils.isEmpty(profile.planNote)) {
			planNoteView.setText(profile.planNote);
			planNoteView.setVisibility(View.VISIBLE);
		} else {
			planNoteView.setVisibility(View.GONE);
		}

		// 个人相册
		List<String> albums = profile.photoUrls;
		if (albums != null && albums.size() > 0) {
			// The switch is enabled only for more than four photos, so 5 photos enable it and 4
			// disable it; a new adapter is built on every bind and sends item clicks to
			// onItemClick, which opens the viewer.
			if (albums.size() <= 4) {
				albumSwitch.setEnabled(false);
			} else {
				albumSwitch.setEnabled(true);
			}
			albumLayout.setVisibility(View.VISIBLE);
			AlbumPagerAdapter adapter = new AlbumPagerAdapter(this, albums);
			albumPager.setAdapter(adapter);
			adapter.setOnItemClickListener(this);
		} else {
			albumLayout.setVisibility(View.GONE);
		}

		// 资料
		long levelId = profile.careerId;
		// The career icon is drawn right of the job text only when the cache returns one for
		// careerId; otherwise the earlier drawable stays.
		if (levelIcons != null) {
			Drawable levelDrawable = levelIcons.getDrawable(levelId);
			if (levelDrawable != null) {
				jobView.setCompoundDrawablesWithIntrinsicBounds(null, null, levelDrawable, null);
			}
		}
		// An empty field clears its text so that the "nothing" hint shows instead; height is
		// treated as empty when it is not positive, and its unit suffix is then hidden.
		if (!TextUtils.isEmpty(profile.job)) {
			jobView.setText(profile.job);
		} else {
			jobView.setText(null);
			jobView.setHint(StringIds.user_hint_nothing);
		}

		if (profile.height > 0) {
			heightView.setText(String.valueOf(profile.height));
			heightSuffixView.setVisibility(View.VISIBLE);
		} else {
			heightView.setText(null);
			heightView.setHint(StringIds.user_hint_nothing);
			heightSuffixView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(profile.hobby)) {
			hobbyView.setText(profile.hobby);
		} else {
			hobbyView.setText(null);
			hobbyView.setHint(StringIds.user_hint_nothing);
		}
		if (!TextUtils.isEmpty(profile.placeName)) {
			placeView.setText(profile.placeName);
		} else {
			placeView.setText(null);
			placeView.setHint(StringIds.user_hint_nothing);
		}
		if (!TextUtils.isEmpty(profile.note)) {
			noteView.setText(profile.note);
		} else {
			noteView.setText(null);
			noteView.setHint(StringIds.user_hint_nothing);
		}

		// 游戏
		if (profile.games != null && !profile.games.isEmpty()) {
			// The games adapter is created once and later given new lists through setGames; with
			// no games the icon row is hidden and gameView is shown instead.
			if (gameAdapter == null) {
				gameAdapter = new GameIconAdapter(this, profile.games);
				gameAdapter.setClickListener(this);
				iconList.setAdapter(gameAdapter);
			} else {
				gameAdapter.setGames(profile.games);
			}
			iconList.setVisibility(View.VISIBLE);
			gameView.setVisibility(View.GONE);
		} else {
			iconList.setVisibility(View.GONE);
			gameView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 复制用户资料
	 */
	static void copyUserInfo(UserInfo target, UserInfo source) {
		// Copies field by field only when both users are non-null; the photo and game lists are
		// copied into new ArrayLists, so adding or removing entries on one user does not change
		// the other.
		if (target != null && source != null) {
			target.userId = source.userId;
			target.nickname = source.nickname;
			target.gender = source.gender;
			target.birthday = source.birthday;
			target.headImg = source.headImg;
			target.photoUrls = new ArrayList<>(source.photoUrls);
			target.careerId = source.careerId;
			target.job = source.job;
			target.height = source.height;
			target.hobby = source.hobby;
			target.placeName = source.placeName;
			target.note = source.note;
			target.games = new ArrayList<>(source.games);
		}
	}

	private void updateChatButtonText(int type) {
		// Types 1 and 3 share one label and type 2 has its own; any other type keeps the text from
		// the layout.
		switch (type) {
		case 1:
			chatButton.setText("一见钟情");
			break;
		case 2:
			chatButton.setText("发起聊天");
			break;
		case 3:
			chatButton.setText("一见钟情");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openAlbum(position);
	}

}
