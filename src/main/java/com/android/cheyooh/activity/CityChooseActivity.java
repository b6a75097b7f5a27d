/*
 * Turns an onActivityResult call into the city chosen in CityActivity, or into null when the
 * result belongs to something else.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.cheyooh.activity.city.CityActivity;

/**
 * Reads the answer of the city picker ({@link CityActivity}, started for request code 1003).
 */
public final class CityChooseActivity {

	/** The request code every CityActivity starter uses. */
	public static final int REQUEST_CODE = 1003;

	private CityChooseActivity() {
	}

	/**
	 * @return {cityName, cityId} when this result is a city the picker returned; null for any other
	 *         result (another request, cancelled, no data)
	 */
	public static String[] parseResult(int requestCode, int resultCode, Intent data) {
		// Cancelled, foreign and data-less results all give null, so callers only need to check
		// for null.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		// Either entry may be null if its extra is absent.
		return new String[] { data.getStringExtra("cityName"), data.getStringExtra("cityId") };
	}
}
