/*
 * Shows one game's details and lets the user download or open it. onCreate reads the user id,
 * gender and either a list position or a game id from the intent, and resolves the position
 * against GameManager's cached list. It then requests the game's info through ApiClient and draws
 * whatever is cached via refreshViews. refreshViews also records whether the game's package is
 * installed, which decides whether a tap on the main button opens the game or starts a download.
 */
package com.mivinex.lvban.module.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.StringIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameDetailActivity extends Activity implements View.OnClickListener {

	private long gameId;
	private long userId;
	private int gender;

	/**
	 * Set by refreshViews, and stays false until a game has been drawn.
	 */
	private boolean installed;

	LayoutInflater inflater;
	private GameManager gameManager;
	ApiClient apiManager;

	// title bar
	private ImageButton backButton;
	private ProgressBar progressBar;
	private TextView titleText;

	// game views
	private NetworkImageView gameLogo;
	private TextView gameTitle;
	private TextView gameNum;
	private Button downloadButton;

	private HorizontalListView imageList;
	private GameImageAdapter imageAdapter;

	private TextView developerText;
	private TextView versionText;
	private TextView sizeText;
	private TextView systemText;
	private TextView timeText;

	// current game
	GameInfo game;

	@Override
	public void onClick(View view) {

		// The download button's action follows the last refreshViews. A game installed since then
		// is still downloaded until the views are redrawn.
		if (view.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (view.getId() == ViewIds.btn_game_download) {

			if (installed) {
				GameManager.enterGame(getApplicationContext(), game);
			} else {
				gameManager.downloadGame(getApplicationContext(),
						game,
						userId,
						gender);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_game_detail);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("游戏详情");

		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		gameLogo = (NetworkImageView) findViewById(ViewIds.iv_game_logo);
		gameTitle = (TextView) findViewById(ViewIds.tv_game_title);
		gameNum = (TextView) findViewById(ViewIds.tv_game_num);

		downloadButton = (Button) findViewById(ViewIds.btn_game_download);
		imageList = (HorizontalListView) findViewById(ViewIds.ls_game_imgs);
		downloadButton.setOnClickListener(this);

		developerText = (TextView) findViewById(ViewIds.tv_game_developer);
		versionText = (TextView) findViewById(ViewIds.tv_game_version);
		sizeText = (TextView) findViewById(ViewIds.tv_game_size);
		systemText = (TextView) findViewById(ViewIds.tv_game_system);
		timeText = (TextView) findViewById(ViewIds.tv_game_time);

		inflater = LayoutInflater.from(this);
		gameManager = GameManager.getInstance();
		apiManager = ApiClient.getInstance(getApplicationContext());

		// Missing extras default to 0. game_id is only a fallback, overwritten when game_position
		// names a cached game.
		userId = getIntent().getLongExtra("uid", 0);
		gender = getIntent().getIntExtra("gender", 0);
		gameId = getIntent().getLongExtra("game_id", 0);

		int position = getIntent().getIntExtra("game_position", -1);
		// -1 marks a missing position; GameListActivity puts the tapped row index here. If getGame
		// returns null, game stays null and gameId keeps the intent value.
		if (position != -1) {
			game = gameManager.getGame(position);

			if (game != null) {
				gameId = game.gameId;
			}
		}

		// The request carries gameId, which is 0 when no extra supplied one. The response listener
		// and the error callback both receive this activity.
		apiManager.getGameInfo(userId,
				gameId,
				new GameDetailResponseListener(this),
				new GameDetailCallback(this));

		// Runs right after the request is sent, drawing the cached list entry if there is one.
		refreshViews();
	}

	final void refreshViews() {

		// With no game nothing is changed, so the layout's default views remain.
		if (game != null) {
			gameLogo.setImageUrl(game.logo, apiManager.getImageLoader());
			gameTitle.setText(game.title);
			gameNum.setText(getString(StringIds.disc_game_num, game.num));

			// The installed state is read on each refresh, so the button label and the installed
			// flag change together.
			if (GameManager.isPackageInstalled(getApplicationContext(), game.pkgName)) {
				installed = true;
				downloadButton.setText("打开");
			} else {
				installed = false;
				downloadButton.setText("下载");
			}

			// pic is split on commas into one URL per image. The adapter is built once, and later
			// refreshes only replace its list.
			if (!TextUtils.isEmpty(game.pic)) {
				List<String> images = new ArrayList<String>(
						Arrays.asList(game.pic.split(",")));
				if (imageAdapter == null) {
					imageAdapter = new GameImageAdapter(this, images);
					imageList.setAdapter(imageAdapter);
				} else {
					imageAdapter.setImageUrls(images);
				}
			}

			developerText.setText(getString(StringIds.game_developer,
					game.developer));
			versionText.setText(getString(StringIds.game_version,
					game.version));
			// Treats size as bytes, e.g. 5,767,168 / 1024 = 5632, then / 1024.0 = 5.5, shown as
			// 5.50MB.
			sizeText.setText(getString(StringIds.game_size,
					String.format(Locale.getDefault(),
							"%.2fMB",
							game.size / 1024L / 1024.0F)));
			systemText.setText(getString(StringIds.game_system,
					game.system));
			timeText.setText(getString(StringIds.game_time,
					AppUtils.formatDateWithPattern(Long.valueOf(game.updateTime),
							"yyyy-MM-dd HH:mm")));
		}
	}
}
