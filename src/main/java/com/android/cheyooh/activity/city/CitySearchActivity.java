/*
 * An empty BaseActivity subclass: getLayoutId returns 0 and every other hook does nothing.
 */
package com.android.cheyooh.activity.city;

import com.android.cheyooh.activity.BaseActivity;

public class CitySearchActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void refreshOnResume() {

	}

}
