/*
 * Shows the weather for the city stored in the "home_setting" preferences: a large panel for the
 * first day and three smaller columns for the following days, each with an optional row of
 * restriction entries. On setup it reads the city name and code. fetchWeather then starts a
 * NetTask with id 0 on a new thread, and switchViews moves between the wait, error and content
 * layouts as the task callbacks arrive. Tapping the title opens the city picker; onActivityResult
 * writes the chosen city back to the same preferences and fetches again. The static
 * getWeatherBackground maps a weather picture code to a background drawable and needs no instance.
 */
package com.android.cheyooh.activity.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.CityChooseActivity;
import com.android.cheyooh.activity.city.CityActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.request.params.RequestParams;
import com.android.cheyooh.net.request.ad.WeatherOilRequest;
import com.android.cheyooh.net.response.ad.WeatherResponse;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.CalendarUtil;
import com.android.cheyooh.util.Constants;
import com.android.cheyooh.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, NetTask.NetTaskCallback {
    private final static String TAG = WeatherActivity.class.getSimpleName();
    /**
     * Name and code of the current city. They are empty strings when the preferences hold none,
     * and a city pick replaces them only when it supplies both values.
     */
    private String cityName;
    private String cityCode;
    /**
     * The latest weather request. onDestroy cancels it and detaches this activity as its callback.
     */
    private NetTask weatherTask;
    private View waitLayout;
    private View errorLayout;
    private View contentLayout;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView waitText;
    private ImageView backgroundView;
    // 返回码。
    private int resultCode = RESULT_CANCELED;
    @Override
    protected int getLayoutId() {
        return R.layout.weather_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        waitLayout = findViewById(R.id.weather_oil_wait_layout);
        errorLayout = findViewById(R.id.weather_oil_error_layout);
        contentLayout = findViewById(R.id.weather_oil_content);
        backgroundView = (ImageView) findViewById(R.id.weather_background);
        // The cloudy image stays until a successful response replaces it through
        // getWeatherBackground.
        backgroundView.setImageResource(R.drawable.weather_bg_cloudy);
        errorLayout.setOnClickListener(this);
        this.progressBar = (ProgressBar) waitLayout.findViewById(R.id.wait_view_layout_progress_bar);
        this.waitText = (TextView) waitLayout.findViewById(R.id.wait_view_layout_textview);
        // Must run before fetchWeather, which sends the stored city code; with nothing stored the
        // code is an empty string.
        loadCityFromPrefs();
        fetchWeather(this.cityName, this.cityCode);
    }

    @Override
    protected void initListener() {
        setBackClickListener();
        findViewById(R.id.title_navi).setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.title_text);
        // Uses the name that loadCityFromPrefs read in initView; onActivityResult rewrites this
        // title when the city changes.
        this.titleText.setText(this.cityName + "天气");
    }

    @Override
    protected void refreshOnResume() {

    }
    
    private void openCityChooser(){
        // resultCode becomes RESULT_OK as soon as the picker opens, whether or not a city is then
        // chosen, so the caller gets OK after any visit to the picker.
        CityActivity.startCityPicker(this, this.cityName, 2);
        resultCode = RESULT_OK;
    }

    // 设置返回按钮是事件。
    private void setBackClickListener() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeatherActivity.this.finish();
            }
        });
    }
    
    @Override
    public void finish() {
        // Every finish() call, including the back button's, reports resultCode: RESULT_CANCELED
        // unless the city picker was opened.
        setResult(resultCode);
        super.finish();
    }

    // 從preferences中讀取城市名稱和城市編碼。
    private void loadCityFromPrefs() {
        // Uses the same file and keys as saveCityToPrefs; missing keys give empty strings rather
        // than null.
        SharedPreferences sp = getSharedPreferences("home_setting",MODE_PRIVATE);
        cityName = sp.getString("currentCity", "");
        cityCode = sp.getString("currentCityCode", "");
    }

    // 查詢天氣信息。
    private void fetchWeather(String cityName, String cityCode) {
        // Shows the wait layout before the request starts, hiding both the content and error
        // views.
        switchViews(true, false);
        WeatherOilRequest request = new WeatherOilRequest(cityCode);
        RequestParams requestParams = new RequestParams();
        request.setParams(requestParams);
        // Task id 0 is the value onTaskRunSuccessful checks.
        weatherTask = new NetTask(this, request,  0);
        weatherTask.setCallback(this);
        // Runs the request on its own thread; results come back through the NetTaskCallback
        // methods below.
        new Thread(weatherTask).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(weatherTask != null) {
            // Cancels the task and clears its callback reference, so the task no longer points at
            // this activity.
            weatherTask.cancel();
            weatherTask.setCallback(null);
            weatherTask = null;
        }
    }

    // 保存城市信息。
    private void saveCityToPrefs() {
        SharedPreferences sp = getSharedPreferences("home_setting",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("currentCity", this.cityName);
        editor.putString("currentCityCode", this.cityCode);
        // commit writes synchronously, so the new city is stored before onActivityResult goes on
        // to fetchWeather.
        editor.commit();
    }

    // 设置查询天气信息，显示视图的类型。
    private void switchViews(boolean loading, boolean error){
        // With loading true, the error flag is ignored.
        if (loading){
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.VISIBLE);
            waitText.setText(R.string.loading_wait);
        } else {
            // Both the error and success cases leave the loading state. Error keeps waitLayout
            // visible but swaps the spinner for a retry button; success hides waitLayout and shows
            // the content.
            ImageView btnView = (ImageView) waitLayout.findViewById(R.id.wait_view_layout_button);
            if (error) {
                progressBar.setVisibility(View.GONE);
                waitText.setVisibility(View.VISIBLE);
                waitText.setText(R.string.loading_failed_retry);
                btnView.setVisibility(View.VISIBLE);
                btnView.setBackgroundResource(R.drawable.wait_view_retry);
                // Each error replaces the previous listener, so one retry click issues one
                // request.
                btnView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Puts the wait layout back into its busy look before refetching;
                        // fetchWeather then calls switchViews(true, false) again.
                        progressBar.setVisibility(View.VISIBLE);
                        waitText.setText(R.string.ptrl_refreshing_please_wait);
                        waitLayout.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                        waitLayout.setOnClickListener(null);
                        v.setVisibility(View.GONE);
                        fetchWeather(cityName, cityCode);
                    }
                });
            } else {
                waitLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        LogUtil.debug(TAG, "onTaskRunSuccessful city" + this.cityName + " engine"
                + netEngine.toString());
        // Only task id 0, the weather request started in fetchWeather, is handled.
        if (taskId == 0) {
            WeatherResponse response = (WeatherResponse) netEngine.getResultData();
            // A null response or an empty day list counts as a failure and shows the retry state,
            // as onTaskRunError and onTaskRunCanceled also do.
            if (response != null && response.getDays() != null && response.getDays().size() > 0) {
                // The days are filled in before the content layout becomes visible.
                showWeather(response.getDays());
                switchViews(false, false);
            } else {
                LogUtil.debug(TAG, "switchViews");
                switchViews(false, true);
            }
        }
    }

    @Override
    public void onTaskRunError(int taskId) {
        switchViews(false, true);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
        switchViews(false, true);
    }

    // 显示天气信息。
    private void showWeather(ArrayList<WeatherOfDay> days) {
        // days is non-empty here because onTaskRunSuccessful checks it; entry 0 fills the large
        // panel.
        WeatherOfDay day = days.get(0);
        ImageView picView = (ImageView) findViewById(R.id.weather_icon);
        TextView descView = (TextView) findViewById(R.id.weather_desc);
        TextView tempView = (TextView) findViewById(R.id.weather_temp);
        TextView washTipView = (TextView) findViewById(R.id.weather_washtip);
        setWeatherIcon(picView, Constants.WeatherIconType.large, day.getPicId(), R.drawable.weather_default_large);
        // Page type 0 selects the query-page backgrounds rather than the home ones.
        backgroundView.setImageResource(getWeatherBackground(0, day.getPicId()));
        descView.setText(day.getDescribe());
        // For example, low 12 and high 20 give "12/20℃". The smaller columns use " ~ " instead, as
        // in "12 ~ 20℃".
        tempView.setText(day.getTemperatureLow() + "/" + day.getTemperatureHight() + "℃");
        washTipView.setText(day.getWashCar());

        // Weekday labels start from today's date and advance one day per column: tomorrow, then
        // the day after, then the next.
        Calendar startCal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added before building CalendarUtil.
        int month = startCal.get(Calendar.MONTH) + 1;
        int date = startCal.get(Calendar.DAY_OF_MONTH);
        CalendarUtil calendarUtil = new CalendarUtil(startCal.get(Calendar.YEAR), month, date);
        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);

        TextView dayView = (TextView) findViewById(R.id.weather_week_day_1);
        dayView.setText(getString(R.string.week) + calendarUtil.getChineseWeek());

        TextView descView1 = (TextView) findViewById(R.id.weather_desc_1);
        TextView tempView1 = (TextView) findViewById(R.id.weather_temp_1);

        // Column 1 is filled only when a second day exists; its weekday label above is set either
        // way.
        if (days.size() > 1) {
            day = days.get(1);
            picView = (ImageView) findViewById(R.id.weather_icon_1);

            TextView restrictView1 = (TextView) findViewById(R.id.weather_restrict_1_1);
            TextView restrictView2 = (TextView) findViewById(R.id.weather_restrict_1_2);
            TextView restrictView3 = (TextView) findViewById(R.id.weather_restrict_1_3);

            descView1.setText(day.getDescribe());
            setWeatherIcon(picView, Constants.WeatherIconType.small, day.getPicId(), R.drawable.weather_default_small);
            tempView1.setText(day.getTemperatureLow() + " ~ " + day.getTemperatureHight() + "℃");

            // The restriction text is shown as up to three comma-separated entries; an empty text
            // hides the whole restriction row.
            String restrict = day.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_1).setVisibility(View.VISIBLE);
                // At most three comma-separated entries are shown; views without an entry are
                // hidden.
                String[] restricts = restrict.split(",");
                // Views 2 and 3 are hidden first, so a shorter list does not leave them visible
                // from an earlier display.
                restrictView2.setVisibility(View.GONE);
                restrictView3.setVisibility(View.GONE);
                for (int i = 0; i < restricts.length; i++) {
                    LogUtil.debug(TAG, restricts[i]);
                }
                // For example, "A,,C" splits into three entries: A and C are shown, and the empty
                // middle one hides view 2. split drops trailing empty strings, so "A," yields one
                // entry.
                if (!TextUtils.isEmpty(restricts[0])) {
                    restrictView1.setVisibility(View.VISIBLE);
                    restrictView1.setText(restricts[0]);
                } else {
                    restrictView1.setVisibility(View.GONE);
                }
                if (restricts.length > 1) {
                    if (!TextUtils.isEmpty(restricts[1])) {
                        restrictView2.setVisibility(View.VISIBLE);
                        restrictView2.setText(restricts[1]);
                    } else {
                        restrictView2.setVisibility(View.GONE);
                    }
                }
                // Entries beyond the third are ignored.
                if (restricts.length > 2) {
                    if(!TextUtils.isEmpty(restricts[2])) {
                        restrictView3.setVisibility(View.VISIBLE);
                        restrictView3.setText(restricts[2]);
                    } else {
                        restrictView3.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Advances to the third column's date whether or not a third day exists.
        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);
        TextView dayView2 = (TextView) findViewById(R.id.weather_week_day_2);
        dayView2.setText(getString(R.string.week) + calendarUtil.getChineseWeek());
        // Follows the same filling steps as column 1, for the third entry in days.
        if(days.size() > 2) {
            day = days.get(2);
            picView = (ImageView) findViewById(R.id.weather_icon_2);
            tempView1 = (TextView) findViewById(R.id.weather_temp_2);
            TextView restrictView1 = (TextView) findViewById(R.id.weather_restrict_2_1);
            TextView restrictView2 = (TextView) findViewById(R.id.weather_restrict_2_2);
            TextView restrictView3 = (TextView) findViewById(R.id.weather_restrict_2_3);
            descView1 = (TextView) findViewById(R.id.weather_desc_2);
            descView1.setText(day.getDescribe());
            setWeatherIcon(picView, Constants.WeatherIconType.small, day.getPicId(), R.drawable.weather_default_small);
            tempView1.setText(day.getTemperatureLow() + " ~ " + day.getTemperatureHight() + "℃");
            String restrict = day.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_2).setVisibility(View.VISIBLE);
                String[] restricts = restrict.split(",");
                restrictView2.setVisibility(View.GONE);
                restrictView3.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(restricts[0])) {
                    restrictView1.setVisibility(View.VISIBLE);
                    restrictView1.setText(restricts[0]);
                } else {
                    restrictView1.setVisibility(View.GONE);
                }
                if (restricts.length > 1) {
                    if (!TextUtils.isEmpty(restricts[1])) {
                        restrictView2.setVisibility(View.VISIBLE);
                        restrictView2.setText(restricts[1]);
                    } else {
                        restrictView2.setVisibility(View.GONE);
                    }
                }
                if (restricts.length > 2) {
                    if (!TextUtils.isEmpty(restricts[2])) {
                        restrictView3.setVisibility(View.VISIBLE);
                        restrictView3.setText(restricts[2]);
                    } else {
                        restrictView3.setVisibility(View.GONE);
                    }
                }
            }
        }

        calendarUtil.add(Calendar.DAY_OF_MONTH, 1);
        TextView dayView3 = (TextView) findViewById(R.id.weather_week_day_3);
        dayView3.setText(getString(R.string.week) + calendarUtil.getChineseWeek());
        // Repeats the same steps for the fourth entry; any further days are not shown.
        if(days.size() > 3) {
            day = days.get(3);
            picView = (ImageView) findViewById(R.id.weather_icon_3);
            tempView1 = (TextView) findViewById(R.id.weather_temp_3);
            TextView restrictView1 = (TextView) findViewById(R.id.weather_restrict_3_1);
            TextView restrictView2 = (TextView) findViewById(R.id.weather_restrict_3_2);
            TextView restrictView3 = (TextView) findViewById(R.id.weather_restrict_3_3);
            descView1 = (TextView) findViewById(R.id.weather_desc_3);
            descView1.setText(day.getDescribe());
            setWeatherIcon(picView, Constants.WeatherIconType.small, day.getPicId(), R.drawable.weather_default_small);
            tempView1.setText(day.getTemperatureLow() + " ~ " + day.getTemperatureHight() + "℃");
            String restrict = day.getRestrict();
            if (TextUtils.isEmpty(restrict)) {
                findViewById(R.id.weather_restrict_layout_3).setVisibility(View.GONE);
            } else {
                findViewById(R.id.weather_restrict_layout_3).setVisibility(View.VISIBLE);
                String[] restricts = restrict.split(",");
                restrictView2.setVisibility(View.GONE);
                restrictView3.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(restricts[0])) {
                    restrictView1.setVisibility(View.VISIBLE);
                    restrictView1.setText(restricts[0]);
                } else {
                    restrictView1.setVisibility(View.GONE);
                }
                if (restricts.length > 1) {
                    if (!TextUtils.isEmpty(restricts[1])) {
                        restrictView2.setVisibility(View.VISIBLE);
                        restrictView2.setText(restricts[1]);
                    } else {
                        restrictView2.setVisibility(View.GONE);
                    }
                }
                if(restricts.length > 2) {
                    if (!TextUtils.isEmpty(restricts[2])) {
                        restrictView3.setVisibility(View.VISIBLE);
                        restrictView3.setText(restricts[2]);
                    } else {
                        restrictView3.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    // 设置天气图标。
    private void setWeatherIcon(ImageView picView, Constants.WeatherIconType type, String picId, int resId){
        // Builds the drawable name from the icon type's string form and the picture id, then looks
        // it up by name at run time. For example, type large and picId "5" give
        // weather_icon_large_5.
        int id = getResources().getIdentifier(String.format(
                "weather_icon_%s_%s", type, picId),
                "drawable", getPackageName());
        // getIdentifier returns 0 when no such drawable exists, so an unknown picId falls back to
        // the given default.
        picView.setImageResource(id == 0? resId: id);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult yields null for results that are not a city pick; otherwise index 0 is the
        // name and index 1 the code.
        String[] results = CityChooseActivity.parseResult(requestCode, resultCode, data);
        if (results == null) {
            return;
        }
        String tempCityName = results[0];
        String tempCityCode = results[1];
        // Both values must be non-empty; otherwise the current city, title and preferences stay
        // unchanged.
        if (TextUtils.isEmpty(tempCityName) || TextUtils.isEmpty(tempCityCode)) {
            LogUtil.info(TAG, "city choose error");
        } else {
            // Logs the previous city before it is replaced.
            LogUtil.info(TAG, "onActivityResult city" + this.cityName + " code" + this.cityCode);
            this.cityName = tempCityName;
            this.cityCode = tempCityCode;
            this.titleText.setText(this.cityName + "天气");
            saveCityToPrefs();
            fetchWeather(tempCityName, tempCityCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_navi:
                // Records an analytics event before opening the picker.
                MobclickAgent.onEvent(context, "z1_2_1");
                openCityChooser();
                break;
            case R.id.weather_oil_error_layout:
                // The error layout retries with the current city.
                fetchWeather(this.cityName, this.cityCode);
                break;
            default:
                break;
        }
    }


    /**
     * 
     * 根据当前天气取得背景资源ID
     * 
     * @param pageType 显示类型 0查询页，1首页
     *  
     * @return 返回背景ID(R.drawable.weather_bg_snow)
     */
    public static int getWeatherBackground(int pageType, String picId) {

        // 背景变量默认为晴天
        int resourceId = R.drawable.weather_bg_sunny;
        // Empty or non-numeric picIds fall back to sunny: the plain image for page type 0, the
        // home variant otherwise.
        if (TextUtils.isEmpty(picId) || !TextUtils.isDigitsOnly(picId)) {
            resourceId = pageType == 0 ? resourceId : R.drawable.weather_bg_sunny_home;
            return resourceId;
        } else {
            int description = Integer.valueOf(picId);
            // Codes map to backgrounds in groups. For example, picId "2" gives weather_bg_rain
            // with pageType 0 and weather_bg_rain_home with pageType 1.
            switch (description) {
                case 1:
                case 3:
                case 8:
                case 12:
                case 16:
                case 17:
                case 19:
                case 25:
                    resourceId = pageType == 0 ? R.drawable.weather_bg_snow
                            : R.drawable.weather_bg_snow_home;
                    break;
                case 2:
                case 4:
                case 7:
                case 13:
                case 18:
                case 20:
                case 26:
                    resourceId = pageType == 0 ? R.drawable.weather_bg_rain
                            : R.drawable.weather_bg_rain_home;
                    break;
                // These codes, like any code not listed, get the sunny background.
                case 5:
                case 9:
                case 10:
                case 21:
                case 23:
                    resourceId = pageType == 0 ? resourceId : R.drawable.weather_bg_sunny_home;
                    break;
                case 6:
                case 22:
                    resourceId = pageType == 0 ? R.drawable.weather_bg_fog
                            : R.drawable.weather_bg_fog_home;
                    break;
                case 11:
                case 15:
                case 24:
                case 27:
                case 31:
                    resourceId = pageType == 0 ? R.drawable.weather_bg_cloudy
                            : R.drawable.weather_bg_cloudy_home;
                    break;
                default:
                    resourceId = pageType == 0 ? resourceId : R.drawable.weather_bg_sunny_home;
                    break;
            }
            return resourceId;
        }
    }
}
