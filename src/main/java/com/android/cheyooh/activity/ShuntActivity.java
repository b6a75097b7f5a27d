/*
 * Opens the city picker with HomePageActivity as the next screen, then finishes so this entry
 * screen does not stay on the back stack.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.cheyooh.activity.city.CityActivity;

/**
 * The start without a chosen city: the city picker comes first and hands the city on to the home page.
 */
public class ShuntActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityActivity.startCityPickerWithTarget(this, null, 0, HomePageActivity.class);
        finish();
    }
}
