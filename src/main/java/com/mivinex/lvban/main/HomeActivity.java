/*
 * Entry screen for a signed-out user: a ViewPager of intro images with a row of dot indicators,
 * login and register buttons that go to AuthManager, and two third-party sign-in buttons. A
 * sign-in click records loginType and starts SNS authorization with this activity as the
 * OAuthListener. onComplete then copies the returned token into snsInfo and starts either
 * LoginTask or OAuthTask. While the screen is resumed, a daemon Timer runs BannerTimerTask every
 * five seconds until onPause cancels it. onResume asks MainModel to finish the main activity, and
 * MainActivity.onResume finishes this one in turn.
 */
package com.mivinex.lvban.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.auth.Account;
import com.mivinex.lvban.auth.AuthManager;
import com.mivinex.lvban.auth.LoginTask;
import com.mivinex.lvban.auth.SNSInfo;
import com.mivinex.lvban.common.logging.Logger;
import com.mivinex.lvban.common.sns.OAuthListener;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class HomeActivity extends Activity implements
		OnPageChangeListener, OnClickListener, OAuthListener {

	/**
	 * Index of the dot currently drawn as selected; onPageSelected moves the highlight from here
	 * to the new page.
	 */
	private int currentPoint = 0;

	/**
	 * Dot padding in pixels; onCreate replaces this default with 2 dp scaled by screen density.
	 */
	private int pointPadding = 2;

	private View navLayout;
	private LinearLayout pointsLayout;
	ViewPager pager;

	private Button loginButton;
	private Button registerButton;

	private Button weiboButton;
	private Button qqButton;

	private AuthManager authHelper;
	public Account account;
	public SNSInfo snsInfo;
	/**
	 * Set by onClick before authorization (3 for btn_weibo, 2 for btn_qq) so that onComplete knows
	 * which bundle keys to read; any other value makes onComplete do nothing.
	 */
	private int loginType;
	private Timer bannerTimer;

	private MainModel accountManager;
	static final int[] navImages = { DrawableResources.img_nav_1,
			DrawableResources.img_nav_2, DrawableResources.img_nav_3,
			DrawableResources.img_nav_4 };

	Handler handler = new BannerHandler(this);
	AsyncTask loginTask;

	@Override
	public final void onComplete(Bundle values) {
		Logger.info("HomeActivity", "onComplete" + values.toString());
		String uid;
		String token;
		String expires_res;

		// This branch needs uid, token and expiry all non-empty; if any is missing the callback is
		// dropped and no login starts.
		if (loginType == 3) {
			uid = values.getString("uid");
			token = values.getString("access_token");
			expires_res = values.getString("expires_in");
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)
					&& !TextUtils.isEmpty(expires_res)) {
				snsInfo.id = uid;
				snsInfo.token = token;
				// expires_in counts seconds from now, so "7200" gives now + 7,200,000 ms; a
				// non-numeric value makes Long.valueOf throw NumberFormatException.
				snsInfo.expires = System.currentTimeMillis() + Long.valueOf(expires_res) * 1000L;
				account.type = 3;
				loginTask = new LoginTask(this, account, snsInfo)
						.execute();
			}
		} else if (loginType == 2) {
			token = values.getString("access_token");
			expires_res = values.getString("expires_in");
			// Only token and expiry are read here; snsInfo.id keeps whatever it held before, and
			// OAuthTask runs with argument 0.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires_res)) {
				snsInfo.token = token;
				snsInfo.expires = System.currentTimeMillis() + Long.valueOf(expires_res) * 1000L;
				account.type = 2;
				loginTask = new OAuthTask(this).execute(new Integer[] { 0 });
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btn_tologin) {
			authHelper.startLoginActivity(this);
		} else if (v.getId() == ViewIds.btn_toregister) {
			authHelper.startRegisterActivity(this);
			MobclickAgent.onEvent(this, "register_btn_click");
			MivinexAgent.trackPage(this, "register_btn_click");
		} else if (v.getId() == ViewIds.btn_weibo) {
			loginType = 3;
			authHelper.authorizeSns(this, 3, this);
			MobclickAgent.onEvent(this, "sina_login_click");
			MivinexAgent.trackPage(this, "sina_login_click");
		} else if (v.getId() == ViewIds.btn_qq) {
			loginType = 2;
			authHelper.authorizeSns(this, 2, this);
			MobclickAgent.onEvent(this, "qq_login_click");
			MivinexAgent.trackPage(this, "qq_login_click");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_home);
		Logger.logDebug("HomeActivity", "onCreate");
		float density = getResources().getDisplayMetrics().density;
		// Converts 2 dp to pixels and truncates: density 1.5 gives 3 px, density 2.0 gives 4 px.
		pointPadding = (int) (2 * density);

		navLayout = findViewById(ViewIds.ly_nav);
		ViewGroup.LayoutParams params = navLayout.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		// The intro area takes 55% of the display height, for example 704 px on a 1280 px screen.
		params.height = (int) (height * 0.55f);

		navLayout.setLayoutParams(params);

		pager = (ViewPager) findViewById(ViewIds.pager);
		pointsLayout = (LinearLayout) findViewById(ViewIds.ly_home_points);

		loginButton = (Button) findViewById(ViewIds.btn_tologin);
		registerButton = (Button) findViewById(ViewIds.btn_toregister);

		weiboButton = (Button) findViewById(ViewIds.btn_weibo);
		qqButton = (Button) findViewById(ViewIds.btn_qq);
		pager.setAdapter(new HomeImagePagerAdapter(HomeActivity.this));

		int size = navImages.length;

		if (pointsLayout != null) {

			// Adds one dot per entry in navImages and draws the first as selected, to match the
			// pager's starting page.
			for (int i = 0; i < size; i++) {
				ImageView pointIcon = new ImageView(this);
				if (i == 0) {
					pointIcon
							.setImageResource(DrawableResources.img_nav_point_selected);
				} else {
					pointIcon
							.setImageResource(DrawableResources.img_nav_point);
				}
				pointIcon.setPadding(pointPadding, pointPadding, pointPadding,
						pointPadding);
				pointsLayout.addView(pointIcon);
			}
		}
		pager.setOnPageChangeListener(this);

		// account and snsInfo must exist before any sign-in click, because onComplete writes into
		// both.
		account = new Account();
		snsInfo = new SNSInfo();

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);

		authHelper = AuthManager.getInstance(getApplicationContext());

		accountManager = MainModel.getInstance(getApplicationContext());
		accountManager.setHomeActivity(this);

	}

	@Override
	protected void onDestroy() {
		loginButton.setOnClickListener(null);
		registerButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (pointsLayout != null) {
			// getChildAt returns null for an index outside the row, so a position without a dot
			// fails the instanceof check and currentPoint stays unchanged.
			View currentSelPoint = pointsLayout.getChildAt(currentPoint);
			if (currentSelPoint instanceof ImageView) {
				((ImageView) currentSelPoint)
						.setImageResource(DrawableResources.img_nav_point);
			}

			View selPoint = pointsLayout.getChildAt(position);

			if (selPoint instanceof ImageView) {
				((ImageView) selPoint)
						.setImageResource(DrawableResources.img_nav_point_selected);
				currentPoint = position;
			}

		}

	}

	@Override
	protected void onPause() {
		// A cancelled Timer cannot be scheduled again, so onResume builds a new one each time.
		bannerTimer.cancel();
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		accountManager.finishMainActivity();
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);

		// true runs the timer thread as a daemon; the first tick fires at once, then every 5000
		// ms.
		bannerTimer = new Timer(true);
		BannerTimerTask task = new BannerTimerTask(this);
		bannerTimer.schedule(task, 0L, 5000L);

	}
}
