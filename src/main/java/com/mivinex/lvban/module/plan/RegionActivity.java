/*
 * Lets the user pick a city and returns region_id and name through setResult; a back press or an
 * empty pick gives RESULT_CANCELED. Regions come from RegionDao. buildRegionList puts hot cities
 * first in a fixed order, the list is rebuilt in onResume and again on each search keystroke, and
 * a header row shows the located region. onCreate asks LocationFinder for a location with this
 * activity as listener, and the first fix starts LocateTask. SideBar is given a floating hint
 * window and the ListView so it can jump between sections. The hint window is added in onCreate
 * and removed in onDestroy.
 */
package com.mivinex.lvban.module.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.lvban.DrawableResources;
import com.mivinex.lvban.LayoutIds;
import com.mivinex.lvban.ViewIds;
import com.mivinex.lvban.database.RegionDao;
import com.mivinex.plugin.statistics.MivinexAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市界面
 */
public class RegionActivity extends Activity implements LocationListener,
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The position of each name here is its slot in the hot section, so the hot cities are listed
	 * in this order.
	 */
	private static final String[] CITIES = { "北京", "上海", "广州", "深圳", "香港",
			"成都", "杭州", "武汉", "西安", "重庆", "青岛", "长沙", "南京", "厦门", "昆明",
			"大连", "天津", "郑州", "三亚", "济南", "福州", "澳门", "台北", };
	/**
	 * A list view of CITIES, kept so buildRegionList can use indexOf to find a hot city's slot.
	 */
	private static final List<String> CITY_LIST = Arrays.asList(CITIES);
	private Region selectedRegion;
	private TextView selectedView;
	private ListView regionList;
	private ImageView clearButton;
	private LinearLayout headerLayout;
	private ImageButton backButton;
	private TextView titleText;
	private Button confirmButton;
	private ProgressBar progressBar;
	private EditText searchInput;
	private WindowManager windowManager;
	private SideBar sideBar;
	private TextView floatingHint;
	@SuppressWarnings("rawtypes")
	private AsyncTask loadTask;
	TextView locationText;
	private RegionAdapter regionAdapter;

	LayoutInflater inflater;

	LocationFinder locationHelper;
	int unusedCounter;
	/**
	 * The located region. While it is null, clicks on the header row and on its text view do
	 * nothing.
	 */
	Region currentRegion;

	RegionDao regionDao;

	/**
	 * 根据定位结果中的城市和区县查找地区
	 */
	static Region regionFromBundle(RegionActivity activity, Bundle bundle) {
		// Looks up a region from the "city" and "district" strings in the bundle. A null bundle
		// gives null without querying the DAO.
		return bundle == null ? null : activity.regionDao.findRegion(
				bundle.getString("city"), bundle.getString("district"));
	}

	/**
	 * 由查询结果生成城市列表，热门城市按固定顺序排在最前面
	 */
	private List<Region> buildRegionList(Cursor cursor) {
		// Every hot city appears twice: once in the hot section at the top, and once as a copy
		// with hotFlag 0 in its normal place. Example: rows A, 上海(hot), 北京(hot) give [A, 上海', 北京']
		// after the loop, then [北京, 上海, A, 上海', 北京'] after the reverse insert. A null cursor gives
		// an empty list.
		List<Region> regionList = new ArrayList<Region>();
		if (cursor != null) {
			// Sized to match the 23 entries of CITIES.
			Region[] arr = new Region[23]; // 热门城市排序
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				Region region = RegionDao.fromCursor(cursor);
				if (region != null) {
					// 处理“热门”城市
					if (region.hotFlag == 1) {
						arr[CITY_LIST.indexOf(region.name)] = region;
						// A copy is cleared instead of the original, so the entry kept in arr
						// still has hotFlag 1.
						Region r = new Region(region);
						r.hotFlag = 0;
						regionList.add(r);
					} else
						regionList.add(region);
				}
			}
			// 按顺序恢复热门城市
			for (int i = arr.length - 1; i >= 0; i--) {
				if (arr[i] != null)
					regionList.add(0, arr[i]);
			}
		}
		return regionList;
	}

	/**
	 * 设置选择结果
	 */
	private void finishWithRegion(Region region) {
		// Only sets the result. Each caller calls finish() itself.
		if (region == null)
			setResult(RESULT_CANCELED);
		else {
			Intent result = new Intent();
			result.putExtra("region_id", region.regionId);
			result.putExtra("name", region.name);
			setResult(RESULT_OK, result);
		}
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		// tv_region is the location text in the header row; tapping it returns the located region
		// once one is known.
		if (v.getId() == ViewIds.tv_region) {
			if (currentRegion != null) {
				finishWithRegion(currentRegion);
				finish();
			}
		} else if (v.getId() == ViewIds.title_imbtn_left) {
			finish();
		} else if (v.getId() == ViewIds.im_clear_input) {
			// Setting empty text fires onTextChanged, which hides the clear button and reruns the
			// search with an empty key.
			searchInput.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_region);

		inflater = LayoutInflater.from(this.getApplicationContext());

		titleText = (TextView) findViewById(ViewIds.title_text);
		titleText.setText("选择城市");
		backButton = (ImageButton) findViewById(ViewIds.title_imbtn_left);
		backButton.setImageResource(DrawableResources.selector_title_btn_back);
		backButton.setVisibility(View.VISIBLE);
		confirmButton = (Button) findViewById(ViewIds.title_btn_right);
		progressBar = (ProgressBar) findViewById(ViewIds.title_progress);
		backButton.setOnClickListener(this);

		searchInput = (EditText) findViewById(ViewIds.ed_search);
		clearButton = (ImageView) findViewById(ViewIds.im_clear_input);
		sideBar = (SideBar) findViewById(ViewIds.sideBar);
		// The hint is shown in a separate not-touchable, not-focusable window, so touches still
		// reach the list and SideBar while it is displayed.
		floatingHint = (TextView) inflater.inflate(LayoutIds.list_position,
				null);
		floatingHint.setVisibility(View.INVISIBLE);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(floatingHint, lp);

		sideBar.setHintView(floatingHint);

		searchInput.addTextChangedListener(this);

		clearButton.setOnClickListener(this);
		regionList = (ListView) findViewById(ViewIds.ls_region);
		headerLayout = (LinearLayout) inflater.inflate(
				LayoutIds.item_region_list, null);
		TextView catalog = (TextView) headerLayout.findViewById(ViewIds.catalog_region);
		locationText = (TextView) headerLayout.findViewById(ViewIds.tv_region);
		catalog.setText("我的位置");
		// Because of the header, list position 0 is the header row, adapter rows are shifted by
		// one, and the adapter the ListView reports is the header wrapper that SideBar.setListView
		// unwraps.
		regionList.addHeaderView(headerLayout);
		regionList.setOnItemClickListener(this);

		// 请求位置
		locationHelper = LocationFinder.getInstance(getApplicationContext());
		// The header text shows whether the location request could be started.
		if (locationHelper.requestLocation((LocationListener) this))
			locationText.setText("正在获取位置信息...");
		else {
			locationText.setText("无法获取位置信息");
		}

		// Created at the end of onCreate; onResume runs after onCreate and is the first code that
		// queries regionDao.
		regionDao = new RegionDao(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the hint window that onCreate added to the WindowManager, so the window does not
		// outlive the activity.
		windowManager.removeViewImmediate(floatingHint);
		searchInput.removeTextChangedListener(this);
		backButton.setOnClickListener(null);
		regionList.setOnItemClickListener(null);
		locationHelper = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv = null;

		// Row 0 is the "我的位置" header. A tap on it returns currentRegion if one is known and
		// otherwise is ignored.
		if (position == 0) {
			if (currentRegion == null)
				return;
			else {
				finishWithRegion(currentRegion);
				finish();
				return;
			}
		} else if (regionAdapter != null)
			selectedRegion = regionAdapter.getRegion(position - 1);

		// Moves the check-mark drawable from the previously chosen row to the tapped row.
		if (selectedView != null)
			selectedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		LinearLayout layout = (LinearLayout) view;
		tv = (TextView) layout.findViewById(ViewIds.tv_region);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				DrawableResources.img_hook, 0);

		selectedView = tv;

		finishWithRegion(selectedRegion);
		finish();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix starts LocateTask and then stops location updates, so normally only one task
		// runs per request.
		loadTask = new LocateTask(this).execute();
		locationHelper.stop();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MivinexAgent.onPause(this);
	}

	public void onProviderDisabled(String provider) {
		locationHelper.stop();
		locationText.setText("无法获取位置信息");
	}

	public void onProviderEnabled(String provider) {
	}

	protected void onResume() {
		super.onResume();
		// The full list (null key) is rebuilt on every resume. The cursor is closed only after
		// buildRegionList has read all of its rows.
		Cursor cursor = regionDao.searchRegions(null);
		List<Region> regions = buildRegionList(cursor);
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		regionAdapter = new RegionAdapter(this, this, regions);
		regionList.setAdapter(regionAdapter);
		// Must come after setAdapter, because SideBar reads the adapter that the ListView is
		// wrapping.
		sideBar.setListView(regionList);
		MobclickAgent.onResume(this);
		MivinexAgent.onResume(this);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	protected void onStop() {
		// Cancelling here keeps the task from finishing after the activity has stopped.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (locationHelper != null)
			locationHelper.stop();
		super.onStop();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String key = String.valueOf(s);
		// The clear button is visible only while there is search text.
		if (TextUtils.isEmpty(key))
			clearButton.setVisibility(View.INVISIBLE);
		else
			clearButton.setVisibility(View.VISIBLE);
		// Before the first onResume there is no adapter, so text changes before then skip the
		// query.
		if (regionAdapter == null)
			return;
		Cursor cursor = regionDao.searchRegions(key);
		// The new list is built before the cursor is closed, then the adapter is refreshed to show
		// it.
		regionAdapter.setRegions(buildRegionList(cursor));

		if (cursor != null && !cursor.isClosed())
			cursor.close();
		regionAdapter.notifyDataSetChanged();
	}
}
