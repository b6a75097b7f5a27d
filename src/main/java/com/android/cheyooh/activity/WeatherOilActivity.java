/*
 * Shows up to four days of weather and up to four oil prices for one city, whose name and id
 * arrive as the "cityName" and "cityId" extras. loadWeather starts a NetworkTask with a
 * WeatherParser on a new thread. showState switches between the loading, content and error views.
 * A successful result fills the day and oil slots and then stores the city under "home_setting".
 * Tapping the title opens CityChooseActivity, whose result reloads for the chosen city. Tapping
 * the error view retries, and onDestroy cancels the pending task and detaches this activity as its
 * listener.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherDay;
import com.android.cheyooh.activity.usedcar.CityChooseActivity;
import com.android.cheyooh.net.protocol.BaseResponse;
import com.android.cheyooh.net.protocol.WeatherRequest;
import com.android.cheyooh.net.protocol.parser.WeatherParser;
import com.android.cheyooh.net.response.WeatherResponse;
import com.android.cheyooh.net.task.NetworkTask;
import com.android.cheyooh.net.task.TaskListener;
import com.android.cheyooh.util.CalendarDate;
import com.android.cheyooh.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class WeatherOilActivity extends Activity implements View.OnClickListener, 
									TaskListener {

	private TextView cityNameView;
	
	private View loadingView;
	
	private View contentView;
	
	private View errorView;
	
	private NetworkTask loader;
	
	/** 要展示天气和油价的城市名字 */
	private String cityName;
	
	/** 要展示天气和油价的城市ID */
	private String cityId;
	
	/**
	 * Pixels per dp from the display metrics, set in onCreate before any load. It scales the
	 * padding values: with density 2.0, 10 becomes 20 pixels.
	 */
	private float density;
	
	/**
	 * Shows the loading view (showState(false, false)) until the result arrives.
	 */
	private void loadWeather(String cityId) {
		// The title is updated first, so a newly chosen city shows while loading. Only the latest
		// task is kept in loader, so onDestroy cancels only that one.
		cityNameView.setText(cityName);
		showState(false, false);
		WeatherRequest request = new WeatherRequest(cityId);
		request.setParser(new WeatherParser());
		loader = new NetworkTask(getApplicationContext(), request, 0);
		loader.setTaskListener(this);
		new Thread(loader).start();
	}
	
	/**
	 * 显示要显示的view
	 * @param isContent 是否显示contentView
	 * @param isError 如果加载失败，显示加载失败信息
	 */
	private void showState(boolean isContent, boolean isError) {
		// isError matters only when isContent is false. A call with true shows the content
		// whatever the second argument is.
		if (isContent) {
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.GONE);
			if (isError) {
				loadingView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Splits on "-". Exactly three parts a-b-c give "b.c", without padding; any other count gives
	 * "--.--".
	 */
	private static String formatDayMonth(String src) {
		String result = "--.--";
		String[] date = src.split("-");
		if (date.length == 3) {
			result = date[1] + "." + date[2];
		}
		return result;
	}
	
	/**
	 * Used for oil prices. Both parts are forced to two digits: "7.5" becomes "07.50", "125.601"
	 * becomes "25.01", and a value without a dot, such as "8", becomes "08.00". Null or blank
	 * input gives "--.--".
	 */
	private static String formatTemperature(String price) {
		String result = "--.--";
		// Null and empty input are caught first, then whitespace-only input.
		if (TextUtils.isEmpty(price)) {
			return result;
		}
		
		if (TextUtils.isEmpty(price.trim())) {
			return result;
		}
		
		// format: 25.60
		String[] arr = price.split("\\.");
		// An empty array comes from input such as ".", because split drops trailing empty strings.
		if (arr.length == 0) {
			return result;
		}
		
		String before = arr[0];
		String after = "00";
		if (arr.length > 1) {
			after = arr[1];
		}
		
		// Padding adds at most one character: ".5" gives an empty whole part that becomes "0", so
		// the result is "0.50".
		if (before.length() < 2) {
			before = "0" + before;
		} else if (before.length() > 2) {
			before = before.substring(before.length() - 2, before.length());
		}
		
		if (after.length() < 2) {
			after = after + "0";
		} else if (after.length() > 2) {
			after = after.substring(after.length() - 2, after.length());
		}
		
		return before + "." + after;
	}

	@Override
	public final void onError(int reqID) {
		showState(false, true);
	}
	
	@Override
	public final void onTaskResult(int reqID, BaseResponse response) {
		// Results for any request id other than 0 are ignored.
		if (reqID != 0) {
			return;
		}
		
		WeatherResponse resp = (WeatherResponse) response.getData();
		
		// A missing or empty day list shows the error view, and the city is not saved.
		if (resp.getWeatherList() == null || resp.getWeatherList().size() == 0) {
			showState(false, true);
		} else {
			ArrayList<WeatherDay> weatherList = resp.getWeatherList();
			
			ImageLoader imageLoader = ImageLoader.getInstance(this);
			
			{
				// The first entry fills the large today section.
				WeatherDay today = weatherList.get(0);
				
				ImageView weatherIcon = (ImageView) findViewById(R.id.weather_last_icon);
				TextView weather = (TextView) findViewById(R.id.weather_last_weather);
				TextView temperature = (TextView) findViewById(R.id.weather_last_temperature);
				TextView date = (TextView) findViewById(R.id.weather_date_month);
				TextView week = (TextView) findViewById(R.id.weather_week_day);
				TextView calendar = (TextView) findViewById(R.id.weather_calendar);
				TextView calendarDate = (TextView) findViewById(R.id.weather_calendar_date);
				TextView description = (TextView) findViewById(R.id.weather_last_description);
				TextView wind = (TextView) findViewById(R.id.weather_last_wind);
				TextView windLevel = (TextView) findViewById(R.id.weather_last_wind_level);
				
				imageLoader.display(today.getIcon(), weatherIcon, R.drawable.weather_pic_1);
				weather.setText(today.getWeather());
				temperature.setText(today.getHighTemp() + "/" + today.getLowTemp() + "℃");
				
				// The date row uses the device's current date, not the WeatherDay's date.
				// Calendar.MONTH is zero-based, hence the +1, and single digits get a leading
				// zero, so month 3 shows as "03".
				Calendar cal = Calendar.getInstance();
				int mon = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DATE);
				CalendarDate cldata = new CalendarDate(cal.get(Calendar.YEAR), mon, day);
				StringBuilder monthdaySb = new StringBuilder("");
				if (mon < 10) {
					monthdaySb.append("0" + mon);
				} else {
					monthdaySb.append(mon);
				}
				monthdaySb.append(".");
				if (day < 10) {
					monthdaySb.append("0" + day);
				} else {
					monthdaySb.append(day);
				}
				String weekdaySb = cldata.getWeekDay();
				String calendarYearStr = cldata.getLunarYear();
				String calendarDateStr = cldata.getLunarDate();
				date.setText(monthdaySb.toString());
				week.setText(getResources().getString(R.string.weather_activity_weather_week_day_prefix) + weekdaySb);
				calendar.setText(calendarYearStr + getResources().getString(R.string.weather_activity_weather_calendar_sub));
				calendarDate.setText(calendarDateStr);
				
				// Both branches set the paddings of all three views, so a reload with or without
				// wind replaces the earlier padding completely.
				if (TextUtils.isEmpty(today.getWind())) {
					wind.setVisibility(View.GONE);
					windLevel.setVisibility(View.GONE);
					
					temperature.setPadding(0, (int)(10 * density), 0, 0);
					weather.setPadding(0, 0, 0, 0);
					weatherIcon.setPadding(0, 0, 0, 0);
				} else {
					wind.setVisibility(View.VISIBLE);
					windLevel.setVisibility(View.VISIBLE);
					String windLevelStr = today.getWindLevel();
					// A wind level longer than 9 characters switches its parent layout to
					// vertical, stacking it.
					if (windLevelStr.length() > 9) {
						LinearLayout parentLayout = (LinearLayout) findViewById(R.id.weather_wind_level_layout);
						parentLayout.setOrientation(LinearLayout.VERTICAL);
					}
					wind.setText(today.getWind());
					windLevel.setText(windLevelStr);
					
					temperature.setPadding(0, 0, 0, 0);
					weather.setPadding(0, 0, 0, (int)(15 * density));
					weatherIcon.setPadding(0, (int)(10 * density), 0, 0);
				}
				
				description.setText(today.getDescription());
			}
			
			// Forecast slots 2 to 4 are filled only when the list is long enough. Missing days
			// keep whatever the layout already shows. Their dates go through formatDayMonth.
			if (weatherList.size() > 1) {
				WeatherDay tomorrow = weatherList.get(1);
				ImageView weatherIcon = (ImageView) findViewById(R.id.weather_next_day_icon);
				TextView temperature = (TextView) findViewById(R.id.weather_next_day_temperature);
				TextView date = (TextView) findViewById(R.id.weather_next_day_date);
				
				imageLoader.display(tomorrow.getIcon(), weatherIcon, R.drawable.weather_next_day_icon);
				temperature.setText(tomorrow.getHighTemp() + "/" + tomorrow.getLowTemp() + "℃");
				date.setText(formatDayMonth(tomorrow.getDate()));
			}
			
			if (weatherList.size() > 2) {
				WeatherDay next2Days = weatherList.get(2);
				ImageView weatherIcon = (ImageView) findViewById(R.id.weather_next_2_day_icon);
				TextView temperature = (TextView) findViewById(R.id.weather_next_2_day_temperature);
				TextView date = (TextView) findViewById(R.id.weather_next_2_day_date);

				imageLoader.display(next2Days.getIcon(), weatherIcon, R.drawable.weather_next_day_icon);
				temperature.setText(next2Days.getHighTemp() + "/" + next2Days.getLowTemp() + "℃");
				date.setText(formatDayMonth(next2Days.getDate()));
			}
			
			if (weatherList.size() > 3) {
				WeatherDay next3Days = weatherList.get(3);
				ImageView weatherIcon = (ImageView) findViewById(R.id.weather_next_3_day_icon);
				TextView temperature = (TextView) findViewById(R.id.weather_next_3_day_temperature);
				TextView date = (TextView) findViewById(R.id.weather_next_3_day_date);

				imageLoader.display(next3Days.getIcon(), weatherIcon, R.drawable.weather_next_day_icon);
				temperature.setText(next3Days.getHighTemp() + "/" + next3Days.getLowTemp() + "℃");
				date.setText(formatDayMonth(next3Days.getDate()));
			}
			
			// oil price
			if (resp.getOilPrices() != null && resp.getOilPrices().size() != 0) {
				ArrayList<NewOil> prices = resp.getOilPrices();
				// Sorts by NewOil's natural order, and the first four entries fill the four
				// slots.
				Collections.sort(prices);
				
				if (prices.size() > 0) {
					NewOil price = prices.get(0);
					TextView oilType = (TextView) findViewById(R.id.oil_price_type_first);
					TextView oilPrice = (TextView) findViewById(R.id.oil_price_price_first);
					// Each slot shows the name with "#" appended and the price as formatted by
					// formatTemperature, so "7.5" displays as "07.50".
					oilType.setText(price.getName() + "#");
					oilPrice.setText(formatTemperature(price.getPrice()));
				}
				
				if (prices.size() > 1) {
					NewOil price = prices.get(1);
					TextView oilType = (TextView) findViewById(R.id.oil_price_type_second);
					TextView oilPrice = (TextView) findViewById(R.id.oil_price_price_second);
					oilType.setText(price.getName() + "#");
					oilPrice.setText(formatTemperature(price.getPrice()));
				}
				
				if (prices.size() > 2) {
					NewOil price = prices.get(2);
					TextView oilType = (TextView) findViewById(R.id.oil_price_type_third);
					TextView oilPrice = (TextView) findViewById(R.id.oil_price_price_third);
					oilType.setText(price.getName() + "#");
					oilPrice.setText(formatTemperature(price.getPrice()));
				}
				
				if (prices.size() > 3) {
					NewOil price = prices.get(3);
					TextView oilType = (TextView) findViewById(R.id.oil_price_type_fourth);
					TextView oilPrice = (TextView) findViewById(R.id.oil_price_price_fourth);
					oilType.setText(price.getName() + "#");
					oilPrice.setText(formatTemperature(price.getPrice()));
				}
			}
			
			// (true, false) shows the content view in place of the loading view.
			showState(true, false);
			
			// save this city
			SharedPreferences sp = getSharedPreferences("home_setting", MODE_PRIVATE);
			// Reached only after a successful load, so a city whose load failed is not stored.
			// commit writes the preferences before returning.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("currentCity", cityName);
			editor.putString("currentCityCode", cityId);
			editor.commit();
		}
	}

	/**
	 * A cancelled task shows the error view, whose tap retries.
	 */
	@Override
	public final void onCancelled(int reqID) {
		showState(false, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// parseResult works from the request and result codes and returns null when no city was
		// chosen. Index 0 is the name and index 1 the code; both must be non-empty, otherwise the
		// current city stays and nothing reloads.
		String[] cityArr = CityChooseActivity.parseResult(requestCode, resultCode, data);
		if (cityArr != null) {
			String city = cityArr[0];
			String cityCode = cityArr[1];
			if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode)) {
				cityName = city;
				cityId = cityCode;
				loadWeather(cityCode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_title_text:
			// The chosen city comes back through onActivityResult.
			CityChooseActivity.start(this, "");
			break;
			
		case R.id.weather_ensure_error_view:
			String temp = cityName;
			// Retries with the current cityId; cityName is not changed.
			loadWeather(cityId);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_activity);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity shows a toast and finishes, returning before any view
		// lookup. Extras lacking either value leave cityName or cityId null, and the check below
		// then throws.
		if (bundle != null) {
			String city = bundle.getString("cityName");
			String cityCode = bundle.getString("cityId");
			if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode)) {
				cityName = city;
				cityId = cityCode;
			}
		} else {
			Toast.makeText(this, R.string.common_load_data_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Must be set before loadWeather, since the padding set after a result depends on it.
		density = metrics.density;
		
		cityNameView = (TextView) findViewById(R.id.weather_title_text);
		View backBtn = findViewById(R.id.weather_title_left);
		backBtn.setOnClickListener(new WeatherOilBackListener(this));
		
		if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId)) {
			// Thrown after the back button is wired but before any load starts.
			throw new RuntimeException("city was not set");
		}
		
		cityNameView.setText(cityName);
		cityNameView.setOnClickListener(this);
		contentView = findViewById(R.id.weather_content_layout);
		errorView = findViewById(R.id.weather_ensure_error_view);
		loadingView = findViewById(R.id.weather_loading_data_view);
		// This click listener makes a tap on the error view run the retry in onClick.
		errorView.setOnClickListener(this);
		// Called last because showState uses the three views assigned just above.
		loadWeather(cityId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending task, removes this activity as its listener and drops the reference.
		if (loader != null) {
			loader.cancel();
			loader.setTaskListener(null);
			loader = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
