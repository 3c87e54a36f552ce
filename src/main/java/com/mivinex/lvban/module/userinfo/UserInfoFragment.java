/*
 * Shows the current user's profile. onAttach fetches it from UserInfoManager and makes an avatar
 * cache for the account. onResume reloads it, starts CacheAvatarsTask when the head thumb is
 * missing and binds the views, and the task rebinds once its downloads end. onStart resets the
 * avatar cache and onStop clears it, around each visible period. Taps on the title buttons, head
 * photo, album pager and game icons open other screens; the edit screen is started with request
 * code 5, so the profile is reloaded when it returns OK.
 */
package com.mivinex.lvban.module.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.common.widget.HorizontalListView;
import com.mivinex.lvban.module.games.GameDetailActivity;
import com.mivinex.lvban.module.games.GameIconAdapter;
import com.mivinex.lvban.module.match.AlbumPagerAdapter;
import com.mivinex.lvban.module.match.ZodiacHelper;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private UserInfoManager profileStore;
	/**
	 * Holds the last CacheAvatarsTask started from onResume.
	 */
	private AsyncTask loadTask;
	/**
	 * Package-visible so CacheAvatarsTask can read it and create it when it is null.
	 */
	UserImageCache avatarCache;
	/**
	 * Replaced from profileStore in onAttach, in onResume and after an OK edit result.
	 * CacheAvatarsTask also reads it.
	 */
	UserInfo profile;

	private CareerIconCache imageLoader;

	/**
	 * Package-visible because CacheAvatarsTask hides these while it runs and shows them again
	 * afterwards.
	 */
	ImageButton leftButton;
	Button rightButton;
	private TextView titleText;
	ProgressBar progressBar;

	private ImageView photoView;
	private TextView ageView;
	private TextView signView;
	private TextView remindView;

	private View albumLayout;
	private ViewPager albumPager;
	private ImageView albumSwitch;

	private TextView jobView;
	private TextView heightView;
	private TextView hobbyView;
	private TextView placeView;

	private TextView gameView;
	private HorizontalListView iconList;
	private GameIconAdapter gameAdapter;
	
	private TextView noteView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5, the edit screen, triggers a reload. The views are not rebound here;
		// onResume reloads and binds when the fragment comes back.
		if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			profile = profileStore.getCurrentUser();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		profileStore = UserInfoManager
				.getInstance(activity.getApplicationContext());
		profile = profileStore.getCurrentUser();

		// Without an account, no avatar cache exists, so onResume skips the thumb download and
		// bindProfile skips the head photo.
		Account account = profileStore.getAccount();
		if (account != null) {
			avatarCache = new UserImageCache(
					activity.getApplicationContext(), account.userId);
		}
		imageLoader = CareerIconCache.getInstance(getActivity());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.title_imbtn_left) {
			getActivity().finish();
		} else if (v.getId() == ViewIds.title_btn_right) {
			UserInfoManager mgr = profileStore;
			Intent i = new Intent(getActivity().getApplicationContext(),
					EditActivity.class);
			startActivityForResult(i, 5);
		} else if (v.getId() == ViewIds.im_album_switch) {
			// The toggle needs more than one pager child. From page 0 it moves to page 1 and shows
			// the left arrow; from any other page it returns to 0 and shows the right arrow.
			if (albumPager.getChildCount() > 1) {
				if (albumPager.getCurrentItem() == 0) {
					albumPager.setCurrentItem(1, true);
					albumSwitch
							.setImageResource(DrawableResources.selector_btn_album_left);
				} else {
					albumPager.setCurrentItem(0, true);
					albumSwitch
							.setImageResource(DrawableResources.selector_btn_album_right);
				}
			}
		} else if (v.getId() == ViewIds.iv_photo) {
			// The viewer list holds profile.headImg at index 0, followed by every entry of
			// photoUrls.
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(profile.headImg);
			imgs.addAll(profile.photoUrls);

			Intent i2 = new Intent(getActivity().getApplicationContext(),
					ImageDetailActivity.class);
			i2.putExtra("type", 1);
			i2.putExtra("userId", profile.userId);
			i2.putExtra("album", imgs);
			i2.putExtra("position", 0);
			startActivity(i2);
		} else if (v.getId() == ViewIds.iv_icon) {
			// Game icon views carry their game id as a Long tag, and any other tag is ignored.
			Object tag = v.getTag();
			if (tag instanceof Long) {
				long gameId = (Long) tag;
				Intent i3 = new Intent(getActivity(), GameDetailActivity.class);
				i3.putExtra("game_id", gameId);
				i3.putExtra("uid", profile.userId);
				i3.putExtra("gender", profile.gender);
				startActivity(i3);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Reuses the matcher layout; its chat, follow and invite buttons are hidden below because
		// this screen does not use them.
		View rootView = inflater.inflate(LayoutIds.activity_matcher, parent,
				false);
		rootView.setBackgroundResource(DrawableResources.bg_user);

		titleText = (TextView) rootView.findViewById(ViewIds.title_text);
		leftButton = (ImageButton) rootView.findViewById(ViewIds.title_imbtn_left);
		rightButton = (Button) rootView.findViewById(ViewIds.title_btn_right);
		progressBar = (ProgressBar) rootView.findViewById(ViewIds.title_progress);

		photoView = (ImageView) rootView.findViewById(ViewIds.iv_photo);
		ageView = (TextView) rootView.findViewById(ViewIds.tv_age);
		signView = (TextView) rootView.findViewById(ViewIds.tv_sign);
		remindView = (TextView) rootView.findViewById(ViewIds.tv_remind);

		albumLayout = rootView.findViewById(ViewIds.ly_album);
		albumPager = (ViewPager) rootView.findViewById(ViewIds.pager_album);
		albumSwitch = (ImageView) rootView.findViewById(ViewIds.im_album_switch);
		// Only the album switch, the title buttons and the photo get this click listener here.
		// Game icons get it through the adapter in bindProfile.
		albumSwitch.setOnClickListener(this);

		jobView = (TextView) rootView.findViewById(ViewIds.tv_job);
		heightView = (TextView) rootView.findViewById(ViewIds.tv_height);
		hobbyView = (TextView) rootView.findViewById(ViewIds.tv_hobby);
		placeView = (TextView) rootView.findViewById(ViewIds.tv_place);

		gameView = (TextView) rootView.findViewById(ViewIds.tv_game);
		noteView = (TextView) rootView.findViewById(ViewIds.tv_note);

		iconList = (HorizontalListView) rootView.findViewById(ViewIds.ls_icon);

		View tmpView = rootView.findViewById(ViewIds.btn_chat);
		tmpView.setVisibility(View.GONE);
		tmpView = rootView.findViewById(ViewIds.btn_follow);
		tmpView.setVisibility(View.GONE);
		tmpView = rootView.findViewById(ViewIds.btn_invite);
		tmpView.setVisibility(View.GONE);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		
		leftButton.setImageResource(DrawableResources.selector_title_btn_back);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑");
		rightButton.setVisibility(View.VISIBLE);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Drops the listeners and the adapter along with the views, so bindProfile makes a new
		// GameIconAdapter for the next view.
		leftButton.setOnClickListener(null);
		rightButton.setOnClickListener(null);
		gameAdapter = null;
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Album pager clicks pass the pager position unchanged into a list whose index 0 is
		// profile.headImg.
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(profile.headImg);
		imgs.addAll(profile.photoUrls);

		Intent i = new Intent(getActivity().getApplicationContext(),
				ImageDetailActivity.class);
		i.putExtra("type", 1);
		i.putExtra("userId", profile.userId);
		i.putExtra("album", imgs);
		i.putExtra("position", position);
		startActivity(i);
	}

	/**
	 * Copies profile into the views and does nothing when profile is null. It runs on the main
	 * thread from onResume and from CacheAvatarsTask when its downloads finish, so it can run
	 * twice per resume.
	 */
	final void bindProfile() {
		if (profile != null) {
			// The reminder is shown when profileVersion is 1 or less.
			if (profile.profileVersion <= 1) {
				remindView.setVisibility(View.VISIBLE);
			} else {
				remindView.setVisibility(View.GONE);
			}
			titleText.setText(profile.nickname);
			String avatar = profile.headImg;
			// The head photo comes only from the local thumb cache, so it appears once
			// CacheAvatarsTask has saved it. For example, "a.jpg" is looked up as "a.jpg_s.jpg".
			if (!TextUtils.isEmpty(avatar) && avatarCache != null) {
				if (!avatar.endsWith("_s.jpg")) {
					avatar = avatar + "_s.jpg";
				}
				photoView.setImageDrawable(avatarCache
						.loadProcessedThumb(avatar));
			}
			if (!TextUtils.isEmpty(profile.birthday)) {
				ageView.setText(AppUtils.getAgeFromDateString(profile.birthday));
				// Setting a background resource can replace the view's padding. The horizontal
				// padding is therefore saved and restored, and the vertical padding is set to 0.
				int left = ageView.getPaddingLeft();
				int right = ageView.getPaddingRight();
				// Gender 2 and 1 pick the big female and male badges; any other value keeps the
				// current background.
				if (profile.gender == 2) {
					ageView.setBackgroundResource(DrawableResources.bg_gender_female_big);
				} else if (profile.gender == 1) {
					ageView.setBackgroundResource(DrawableResources.bg_gender_male_big);
				}
				ageView.setPadding(left, 0, right, 0);

				signView.setText(ZodiacHelper
						.getZodiacSign(profile.birthday));
			}

			List<String> photos = profile.photoUrls;
			if (photos != null && photos.size() > 0) {
				// With 1 to 4 photos the switch is disabled, and from 5 photos on it is enabled.
				if (photos.size() <= 4) {
					albumSwitch.setEnabled(false);
				} else {
					albumSwitch.setEnabled(true);
				}
				albumLayout.setVisibility(View.VISIBLE);
				// A new pager adapter is made on every bind, and its item clicks arrive in
				// onItemClick.
				AlbumPagerAdapter albumAdapter = new AlbumPagerAdapter(
						getActivity(), photos);
				albumPager.setAdapter(albumAdapter);
				albumAdapter.setOnItemClickListener(this);
			} else {
				albumLayout.setVisibility(View.GONE);
			}

			// careerId is the key used to look up the icon drawable for jobView.
			long etype = profile.careerId;
			// imageLoader is set in onAttach. When it has no drawable for the id, the job icon is
			// left as it was.
			if (imageLoader != null) {
				Drawable drawable = imageLoader.getDrawable(etype);
				if (drawable != null) {
					jobView.setCompoundDrawablesWithIntrinsicBounds(null, null,
							drawable, null);
				}
			}
			jobView.setText(profile.job);
			// height is shown as its plain number with no unit, e.g. 170 becomes "170".
			heightView.setText(String.valueOf(profile.height));
			hobbyView.setText(profile.hobby);
			placeView.setText(profile.placeName);
			noteView.setText(profile.note);

			if (profile.games != null && !profile.games.isEmpty()) {
				// The adapter is created once per view and reused, and later binds only replace its
				// game list.
				if (gameAdapter == null) {
					gameAdapter = new GameIconAdapter(getActivity(),
							profile.games);
					gameAdapter.setClickListener(this);
					iconList.setAdapter(gameAdapter);
				} else {
					gameAdapter.setGames(profile.games);
				}
				iconList.setVisibility(View.VISIBLE);
				gameView.setVisibility(View.GONE);
			} else {
				// With no games, the icon list is hidden and gameView is shown in its place.
				iconList.setVisibility(View.GONE);				
				gameView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so that edits made elsewhere show up.
		profile = profileStore.getCurrentUser();
		if (profile != null && avatarCache != null) {
			// A task starts only when the profile and cache exist and hasThumb reports headImg as
			// missing. bindProfile then runs at once with whatever is cached, and runs again when
			// the task ends.
			if (!avatarCache.hasThumb(profile.headImg)) {
				loadTask = new CacheAvatarsTask(this)
						.execute(new Void[] {});
			}
		}
		bindProfile();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Resets the cache each time the fragment becomes visible, pairing with clearCache in
		// onStop.
		if (avatarCache != null) {
			avatarCache.resetCache();
		}
	}

	@Override
	public void onStop() {
		// Clears the cache while the fragment is not visible; onStart resets it before the next
		// use.
		if (avatarCache != null) {
			avatarCache.clearCache();
		}
		super.onStop();
	}

}
