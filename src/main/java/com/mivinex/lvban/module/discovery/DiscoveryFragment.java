/*
 * Discovery screen. onCreate asks ApiClient for the survey and the game list of the current user.
 * Two listener objects store the replies in the survey field and in GameManager's game list. Each
 * listener redraws only while the fragment is resumed, and onResume redraws from whatever has
 * already arrived. Clicks open the date list, FS, survey, game list or game detail screens, or
 * download and open games. Results coming back from the game screens refresh the list adapter.
 */
package com.mivinex.lvban.module.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.module.date.DateListActivity;
import com.mivinex.lvban.module.fs.FSMainActivity;
import com.mivinex.lvban.module.games.GameDetailActivity;
import com.mivinex.lvban.module.games.GameInfo;
import com.mivinex.lvban.module.games.GameListActivity;
import com.mivinex.lvban.module.games.GameListAdapter;
import com.mivinex.lvban.module.games.GameManager;
import com.mivinex.lvban.module.userinfo.UserInfo;
import com.mivinex.lvban.module.userinfo.UserInfoManager;

import java.util.List;

public class DiscoveryFragment extends Fragment implements OnClickListener, OnItemClickListener
{
	private ApiClient requestManager;
	/**
	 * Package-private because DiscoveryStatusListener reads the manager's game list through it.
	 */
	GameManager gameManager;
	private UserInfo userProfile;
	
	private LayoutInflater inflater;
	
	private TextView titleText;
	private ProgressBar progressBar;
	private TextView surveyText;
	private View gameOverflowView;
	private View dateView;
	private View fsView;
	private ListView gameList;
	private GameListAdapter gameAdapter;
	
	/**
	 * Written by DiscoveryInfoListener and null until that reply arrives; the survey entry does
	 * nothing while it is null.
	 */
	SurveyInfo survey;
	
	/**
	 * Does nothing before the survey reply; called from onResume and from DiscoveryInfoListener.
	 */
	final void refreshSurveyText()
	{
		if (survey != null)
		{
			surveyText.setText(survey.text);
		}
	}
	
	// Fewer than five games are shown inline, otherwise only the entry to the full list
	final void showGames(List<GameInfo> games)
	{
		// A null or empty list leaves the current views as they are.
		if (games != null && !games.isEmpty())
		{
			// With 4 games the inline list is shown; with 5 or more the list is hidden and only
			// the overflow entry stays visible.
			if (games.size() < 5)
			{
				// The adapter is created on the first call and afterwards only gets new data, so
				// the listeners are attached once.
				if (gameAdapter == null)
				{
					gameAdapter = new GameListAdapter(games, inflater, requestManager.getImageLoader());
					gameAdapter.setClickListener(this);
					gameList.setAdapter(gameAdapter);
					gameList.setOnItemClickListener(this);
				}
				else
				{
					gameAdapter.setGames(games);
				}
				gameOverflowView.setVisibility(View.GONE);
				gameList.setVisibility(View.VISIBLE);
			}
			else
			{
				gameList.setVisibility(View.GONE);
				gameOverflowView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context context = getActivity().getApplicationContext();
		requestManager = ApiClient.getInstance(context);
		gameManager = GameManager.getInstance();
		UserInfoManager userManager = UserInfoManager.getInstance(context);
		userProfile = userManager.getCurrentUser();
		// With no current user neither request is sent, so the survey stays null and the game
		// section shows only what GameManager already holds.
		if (userProfile != null)
		{
			requestManager.getSurveyThemes(userProfile.userId, new DiscoveryInfoListener(this), new DiscoveryErrorListener(this));
			requestManager.getGames(userProfile.userId, new DiscoveryStatusListener(this), new DiscoveryErrorListener(this));
		}
		// showGames needs this inflater to create the adapter.
		inflater = LayoutInflater.from(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutIds.fragment_discovery, container, false);
		{
			titleText = (TextView) view.findViewById(ViewIds.title_text);
			titleText.setText("发现");
			progressBar = (ProgressBar) view.findViewById(ViewIds.title_progress);
			
			dateView = view.findViewById(ViewIds.tv_date);
			fsView = view.findViewById(ViewIds.tv_fs);
			surveyText = (TextView) view.findViewById(ViewIds.tv_survey);
			gameOverflowView = view.findViewById(ViewIds.tv_game);
			gameList = (ListView) view.findViewById(ViewIds.ls_game);
			
			dateView.setOnClickListener(this);
			fsView.setOnClickListener(this);
			surveyText.setOnClickListener(this);
			gameOverflowView.setOnClickListener(this);
			gameList.setOnItemClickListener(this);
			// Reattaches the adapter when the view is rebuilt; on the first build it is still null
			// until showGames creates it.
			gameList.setAdapter(gameAdapter);
		}
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The listeners skip drawing when the fragment is not resumed, so data that arrives in the
		// background is shown here instead.
		refreshSurveyText();
		showGames(gameManager.getGames());
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == ViewIds.tv_date)
		{
			Intent intent = new Intent(getActivity(), DateListActivity.class);
			// Request codes 13 and 14 are the only ones onActivityResult reacts to; the codes used
			// here are ignored on return.
			startActivityForResult(intent, 10);
		}
		else if (v.getId() == ViewIds.tv_fs)
		{
			Intent intent = new Intent(getActivity(), FSMainActivity.class);
			startActivityForResult(intent, 11);
		}
		else if (v.getId() == ViewIds.tv_survey)
		{
			if (survey != null && userProfile != null)
			{
				Intent intent = new Intent(getActivity(), SurveyActivity.class);
				intent.putExtra("uid", userProfile.userId);
				intent.putExtra("gender", userProfile.gender);
				intent.putExtra("survey_url", survey.url);
				startActivityForResult(intent, 11);
			}
		}
		else if (v.getId() == ViewIds.tv_game && userProfile != null)
		{
			Intent intent = new Intent(getActivity(), GameListActivity.class);
			intent.putExtra("uid", userProfile.userId);
			intent.putExtra("gender", userProfile.gender);
			startActivityForResult(intent, 13);
		}
		else if (v.getId() == ViewIds.btn_game_download)
		{
			// The button's tag is cast to Integer and used as the key for getGame, so a tag of
			// another type throws ClassCastException.
			GameInfo game = gameManager.getGame((Integer) v.getTag());
			if (userProfile != null)
			{
				gameManager.downloadGame(getActivity().getApplicationContext(), game, userProfile.userId, userProfile.gender);
			}
		}
		else if (v.getId() == ViewIds.btn_game_open)
		{
			GameInfo game = gameManager.getGame((Integer) v.getTag());
			GameManager.enterGame(getActivity().getApplicationContext(), game);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 13 comes back from GameListActivity and 14 from GameDetailActivity; the adapter redraws
		// its rows from the current game objects.
		if (requestCode == 14 || requestCode == 13)
		{
			if (gameAdapter != null)
			{
				gameAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(), GameDetailActivity.class);
		// The detail screen receives the row position rather than a game object.
		intent.putExtra("game_position", position);
		intent.putExtra("uid", userProfile.userId);
		intent.putExtra("gender", userProfile.gender);
		startActivityForResult(intent, 14);
	}
}
