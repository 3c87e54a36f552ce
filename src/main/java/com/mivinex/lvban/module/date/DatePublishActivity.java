/*
 * Builds and submits a new date from a form. Clicks on the type and pay buttons, the time picker,
 * the region screen and the theme grid each write one field of dateInfo. The publish button checks
 * those fields in a fixed order and toasts the first problem. Only when every check passes, and no
 * submit is pending, does it send createDating. onCreate also loads a cached theme list and its
 * version from default SharedPreferences, requests the themes from the server, and prefills the
 * city from the user's plan when one exists.
 */
package com.mivinex.lvban.module.date;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.lvban.AppUtils;
import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.common.helper.ApiClient;
import com.mivinex.lvban.common.helper.ServerJson;
import com.mivinex.lvban.common.widget.DateTimePickerDialog;
import com.mivinex.lvban.common.widget.OnDateTimeSelectedListener;
import com.mivinex.lvban.main.MainModel;
import com.mivinex.lvban.module.plan.PlanInfo;
import com.mivinex.lvban.module.plan.RegionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unset fields of dateInfo stay 0, and onClick treats 0 as "not chosen" for theme, type, time,
 * city and pay type.
 */
public class DatePublishActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnDateTimeSelectedListener
{

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private ProgressBar progressBar;

	private ScrollView scrollView;
	private GridView themeGrid;
	private ImageButton themeToggle;
	private EditText titleEdit;
	private Button singleTypeButton;
	private Button multiTypeButton;
	private EditText numEdit;

	private TextView timeView;
	private TextView cityView;
	private EditText placeEdit;
	private Button payMeButton;
	private Button payYouButton;
	private Button payAaButton;

	/**
	 * Created lazily on the first tap on the time view, then reused for later taps.
	 */
	private DateTimePickerDialog timePicker;

	LayoutInflater inflater;

	/**
	 * checkText returning true means the text is rejected as too sensitive.
	 */
	private DateModel wordFilter;
	ApiClient apiClient;
	DateThemeAdapter themeAdapter;

	private long userId;
	private int gender;
	List<DateTheme> themes = new ArrayList<DateTheme>();
	/**
	 * A one-element array holding the theme list version read from preferences (0 when none is
	 * stored).
	 */
	int[] themeVersion = new int[1];

	private DateInfo dateInfo = new DateInfo();
	/**
	 * Tracks whether the theme grid is shown so the toggle button can flip it.
	 */
	private boolean themeVisible = true;
	boolean submitting = false;

	/**
	 * Keeps the flag, the grid visibility and the arrow icon in step: up while the grid is shown,
	 * down while hidden.
	 */
	private void setThemeVisible(boolean visible)
	{
		if (visible)
		{
			themeVisible = true;
			themeGrid.setVisibility(View.VISIBLE);
			themeToggle.setImageResource(DrawableResources.btn_theme_up);
		}
		else
		{
			themeVisible = false;
			themeGrid.setVisibility(View.GONE);
			themeToggle.setImageResource(DrawableResources.btn_theme_down);
		}
	}

