/*
 * Shows a city picker: a sectioned list of cities with a pinned header, parsed from an asset XML,
 * plus a GPS-located city row, a letter index for jumping, and a search mode that filters cities
 * by Chinese name, pinyin or abbreviation. onResume starts a background parse. The UI-thread step
 * then inserts synthetic rows so that position 1 holds the location row, which the location
 * callback, retry and click handlers rewrite or read. A chosen city either launches a target
 * activity or is returned as the activity result. Each user action is reported to Umeng analytics
 * with an event id picked by the caller-supplied "from" value.
 */
package com.android.cheyooh.activity.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CityListAdapter.CityChoiceListener,
		TitleBarLayout.TitleBarListener, LocationHelper.LocationCallback {

	/**
	 * Created only once the list is loaded; location results and retries call notifyDataSetChanged
	 * on it.
	 */
	private CityListAdapter cityAdapter;

	/**
	 * Row model shared with the adapter. It starts empty and is replaced by the parsed list on the
	 * loader thread. It is then edited in place (rows inserted, row 1 replaced), so the adapter
	 * sees each change.
	 */
	private List<CityGroup> cityItems = new ArrayList<CityGroup>();

	private PinnedHeaderListView cityListView = null;

	private ImageButton toTopButton;

	private LocationHelper locationHelper;

	/**
	 * Optional city name from the caller, used only to fill the search hint text.
	 */
	private String defaultCity = null;

	/**
	 * Caller code, 0 when absent. It selects which analytics event id each tracking method sends,
	 * and values 1 and 2 map to the same ids.
	 */
	private int from;

	/**
	 * When non-null, a pick starts this activity instead of returning a result; see
	 * openCityResult.
	 */
	private Class<? extends Activity> targetActivity;

	private CitySearchAdapter searchAdapter;

	private View searchEntryView;
	private View searchResultView;
	private View searchClearButton;
	private ListView searchResultList;
	private EditText searchEdit;

	private TextView searchHint;

	/**
	 * Cities of every type-2 group, flattened; used as the search pool and for matching the
	 * located city name.
	 */
	private List<CityInfo> allCities;
	/**
	 * The same list instance is handed to the search adapter and refilled in place, so its
	 * positions match the result list rows.
	 */
	private List<CityInfo> searchResults;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_city_new;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			defaultCity = bundle.getString("defaultCity");
			// Only startCityPickerWithTarget puts this Serializable class extra; the other
			// starters leave it out, so the field stays null.
			targetActivity = (Class<? extends Activity>) bundle
					.getSerializable("targetActivity");
		}
	}

	@Override
	protected void initView() {
		// Search views are wired first. initSearchBar leaves the search hint unclickable until
		// showCityList enables it, because searching needs allCities from the loader.
		initSearchViews();
		initCityListView();
		initSearchBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list means nothing has been loaded yet, so coming back to the screen after a
		// load does not parse again.
		if (cityItems.size() == 0) {
			loadCitiesInBackground();
		}
	}

	@Override
	protected void refreshOnResume() {
	}

	/**
	 * Parses and flattens on a worker thread, then hands off to the UI thread. allCities is
	 * gathered before showCityList retypes the group at index 1, so that group's cities stay
	 * searchable if it was parsed as type 2.
	 */
	private void loadCitiesInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				cityItems = parseCityXml();
				List<CityInfo> all = collectHotCities(cityItems);
				allCities = all;
				onCitiesLoaded();
			}
		}).start();
	}

	private void onCitiesLoaded() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCityList();
			}
		});
	}

	private void showCityList() {
		// Inserts synthetic rows around the parsed groups. With parsed groups [g0, g1, g2, ...]
		// the result is [GPS header, locating row, g0, g1, more-cities header, letter grid, g2,
		// ...]. The last two are added only when the list is long enough for their slots (more
		// than 5 and more than 6 rows). Type codes shared with the adapter: 0 header, 1 location
		// row, 2 city grid, 3 letter grid, 4 the retyped grid.
		if (cityItems.size() != 0) {
			// 插入热门城市
			cityItems.get(1).setType(4);
			// 插入GPS定位项
			CityGroup cg = new CityGroup();
			cg.setType(0);
			cg.setTitle("GPS定位城市");
			cityItems.add(0, cg);
			// 加入GPS定位的定位中item
			cg = new CityGroup();
			cg.setType(1);
			cg.setTitle("正在定位");
			// Index 2 marks locating in progress. onLocationResult sets 1 on success and 0 on
			// failure, and the adapter shows the retry action only for 0.
			cg.setIndex(2);
			// 使用高德定位
			startLocating();
			cityItems.add(1, cg);
			// 加入更多城市
			cg = new CityGroup();
			cg.setType(0);
			cg.setTitle("更多城市");
			if (cityItems.size() > 5) {
				cityItems.add(4, cg);
			}
			cg = new CityGroup();
			cg.setType(3);
			cg.setCities(buildLetterIndex());
			if (cityItems.size() > 6) {
				cityItems.add(5, cg);
			}
			cityAdapter = new CityListAdapter(this, cityItems, this);
			cityListView.setAdapter(cityAdapter);
			// The search entry becomes usable only now that allCities is filled.
			searchHint.setClickable(true);
		}
	}

	/**
	 * Concatenates the cities of every type-2 group in list order; groups of any other type are
	 * skipped.
	 */
	private List<CityInfo> collectHotCities(List<CityGroup> list) {
		List<CityInfo> all = new ArrayList<CityInfo>();
		for (int i = 0; i < list.size(); i++) {
			CityGroup group = list.get(i);
			if (group.getType() == 2) {
				all.addAll(group.getCities());
			}
		}
		return all;
	}

	private void initSearchBar() {
		// The hint view acts as the search entry; onClick opens search mode from it.
		searchHint = (TextView) findViewById(R.id.city_choose_search_edit);
		searchHint.setClickable(false);
		searchHint.setOnClickListener(this);
		// With a defaultCity, the hint uses the format string that embeds that name.
		if (TextUtils.isEmpty(defaultCity)) {
			searchHint.setText(R.string.city_new_search_hint);
		} else {
			searchHint.setText(getString(R.string.city_new_search_hint2,
					defaultCity));
		}
	}

	/**
	 * Builds one pseudo-city per letter for the type-3 index grid, 22 entries in all. Only the
	 * name is set, and onCityPicked later matches it against header titles.
	 */
	private List<CityInfo> buildLetterIndex() {
		List<CityInfo> list = new ArrayList<CityInfo>();

		// letters A-Z except I, O, U and V
		for (int i = 65; i < 91; i++) {
			if (i == 79 || i == 85 || i == 73 || i == 86) {
				continue;
			}
			String letter = String.valueOf((char) i);
			list.add(new CityInfo(letter, "", "", "", 1));
		}

		return list;
	}

	/**
	 * Returns null if the asset cannot be opened or parsed; the exception is only printed.
	 */
	private List<CityGroup> parseCityXml() {
		CityListParser parser = new CityListParser();
		List<CityGroup> list = null;
		try {
			list = parser.parse(getResources().getAssets()
					.open("simple_city_1.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void initCityListView() {
		toTopButton = (ImageButton) findViewById(R.id.city_choose_btn_toup);
		toTopButton.setOnClickListener(this);
		cityListView = (PinnedHeaderListView) findViewById(R.id.city_choose_listview);
		cityListView.setOnItemClickListener(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated with the list as parent but not attached, so the section layout's params apply
		// while it is drawn as the pinned header over the list.
		final View view = layoutInflater.inflate(
				R.layout.item_city_choice_list_section, cityListView, false);

		// 为listview添加title
		cityListView.setPinnedHeaderView(view);
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getVisibility() == View.GONE)
					return;
				if (view instanceof PinnedHeaderListView) {
					((PinnedHeaderListView) view)
							.configureHeaderView(firstVisibleItem);
				}
				// The to-top button appears once the first visible row is past position 3:
				// firstVisibleItem 4 shows it and 3 hides it.
				if (firstVisibleItem > 3) {
					toTopButton.setVisibility(View.VISIBLE);
				} else {
					toTopButton.setVisibility(View.GONE);
				}

			}
		});

	}

	private void initSearchViews() {
		searchAdapter = new CitySearchAdapter(this);
		searchResultList = (ListView) findViewById(R.id.city_search_result_list);
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// searchResults is the same list the adapter displays, so the clicked position
				// indexes it directly.
				CityInfo info = searchResults.get(position);
				openCityResult(info.getName(), info.getCityId());
				trackSearchResultClick(info.getName());
			}
		});
		searchResultList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// Any touch on the result list hides the keyboard. Returning false leaves
				// scrolling and item clicks to the list.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				return false;
			}
		});
		searchEntryView = findViewById(R.id.city_choose_search_view);
		searchResultView = findViewById(R.id.city_search_result_view);
		searchClearButton = findViewById(R.id.city_search_edit_clear);

		findViewById(R.id.city_search_cancel).setOnClickListener(this);
		searchEntryView.setOnClickListener(this);
		searchResultView.setOnClickListener(this);
		searchClearButton.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.city_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text. Every change, clearing
				// included, re-runs the filter.
				if (s.length() > 0) {
					searchClearButton.setVisibility(View.VISIBLE);
				} else {
					searchClearButton.setVisibility(View.GONE);
				}
				filterSearch(s);
			}
		});
	}

	/**
	 * Reports a search-result pick with the city name as event value. from 0 uses one id, and 1
	 * and 2 share another.
	 */
	private void trackSearchResultClick(String name) {
		String id = null;
		switch (from) {
		case 0:
			id = "z0_2_7";
			break;
		case 1:
			id = "z1_1_7";
			break;
		case 2:
			id = "z1_1_7";
			break;
		}
		MobclickAgent.onEvent(this, id, name);
	}

	@Override
	protected void initListener() {
		TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.title_layout);
		titleBarLayout.showNavigation(false);
		titleBarLayout.setTitleText(R.string.choose_city);
		titleBarLayout.setTitleBarListener(this);
	}

	// ---------------------------------------LocationCallback
	// begin----------------------//
	@Override
	public void onLocationResult(AMapLocation location, int what) {
		String city = null;
		String code = null;
		// what 0 is treated as a successful fix. The location is stored on CheyoohApp, and its
		// city name is matched against the loaded cities.
		if (what == 0) {
			CheyoohApp.location = location;
			String name = location.getCity();
			location.getCityCode();
			String[] result = findCityByName(name);
			city = result[0];
			code = result[1];
		}
		CityGroup cg = new CityGroup();
		cg.setType(1);
		// A fix whose city is not found in allCities leaves code empty, so it falls into the
		// failure branch just like a failed fix.
		if (city == null || TextUtils.isEmpty(code)) {
			cg.setTitle("定位失败");
			cg.setIndex(0);
			trackLocateResult(false);
		} else {
			// On success the row carries the matched name as title and the city id in its letter
			// field, which onItemClick passes on.
			cg.setTitle(city);
			cg.setLetter(code);
			cg.setIndex(1);
		}
		// Row 1 is the location row inserted by showCityList; replacing it and notifying redraws
		// it.
		cityItems.set(1, cg);
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns {name, id} for the first loaded city whose name equals the given name, or contains
	 * it or is contained in it, depending on which is longer. For example, "北京市" (3 chars) matches
	 * a listed "北京" (2 chars), since the longer string contains the shorter. Without a match the
	 * result is {name, ""}.
	 */
	private String[] findCityByName(String name) {
		String[] result = new String[] { name, "" };
		if (TextUtils.isEmpty(name)) {
			return result;
		}
		for (int i = 0; i < allCities.size(); i++) {
			CityInfo city = allCities.get(i);
			boolean found = false;
			if (name.length() == city.getName().length()) {
				if (name.equals(city.getName())) {
					found = true;
				}
			} else {
				if (name.length() > city.getName().length()) {
					if (name.indexOf(city.getName()) != -1) {
						found = true;
					}
				} else {
					if (city.getName().indexOf(name) != -1) {
						found = true;
					}
				}
			}
			if (found) {
				result[0] = city.getName();
				result[1] = city.getCityId();
				break;
			}
		}
		return result;
	}

	// ---------------------------------------LocationCallback
	// end----------------------//

	// ---------------------------------------OnClickListener
	// begin----------------------//
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id. The search entry and result container also register
		// this listener but match no branch.
		if (v.getId() == R.id.city_choose_btn_toup) {
			scrollToTop();
		} else if (v.getId() == R.id.city_choose_search_edit) {
			showSearchMode();
		} else if (v.getId() == R.id.city_search_cancel) {
			hideSearchMode();
		} else if (v.getId() == R.id.city_search_edit_clear) {
			searchEdit.setText("");
		}
	}

	/**
	 * Clearing the text fires afterTextChanged, which hides the clear button. The results are also
	 * emptied so an earlier search is not shown.
	 */
	private void showSearchMode() {
		searchEntryView.setVisibility(View.GONE);
		searchResultView.setVisibility(View.VISIBLE);
		searchEdit.setText("");
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchEdit, 0);
		if (searchResults != null) {
			searchResults.clear();
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Leaves search mode without clearing the text; showSearchMode clears it next time.
	 */
	private void hideSearchMode() {
		searchEntryView.setVisibility(View.VISIBLE);
		searchResultView.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	// ---------------------------------------OnClickListener
	// end----------------------//

	// ---------------------------------------OnItemClickListener
	// begin----------------------//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the location row is handled here, since grid rows send their clicks through their
		// own grid listeners in the adapter. Index 1 means the location resolved to a listed city.
		if (position == 1) {
			CityGroup city = cityItems.get(position);
			if (city.getIndex() == 1) {
				openCityResult(city.getTitle(), city.getLetter());
				trackCityChosen(city.getTitle());
			}
		}
	}

	/**
	 * Reports a pick of the located city, choosing the event id by from.
	 */
	private void trackCityChosen(String name) {
		String id = null;
		switch (from) {
		case 0:
			id = "z0_2_3";
			break;
		case 1:
			id = "z1_1_3";
			break;
		case 2:
			id = "z1_1_3";
			break;
		}
		MobclickAgent.onEvent(this, id, name);
	}

	// ---------------------------------------OnItemClickListener
	// end----------------------//

	private void startLocating() {
		// A fresh helper is made per call, so a retry starts a new request with this activity as
		// the callback.
		locationHelper = new LocationHelper(this, this);
		locationHelper.requestLocation();
	}

	/**
	 * Jumps to the first row and reports the jump.
	 */
	private void scrollToTop() {
		cityListView.setSelection(0);
		trackScrollTop();
	}

	private void trackScrollTop() {
		String id = "z0_2_8";
		switch (from) {
		case 0:
			id = "z0_2_8";
			break;
		case 1:
			id = "z1_1_8";
			break;
		case 2:
			id = "z1_1_8";
			break;
		}
		MobclickAgent.onEvent(this, id);
	}

	/**
	 * Jumps to the first type-0 row whose title equals the given text, such as a letter tapped in
	 * the index grid. With no match, index stays 0 and the list goes to the top.
	 */
	private void scrollToCity(String city) {
		int index = 0;
		for (int i = 0; i < cityItems.size(); i++) {
			CityGroup cg = cityItems.get(i);
			if (cg.getType() == 0) {
				if (city != null && city.equals(cg.getTitle())) {
					index = i;
					break;
				}
			}
		}
		cityListView.setSelection(index);
	}

	// ---------------------------------------CityListAdapter.CityChoiceListener
	// begin----------------------//
	@Override
	public void onLocateRetry() {
		// Puts row 1 back into the locating state (index 2), which hides the retry action until
		// the next result arrives.
		startLocating();
		CityGroup cg = new CityGroup();
		cg.setType(1);
		cg.setTitle("正在定位");
		cg.setIndex(2);
		cityItems.set(1, cg);
		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCityPicked(String city) {
		scrollToCity(city);
		// The list jumps down without a scroll event deciding visibility, so the to-top button is
		// shown right away.
		toTopButton.setVisibility(View.VISIBLE);
		trackCityPicked(city);
	}

	private void trackCityPicked(String city) {
		String id = "z0_2_5";
		switch (from) {
		case 0:
			id = "z0_2_5";
			break;
		case 1:
			id = "z1_1_5";
			break;
		case 2:
			id = "z1_1_5";
			break;
		}
		MobclickAgent.onEvent(this, id, city);
	}

	@Override
	public void onCityClick(CityInfo cityInfo, int type) {
		openCityResult(cityInfo.getName(), cityInfo.getCityId());
		trackCityAction(cityInfo.getName(), type);
	}

	/**
	 * Type 2 (plain grid) and type 4 (retyped grid) send different event ids; any other type keeps
	 * the initial id.
	 */
	private void trackCityAction(String city, int type) {
		String id = "z0_2_6";
		if (type == 2) {
			switch (from) {
			case 0:
				id = "z0_2_6";
				break;
			case 1:
				id = "z1_1_6";
				break;
			case 2:
				id = "z1_1_6";
				break;
			}
		} else if (type == 4) {
			switch (from) {
			case 0:
				id = "z0_2_4";
				break;
			case 1:
				id = "z1_1_4";
				break;
			case 2:
				id = "z1_1_4";
				break;
			}
		}
		MobclickAgent.onEvent(this, id, city);
	}

	// ---------------------------------------CityListAdapter.CityChoiceListener
	// end----------------------//

	// ---------------------------------------TitleBarListener
	// begin----------------------//
	@Override
	public void onCloseClick() {
		// reserved
	}

	@Override
	public void onNaviItemClick(int id) {
	}

	@Override
	public void onActionClick() {
		// reserved
	}

	@Override
	public void onBackClick() {
		// While search mode is open, back returns to the list instead of closing the screen.
		if (searchResultView.getVisibility() == View.VISIBLE) {
			hideSearchMode();
		} else {
			finish();
		}
	}

	// ---------------------------------------TitleBarListener
	// end----------------------//

	// ---------------------------------------TextWatcher
	// begin----------------------//
	private void filterSearch(CharSequence keyword) {
		if (keyword.length() > 0) {
			String name = keyword.toString();
			List<CityInfo> result = searchCities(allCities, name);
			// The first result list becomes the shared instance. Later searches clear and refill
			// it, so the adapter and item-click handler keep reading the same list.
			if (searchResults == null) {
				searchResults = result;
			} else {
				searchResults.clear();
				searchResults.addAll(result);
			}
			searchAdapter.setList(searchResults);
		} else {
			if (searchResults != null) {
				searchResults.clear();
				searchAdapter.setList(searchResults);
			}
		}
	}

	/**
	 * A single character matches a Chinese character anywhere in the name, or a letter at the
	 * start of the pinyin or of a later space-separated syllable: "j" matches pinyin "bei jing"
	 * because " j" sits at index 3. Longer Chinese keys match when name and key contain one
	 * another. Longer Latin keys match inside one syllable (this needs a space in the pinyin) or
	 * inside the pinyin abbreviation; "jin" matches syllable "jing". Returns null when there is
	 * nothing to search.
	 */
	private List<CityInfo> searchCities(List<CityInfo> origin, String key) {
		if (origin == null || origin.size() == 0) {
			return null;
		}
		List<CityInfo> result = new ArrayList<CityInfo>();
		for (int i = 0; i < origin.size(); i++) {
			CityInfo info = origin.get(i);
			String city = info.getName();
			String pinyin = info.getPinyin();
			// Entries without a name or pinyin can never match, so they are skipped.
			if (pinyin == null || city == null) {
				continue;
			}
			if (key.length() == 1) { // 搜索字母或一个汉字(准确)
				if (StringUtils.isChineseOnly(key)) {
					if (city.indexOf(key) > -1) {
						addIfAbsent(result, info);
					}
				} else {
					if (pinyin.startsWith(key)) {
						addIfAbsent(result, info);
					} else if (pinyin.indexOf(" " + key) > 0) {
						addIfAbsent(result, info);
					}
				}
			} else { // 搜索汉字或字母(模糊)
				if (StringUtils.isChineseOnly(key)) {
					if (city.length() > key.length()) { // 比较长的汉字向短的汉字匹配，如"北京市"和"北京"，会找到"北京市"
						if (city.indexOf(key) > -1) {
							addIfAbsent(result, info);
						}
					} else { // 在关键字中查找较短的城市名，如关键字"北京市"会找到"北京"
						if (key.indexOf(city) > -1) {
							addIfAbsent(result, info);
						}
					}
				} else {
					if (pinyin.indexOf(" ") > 0) {
						String[] pinyinArr = pinyin.split(" ");
						for (int j = 0; j < pinyinArr.length; j++) {
							if (pinyinArr[j].indexOf(key) > -1) {
								addIfAbsent(result, info);
								break;
							}
						}
					}
					String abc = info.getPinyinAbbr();
					if (abc != null) {
						if (abc.indexOf(key) > -1) {
							if (!result.contains(info)) {
								addIfAbsent(result, info);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Deduplicates by name rather than by object, so of two entries sharing a name only the first
	 * is kept. Nameless entries are never added.
	 */
	private void addIfAbsent(List<CityInfo> list, CityInfo city) {
		boolean contain = false;
		String cityName = city.getName();
		if (cityName == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).getName();
			if (cityName.equals(name)) {
				contain = true;
				break;
			}
		}
		if (!contain) {
			list.add(city);
		}
	}

	// ---------------------------------------TextWatcher end----------------------//

	// ---------------------------------------log
	// begin----------------------//
	private void trackLocateResult(boolean success) {
		String id = null;
		switch (from) {
		case 0:
			id = "z0_2_2";
			break;
		case 1:
			id = "z1_1_2";
			break;
		case 2:
			id = "z1_1_2";
			break;
		}
		if (success) {
			MobclickAgent.onEvent(this, id, "定位成功");
		} else {
			MobclickAgent.onEvent(this, id, "定位失败");
		}
	}

	// ---------------------------------------log end----------------------//

	private void openCityResult(String city, String code) {
		trackCityNavigate(city);
		if (targetActivity != null) {
			Intent it = new Intent(this, targetActivity);
			Bundle bundle = new Bundle();
			bundle.putString("cityName", city);
			bundle.putString("cityId", code);
			bundle.putInt("from", from);
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"home_setting", MODE_PRIVATE);
			// IS_FIRST in the "home_setting" prefs (default false) decides whether the target is
			// asked to open the add-car step.
			boolean isFirst = sharedPreferences.getBoolean("IS_FIRST",
					false);
			if (isFirst) {
				bundle.putBoolean("need_jump_add_car", true);
			}
			it.putExtras(bundle);
			startActivity(it);
			finish();
		} else {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cityName", city);
			bundle.putString("cityId", code);
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	/**
	 * Sent for every pick, before either exit path of openCityResult.
	 */
	private void trackCityNavigate(String city) {
		String id = null;
		switch (from) {
		case 0:
			id = "z0_2_1";
			break;
		case 1:
			id = "z1_1_1";
			break;
		case 2:
			id = "z1_1_1";
			break;
		}
		MobclickAgent.onEvent(this, id, city);
	}

	@Override
	public void onBackPressed() {
		// Mirrors onBackClick: the system back key also closes search mode first.
		if (searchResultView.getVisibility() == View.VISIBLE) {
			hideSearchMode();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * context must be an Activity, because of the cast. All three starters use request code
	 * CityChooseActivity.REQUEST_CODE, so callers can tell this result apart from others.
	 */
	public static void startCityPickerWithTarget(Context context,
			String defaultCity, int from,
			Class<? extends Activity> targetActivity) {
		// The target class travels as a Serializable extra, which initData reads back into
		// targetActivity.
		Intent i = new Intent(context, CityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		bundle.putString("defaultCity", defaultCity);
		bundle.putSerializable("targetActivity", targetActivity);
		i.putExtras(bundle);
		((Activity) context).startActivityForResult(i, CityChooseActivity.REQUEST_CODE);
	}

	public static void startCityPickerFromFragment(Context context,
			Fragment fragment, String defaultCity, int from) {
		// Started through the fragment, so the result is delivered to the fragment's
		// onActivityResult.
		Intent i = new Intent(context, CityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		bundle.putString("defaultCity", defaultCity);
		i.putExtras(bundle);
		fragment.startActivityForResult(i, CityChooseActivity.REQUEST_CODE);
	}

	public static void startCityPicker(Context context, String defaultCity,
			int from) {
		// No targetActivity extra is set, so a pick is returned as the activity result.
		Intent i = new Intent(context, CityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("defaultCity", defaultCity);
		bundle.putInt("from", from);
		i.putExtras(bundle);
		((Activity) context).startActivityForResult(i, CityChooseActivity.REQUEST_CODE);
	}
}
