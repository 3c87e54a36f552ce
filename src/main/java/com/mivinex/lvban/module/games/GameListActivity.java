/*
 * Lists the games cached in GameManager and routes taps. A row tap opens GameDetailActivity, and a
 * row's download or open button acts on that game directly. The list is read again on every
 * onResume, so changes made while another screen was shown appear on return. The user id and
 * gender from the intent are passed on to downloads and to the detail screen.
 */
package com.mivinex.lvban.module.games;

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

import java.util.List;

public class GameListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	// game manager
	private GameManager gameManager;

	// user passed in by the intent
	private long userId;
	private int gender;

	// list views
	private ListView listView;
	private GameListAdapter adapter;

	// title bar
	private ImageButton backButton;
	private ProgressBar progressBar;
	private TextView titleText;

	@Override
	public void onClick(View view) {

		if (view.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (view.getId() == ViewIds.btn_game_download) {
			// The tag is the row position that GameListAdapter sets on whichever button is
			// visible. It indexes the same GameManager list the adapter shows.
			int position = (Integer) view.getTag();
			GameInfo game = gameManager.getGame(position);
			gameManager.downloadGame(getApplicationContext(),
					game,
					userId,
					gender);
		} else if (view.getId() == ViewIds.btn_game_open) {
			int position = (Integer) view.getTag();
			GameInfo game = gameManager.getGame(position);
			GameManager.enterGame(getApplicationContext(), game);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activity_game_list);
		inflater = LayoutInflater.from(this);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("游戏中心");

		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		listView = (ListView) findViewById(ViewIds.ls_game);
		listView.setOnItemClickListener(this);
		userId = getIntent().getLongExtra("uid", 0);
		gender = getIntent().getIntExtra("gender", 0);

		gameManager = GameManager.getInstance();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the row index is passed, and GameDetailActivity looks the game up again in
		// GameManager. The index names the right game only while that list keeps its order.
		Intent intent = new Intent(this, GameDetailActivity.class);
		intent.putExtra("game_position", position);
		intent.putExtra("uid", userId);
		intent.putExtra("gender", gender);

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		List<GameInfo> games = gameManager.getGames();
		// With a null or empty list no adapter is set and the list stays blank. An existing
		// adapter keeps its old rows in that case.
		if (games != null && !games.isEmpty()) {
			if (adapter == null) {
				adapter = new GameListAdapter(games,
						inflater,
						ApiClient.getInstance(getApplicationContext())
								.getImageLoader());
				// The listener is set before setAdapter because the adapter attaches it to buttons
				// only when it inflates a new row.
				adapter.setClickListener(this);
				listView.setAdapter(adapter);
			} else {
				adapter.setGames(games);
			}
		}
	}
}