	/**
	 * Ends a pending submit: called by the publish reply and error listeners.
	 */
	void dismissProgress()
	{
		submitting = false;
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onDateTimeSelected(long timeInMillis)
	{
		// Any nonzero time satisfies the time check in onClick.
		dateInfo.time = timeInMillis;
		timeView.setText(AppUtils.formatDateWithPattern(timeInMillis,
				"yyyy-MM-dd HH:mm"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// Request code 4 matches the startActivityForResult call for RegionActivity. The
				// reply carries the region id and its display name.
				case 4 :
					dateInfo.cityId = data.getLongExtra("region_id", -1);
					cityView.setText(data.getStringExtra("name"));
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ViewIds.title_btn_left)
		{
			finish();
		}
		else if (v.getId() == ViewIds.title_btn_right)
		{
			// Each check below runs only if the earlier ones passed, so at most one toast is shown
			// per tap.
			boolean canSubmit = true;

			if (dateInfo == null)
			{
				canSubmit = false;
			}
			else if (dateInfo.theme.id == 0)
			{
				canSubmit = false;
				AppUtils.showToast(getApplicationContext(), "约会主题没选呢");
				// Reopens the theme grid so the missing choice can be made right away.
				setThemeVisible(true);
			}
			else
			{
				String title = titleEdit.getText().toString();
				if (TextUtils.isEmpty(title))
				{
					canSubmit = false;
					AppUtils.showToast(getApplicationContext(), "约会标题没写呢");
				}
				else if (wordFilter.checkText(this, title))
				{
					canSubmit = false;
					AppUtils.showToast(getApplicationContext(), "发布失败，你的标题用词太敏感");

				}
				else
				{
					// The title is stored before the type check, so a rejected submit can still
					// leave it in dateInfo.
					dateInfo.title = title;
					if (dateInfo.type == 0)
					{
						canSubmit = false;
						AppUtils.showToast(getApplicationContext(), "约会类型没选呢");
					}
					else
					{
						// Only multi-person dates (type 2) need a head count; single dates skip
						// this block.
						if (dateInfo.type == 2)
						{
							String numText = numEdit.getText().toString();
							// The isEmpty test is needed because TextUtils.isDigitsOnly returns
							// true for an empty string.
							if (TextUtils.isEmpty(numText) || !TextUtils.isDigitsOnly(numText))
							{
								canSubmit = false;
								AppUtils.showToast(getApplicationContext(), "聚会人数只能3~20喔");
							}
							else
							{
								// Digits-only text can still overflow an int, for example
								// "99999999999". It then falls to 0 and fails the range check.
								try
								{
									dateInfo.personCount = Integer.valueOf(numText);
								}
								catch (NumberFormatException e)
								{
									dateInfo.personCount = 0;
								}
								// Accepts 3 to 20 inclusive. For example, "3" passes, while "2" or
								// "25" shows the range toast.
								if (3 > dateInfo.personCount
										|| dateInfo.personCount > 20)
								{
									canSubmit = false;
									AppUtils.showToast(getApplicationContext(),
											"聚会人数只能3~20喔");
								}
							}
						}
						
						// Time, city and pay type are checked only after the head count is valid.
						if (canSubmit)
						{
							if (dateInfo.time == 0)
							{
								canSubmit = false;
								AppUtils.showToast(getApplicationContext(), "约会时间没选呢");
							}
							else if (dateInfo.cityId == 0)
							{
								canSubmit = false;
								AppUtils.showToast(getApplicationContext(), "约会城市没选呢");
							}
							else if (dateInfo.payType == 0)
							{
								canSubmit = false;
								AppUtils.showToast(getApplicationContext(), "约会费用没选呢");
							}
							else
							{
								// The place may be empty; only the word filter is applied to it.
								String place = placeEdit.getText().toString();
								if (wordFilter.checkText(this, place))
								{
									canSubmit = false;
									AppUtils.showToast(getApplicationContext(),
											"发布失败，你的地点用词太敏感");
								}
								else
								{
									dateInfo.place = place;
								}
							}
						}
					}
				}
			}
			// submitting blocks a second createDating while one is pending; dismissProgress clears
			// it when the reply or the error arrives.
			if (canSubmit && !submitting)
			{
				submitting = true;
				progressBar.setVisibility(View.VISIBLE);
				apiClient.createDating(userId, gender, dateInfo, new DatePublishSuccessListener(this)
						, new DatePublishErrorListener(this));
			}
		}
		else if (v.getId() == ViewIds.imbtn_theme)
		{
			if (themeVisible)
			{
				setThemeVisible(false);
			}
			else
			{
				setThemeVisible(true);
			}
		}
		else if (v.getId() == ViewIds.btn_type_single)
		{
			multiTypeButton.setSelected(false);
			singleTypeButton.setSelected(true);
			// Type 1 is a single date and hides the head count field; type 2 below shows it.
			dateInfo.type = 1;
			numEdit.setVisibility(View.GONE);
		}
		else if (v.getId() == ViewIds.btn_type_multi)
		{
			singleTypeButton.setSelected(false);
			multiTypeButton.setSelected(true);
			dateInfo.type = 2;
			numEdit.setVisibility(View.VISIBLE);
		}
		else if (v.getId() == ViewIds.tv_time)
		{
			if (timePicker == null)
			{
				timePicker = new DateTimePickerDialog(this);
				timePicker.setOnDateTimeSelectedListener(this);
			}
			timePicker.show();
		}
		else if (v.getId() == ViewIds.tv_city)
		{
			Intent intent = new Intent(this, RegionActivity.class);
			// The city comes back through onActivityResult under request code 4.
			startActivityForResult(intent, 4);
		}
		else if (v.getId() == ViewIds.btn_pay_me)
		{
			payYouButton.setSelected(false);
			payAaButton.setSelected(false);
			payMeButton.setSelected(true);
			// Pay types: 1 for the "me" button, 2 for "you" and 3 for "AA". Each handler deselects
			// the other two buttons.
			dateInfo.payType = 1;
		}
		else if (v.getId() == ViewIds.btn_pay_you)
		{
			payMeButton.setSelected(false);
			payAaButton.setSelected(false);
			payYouButton.setSelected(true);
			dateInfo.payType = 2;
		}
		else if (v.getId() == ViewIds.btn_pay_aa)
		{
			payYouButton.setSelected(false);
			payMeButton.setSelected(false);
			payAaButton.setSelected(true);
			dateInfo.payType = 3;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_date_pulish);

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("发布约会");
		leftButton = (Button) findViewById(ViewIds.title_btn_left);
		leftButton.setText("取消");
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(ViewIds.title_btn_right);
		rightButton.setText("发布");
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);

		scrollView = (ScrollView) findViewById(ViewIds.sl_date);
		
		themeGrid = (GridView) findViewById(ViewIds.gd_date_theme);
		themeToggle = (ImageButton) findViewById(ViewIds.imbtn_theme);
		themeToggle.setOnClickListener(this);
		titleEdit = (EditText) findViewById(ViewIds.ed_title);
		singleTypeButton = (Button) findViewById(ViewIds.btn_type_single);
		multiTypeButton = (Button) findViewById(ViewIds.btn_type_multi);
		numEdit = (EditText) findViewById(ViewIds.ed_date_num);
		singleTypeButton.setOnClickListener(this);
		multiTypeButton.setOnClickListener(this);
		timeView = (TextView) findViewById(ViewIds.tv_time);
		cityView = (TextView) findViewById(ViewIds.tv_city);
		placeEdit = (EditText) findViewById(ViewIds.ed_place);
		timeView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		payMeButton = (Button) findViewById(ViewIds.btn_pay_me);
		payYouButton = (Button) findViewById(ViewIds.btn_pay_you);
		payAaButton = (Button) findViewById(ViewIds.btn_pay_aa);
		payMeButton.setOnClickListener(this);
		payYouButton.setOnClickListener(this);
		payAaButton.setOnClickListener(this);

		inflater = LayoutInflater.from(this);
		wordFilter = DateModel.getInstance(getApplicationContext());
		apiClient = ApiClient.getInstance(getApplicationContext());

		// Both default to 0 when the starting intent omits them.
		userId = getIntent().getLongExtra("user_id", 0);
		gender = getIntent().getIntExtra("gender", 0);

		// load the cached theme list and remember its version
		int version;
		// The cached list fills themes before the adapter is built, so the grid can show cached
		// themes before the server reply.
		if (themes == null)
		{
			version = 0;
		}
		else
		{
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			version = prefs.getInt("date_theme_ver", 0);
			String cached = prefs.getString("date_theme", "");
			if (!TextUtils.isEmpty(cached))
			{
				// Parsed only when a non-empty cached string exists; otherwise the list starts
				// empty.
				ServerJson.parseThemes(cached, themes);
			}
		}
		themeVersion[0] = version;
		// Errors from the theme request share DatePublishErrorListener with the publish request.
		apiClient.getThemes(userId, new DateThemeSuccessListener(this)
				, new DatePublishErrorListener(this));

		themeAdapter = new DateThemeAdapter(this, themes);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		
		// Prefills the city with the destination of the plan looked up by the user's id. Without a
		// plan, the city stays 0 until one is picked.
		PlanInfo info = MainModel.getInstance(getApplicationContext())
				.getPlanById(userId);
		if (info != null)
		{
			dateInfo.cityId = info.destId;
			cityView.setText(info.destName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position
			, long id)
	{
		// Only the theme id is copied into dateInfo; a null theme at that position is ignored.
		DateTheme theme = themeAdapter.getTheme(position);
		if (theme != null)
		{
			dateInfo.theme.id = theme.id;
			themeAdapter.setSelectedPosition(position);
			themeAdapter.notifyDataSetChanged();
			// Collapses the grid once a theme is chosen.
			setThemeVisible(false);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Closes an open picker when the activity stops, so the dialog does not stay showing.
		if (timePicker != null && timePicker.isShowing())
		{
			timePicker.dismiss();
		}
	}
}
