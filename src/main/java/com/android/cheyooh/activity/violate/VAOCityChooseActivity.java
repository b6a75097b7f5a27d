/*
 * Lets the user pick a city from a downloaded list and returns the chosen CityRule to the caller
 * as an activity result. The intent's "from" value selects the request name and cache file. A
 * NetTask runs on its own thread, and on success, error or cancel the rows are rebuilt from that
 * cache file and shown in a pinned-header list and an autocomplete search box. After success or
 * error, a location request fills row 1 with the matched city or a failure text, and the destroyed
 * flag stops late callbacks from touching the views. Picks and back presses also send analytics
 * events whose ids depend on "from".
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.Models.CityRuleList;
import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.CityListAdapter;
import com.android.cheyooh.adapter.CitySearchAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.WzCityListRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VAOCityChooseActivity extends BaseActivity
        implements NetTask.NetTaskCallback, LocationHelper.LocationCallback {

    private static final String TAG = "VAOCityChooseActivity";

    private LinearLayout contentLayout;

    private PinnedHeaderListView listView;
    private View waitView;
    private AutoCompleteTextView searchEdit;
    private ProgressBar progressBar;
    private TextView loadingText;

    /**
     * Running list download; onDestroy detaches its callback, cancels it and drops the reference.
     */
    private NetTask cityRuleLoader;
    /**
     * A new helper is created on each startLocation call, so after a relocate only the latest one
     * is stopped in onDestroy.
     */
    private LocationHelper locationHelper;
    /**
     * Kept after parsing so onLocationResult can look up the located city by name through
     * getCityRule.
     */
    private CityRuleList cityRuleList;

    /**
     * Rows shared by the list and search adapters; null until a parse succeeds, and index 1 is
     * used throughout as the located-city row.
     */
    private ArrayList<CityRule> cityRules = null;
    private CityListAdapter cityListAdapter;
    /**
     * City passed in by the caller; drives the search hint and the same-or-different analytics
     * events.
     */
    private String currentCity = null;

    /**
     * Last picked rule; onBackPressed reports an event only when this is set.
     */
    private CityRule selectedRule;

    /**
     * True from startLocation until onLocationResult; while true, taps on row 1 are ignored.
     */
    private boolean locating = false;
    private boolean destroyed = false;
    private UserCarInfo userCarInfo = null;
    /**
     * The "from" extra, default 0; selects the request, the cache file and the analytics ids.
     */
    private int fromType;

    /**
     * Overwritten in loadCityRules before the task starts, and read by parseCityRuleList, so both
     * always refer to the same request kind.
     */
    private String cacheFileName = CityRuleList.CACHE_QUERY_CITY_FILE;

    // 车辆城市列表入口
    private String pageEnter = "3";

    @Override
    protected int getLayoutId() {
        return R.layout.vao_city_choose_layout;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        currentCity = intent.getStringExtra("city");
        userCarInfo = (UserCarInfo) intent.getSerializableExtra("car");
        fromType = intent.getIntExtra("from", 0);

        if (fromType == 3) {// 车辆城市列表需要入口参数
            // Only this branch reads the extra; if it is absent, getStringExtra gives null, which
            // replaces the default.
            pageEnter = intent.getStringExtra("pageEnter");
        }
    }

    @Override
    protected void initView() {
        // Views must be found first because loadCityRules calls showLoading, which uses them.
        initViews();
        loadCityRules();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshOnResume() {
    }

    /**
     * Refuses to start after onDestroy, since a result arriving then would update rows of a
     * finished screen.
     */
    private void startLocation() {
        if (destroyed) {
            LogUtil.w(TAG, "destroyed");
            return;
        }

        locating = true;
        locationHelper = new LocationHelper(this, this);
        locationHelper.requestLocation();
    }

    private void initViews() {
        TitleBarLayout titleLayout = (TitleBarLayout) findViewById(R.id.title_layout);
        titleLayout.showNavigation(false);
        titleLayout.setTitleText(R.string.choose_city);
        titleLayout.setTitleBarListener(new TitleBarLayout.TitleBarListener() {

            @Override
            public void onNaviItemClick(int itemId) {
            }

            @Override
            public void onBackClick() {
                VAOCityChooseActivity.this.onBackPressed();
            }

            @Override
            public void onCloseClick() {
            }

            @Override
            public void onActionClick() {
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.vao_city_choose_content_layout);
        listView = (PinnedHeaderListView) findViewById(R.id.vao_city_choose_listview);

        waitView = findViewById(R.id.vao_city_choose_wait_view);
        searchEdit = (AutoCompleteTextView) findViewById(R.id.vao_city_choose_search_edit);

        progressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        loadingText = (TextView) findViewById(R.id.wait_view_layout_textview);
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.loading_wait);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
    }

    /**
     * Called only once cityRules is set, because both adapters are built from it.
     */
    private void refreshCityList() {
        initListView();
        initSearchView();
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set first so parseCityRuleList, startLocation and updateLocatedCity return early for
        // anything that arrives afterwards.
        destroyed = true;

        if (cityRuleLoader != null) {
            // The callback is cleared before cancel so the task no longer points back at this
            // activity.
            cityRuleLoader.setCallback(null);
            cityRuleLoader.cancel();
            cityRuleLoader = null;
        }

        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    private void loadCityRules() {
        // Hides the content until parseCityRuleList calls refreshCityList; if parsing fails, the
        // loading view stays up.
        showLoading();
        WzCityListRequest engine = null;
        if (fromType == 3) {
            // 车辆城市列表
            engine = new WzCityListRequest(this, "car_city",
                    pageEnter);
            cacheFileName = CityRuleList.CACHE_CAR_CITY_FLLE;
        }
        // 驾照城市列表
        else if (fromType == 4) {
            engine = new WzCityListRequest(this,
                    "driverLicense_city_list");
            cacheFileName = CityRuleList.CACHE_LICENSE_CITY_FLLE;
        } else {
            engine = new WzCityListRequest(this,
                    "wz_city_list_v5");
            cacheFileName = CityRuleList.CACHE_QUERY_CITY_FILE;
        }
        // Task id 0 is never checked by the callbacks, which treat every result the same way.
        cityRuleLoader = new NetTask(this, engine, 0);
        cityRuleLoader.setCallback(this);
        new Thread(cityRuleLoader).start();
    }

    private void initListView() {
        // Inflated with the list as parent but not attached, so the header gets its layout params
        // without becoming a list child.
        listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.city_list_section,
                listView, false));
        cityListAdapter = new CityListAdapter(this, cityRules, new
                CityListAdapter.LocateCallback() {

            @Override
            public void onRelocate() {
                // Resets row 1 to a locating text with marker code "-1" and redraws before asking
                // again; onLocationResult later overwrites the same row.
                CityRule cityRule = cityRules.get(1);
                cityRule.setName("正在定位城市...");
                cityRule.setCityCode("-1");
                cityListAdapter.notifyDataSetChanged();

                startLocation();
            }

        });
        listView.setAdapter(cityListAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Do nothing.
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Lets the pinned header follow the first visible row while scrolling, but only
                // while the list is shown.
                if (view.getVisibility() != View.GONE
                        && view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // While locating, row 1 holds the placeholder and cannot be chosen; every other
                // row, and row 1 once locating ends, can be picked.
                if (!locating || position != 1) {
                    selectedRule = cityRules.get(position);
                    String eventId = null;
                    if (fromType == 0) {
                        eventId = "z1_3_1_1_1";
                    } else if (fromType == 1) {
                        eventId = "z1_3_4_6_2_1";
                    } else if (fromType == 4) {
                        eventId = "z1_4_1_1_1";
                    } else {
                        eventId = null;
                    }
                    MobclickAgent.onEvent(VAOCityChooseActivity.this, eventId, selectedRule.getName());
                    // A second event separates row 1 from the others. For example, with from 1 and
                    // a tap on row 1, z1_3_4_6_2_1 is sent first and then z1_3_4_6_2_2.
                    if (position == 1) {
                        if (fromType == 0) {
                            eventId = "z1_3_1_1_4";
                        } else if (fromType == 1) {
                            eventId = "z1_3_4_6_2_2";
                        } else if (fromType == 4) {
                            eventId = "z1_4_1_1_2";
                        } else {
                            eventId = null;
                        }
                        MobclickAgent.onEvent(VAOCityChooseActivity.this, eventId, selectedRule.getName());
                    } else {
                        if (fromType == 0) {
                            eventId = "z1_3_1_1_5";
                        } else if (fromType == 1) {
                            eventId = "z1_3_4_6_2_3";
                        } else if (fromType == 4) {
                            eventId = "z1_4_1_1_3";
                        } else {
                            eventId = null;
                        }
                        MobclickAgent.onEvent(VAOCityChooseActivity.this, eventId, selectedRule.getName());
                    }
                    // A third event is sent only for from 0 with a non-empty current city,
                    // comparing it by name with the pick.
                    if (fromType == 0) {
                        if (!TextUtils.isEmpty(currentCity)) {
                            if ((currentCity).equals(selectedRule.getName())) {
                                eventId = "z1_3_1_1_2";
                            } else {
                                eventId = "z1_3_1_1_3";
                            }
                            MobclickAgent.onEvent(context, eventId,
                                    selectedRule.getName());
                        }
                    }
                    finishWithCity(selectedRule);
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The id is chosen by "from", but nothing is sent unless a rule was picked earlier.
        String eventId = null;
        if (fromType == 0) {
            eventId = "z1_3_1_1_5";
        } else if (fromType == 1) {
            eventId = "z1_3_4_6_2_5";
        } else if (fromType == 4) {
            eventId = "z1_4_1_1_3";
        } else {
            eventId = null;
        }

        if (selectedRule != null)
            MobclickAgent.onEvent(VAOCityChooseActivity.this, eventId, selectedRule.getName());

        super.onBackPressed();
    }

    private void initSearchView() {
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View itemView, int position, long id) {

                DensityUtil.hideSoftInput(searchEdit);
                searchEdit.dismissDropDown();

                // The position refers to the dropdown, so the rule comes from the adapter's
                // filtered list, not from cityRules.
                ArrayList<CityRule> list = ((CitySearchAdapter) searchEdit
                        .getAdapter()).getFilteredList();
                selectedRule = list.get(position);

                String eventId = null;
                if (fromType == 0) {
                    eventId = "z1_3_1_1_6";
                } else if (fromType == 1) {
                    eventId = "z1_3_4_6_2_4";
                } else {
                    // Every "from" value other than 0 and 1 shares this id.
                    eventId = "z1_4_1_1_4";
                }

                MobclickAgent.onEvent(VAOCityChooseActivity.this, eventId,
                        selectedRule.getName());
                finishWithCity(selectedRule);
            }
        });

        // Suggestions start after one typed character.
        searchEdit.setThreshold(1);
        searchEdit.setAdapter(new CitySearchAdapter(this, cityRules));

        // Shows the current city in the hint when one was passed; otherwise the default hint.
        if (currentCity == null || currentCity.length() == 0) {
            searchEdit.setHint(R.string.city_search_default_hint);
        } else {

            String hint = getResources().getString(R.string.current_city)
                    + currentCity;
            searchEdit.setHint(hint);
        }
    }

    private void finishWithCity(CityRule cityRule) {
        if (!TextUtils.isEmpty(currentCity)) {
            if ((currentCity).equals(cityRule.getName())) {
                // For example, with from 0 and a pick named the same as the current city,
                // 1_4_1_1_1 is sent here and 1_4_1_1 below; any from other than 0 or 1 uses the
                // 1_7_2_1 ids.
                MobclickAgent.onEvent(
                        this,
                        fromType == 0 ? "1_4_1_1_1"
                                : (fromType == 1 ? "1_7_1_7_1_1"
                                : "1_7_2_1_1"), currentCity);
            } else {
                MobclickAgent.onEvent(
                        this,
                        fromType == 0 ? "1_4_1_1_2"
                                : (fromType == 1 ? "1_7_1_7_1_2"
                                : "1_7_2_1_2"), currentCity);
            }
        }
        // Sent on every pick, even when the current city is empty, with that value as the label.
        MobclickAgent.onEvent(this,
                fromType == 0 ? "1_4_1_1" : (fromType == 1 ? "1_7_1_7_1" : "1_7_2_1"), currentCity);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", cityRule);
        // When a car came in, its id is refreshed from the stored record that findStoredByLpn
        // returns, and the result carries the car with from set to 3.
        if (userCarInfo != null) {
            UserCarInfo tempUserCarInfo = userCarInfo.findStoredByLpn(this);
            if (tempUserCarInfo != null) {
                userCarInfo.setCarId(tempUserCarInfo.getCarId());
            }

            bundle.putSerializable("car", userCarInfo);
            bundle.putInt("from", 3);
        }
        intent.putExtras(bundle);

        // The caller receives RESULT_OK with the picked rule under "city"; backing out skips this,
        // so no city is returned.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void parseCityRuleList() {
        if (destroyed) {
            return;
        }

        // The rows come from the cache file for this request kind, not from the engine passed to
        // the callback, so error and cancel take the same path as success.
        cityRuleList = new CityRuleList(this, 1, cacheFileName);
        if (cityRuleList.isParserSuccess()) {
            LogUtil.d(TAG, "load private data");
            cityRules = cityRuleList.getRuleList();
            refreshCityList();
        } else {
            // On failure cityRules keeps its previous value, which is null on first load, so no
            // list is built.
            Toast.makeText(this, "解析文件失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The list is parsed before locating starts, because updateLocatedCity needs cityRules to
     * write row 1.
     */
    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        LogUtil.d(TAG, "onTaskRunSuccessful");
        parseCityRuleList();

        startLocation();
    }

    @Override
    public void onTaskRunError(int taskId) {
        LogUtil.d(TAG, "onTaskRunError");
        parseCityRuleList();

        startLocation();
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        // A cancel rebuilds the list but starts no location, so row 1 is not updated.
        parseCityRuleList();
    }

    /**
     * Writes the located city, or a failure text, into row 1 in place, then redraws the list.
     */
    private void updateLocatedCity(CityRule cityRule) {
        // 城市列表未加载成功时无可更新的定位项
        if (destroyed || cityRules == null) {
            return;
        }

        CityRule locatedRule = cityRules.get(1);
        // A null rule, or one without a name or code, shows the failure text with marker code
        // "-2".
        if (cityRule == null) {
            locatedRule.setName("定位失败，请检查您的网络");
            locatedRule.setCityCode("-2");
        } else {
            String cityName = cityRule.getName();
            String cityCode = cityRule.getCityCode();
            if (cityName == null || cityCode == null) {
                locatedRule.setName("定位失败，请检查您的网络");
                locatedRule.setCityCode("-2");
            } else {
                // On a match, row 1 takes the matched rule's code, name, short name and py, and
                // cloneRules is then called with row 1 as its argument.
                locatedRule.setCityCode(cityCode);
                locatedRule.setName(cityName);
                locatedRule.setShort_name(cityRule.getShort_name());
                locatedRule.setPy(cityRule.getPy());
                cityRule.cloneRules(locatedRule); // 克隆规则
            }
        }
        cityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationResult(AMapLocation mCityLocation, int result) {
        LogUtil.d(TAG, "location onFinish    cityName=" + result);
        // Cleared first, so row 1 can be tapped again whatever the outcome.
        locating = false;

        // Only result 0 is treated as a fix; the location is also stored in
        // CheyoohApp.lastLocation.
        if (result == 0) {
            CheyoohApp.lastLocation = mCityLocation;
            String cityName = mCityLocation.getCity();
            // A non-null cityRules means cityRuleList parsed; the located city name is looked up
            // there, and no match is handled as a failure.
            if (cityRules != null) {
                CityRule mCityRule = cityRuleList.getCityRule(cityName);
                if (mCityRule == null) {
                    updateLocatedCity(null);
                } else {
                    updateLocatedCity(mCityRule);
                }
            } else {
                updateLocatedCity(null);
            }
        } else {
            updateLocatedCity(null);
        }
    }

}
