/*
 * Closes whatever activity it was built with when clicked; any Activity works, not only the
 * weather screen.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.view.View;

/**
 * The back button of the weather and oil price screen: closes it.
 */
public class WeatherOilBackListener implements View.OnClickListener {

	private final Activity activity;

	public WeatherOilBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
