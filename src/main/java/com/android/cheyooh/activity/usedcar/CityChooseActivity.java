/*
 * Static pass-through for choosing a city. start opens CityActivity's picker with request code 0,
 * and parseResult passes the returned values to the CityChooseActivity of the parent package.
 */
package com.android.cheyooh.activity.usedcar;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyooh.activity.city.CityActivity;

/**
 * City choice for the screens of the older protocol stack: opens the city picker
 * ({@link CityActivity}) and reads its answer.
 */
public final class CityChooseActivity {

	/**
	 * The constructor is private so no instance can be made; the class only offers static methods.
	 */
	private CityChooseActivity() {
	}

	/** Opens the picker for a result, with defaultCity shown in its search hint. */
	public static void start(Activity activity, String defaultCity) {
		CityActivity.startCityPicker(activity, defaultCity, 0);
	}

	/** {cityName, cityId} of the picker's answer, or null when the result is not one. */
	public static String[] parseResult(int requestCode, int resultCode, Intent data) {
		return com.android.cheyooh.activity.CityChooseActivity.parseResult(requestCode, resultCode, data);
	}
}
