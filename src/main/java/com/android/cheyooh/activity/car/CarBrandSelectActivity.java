/*
 * Shows a single CarSelectFragment in type 1 mode and passes it the showSubPrice flag. initView
 * reads the flag from the intent, and initData forwards it to the fragment as an argument.
 */
package com.android.cheyooh.activity.car;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.cheyooh.R;
import com.android.cheyooh.car.select.CarSelectFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 品牌选车/品牌车系选车
 */
public class CarBrandSelectActivity extends QuoteBaseFragmentActivity {
    private CarSelectFragment brandFragment;
    /**
     * Stays true when the launching intent has no showSubPrice extra.
     */
    private boolean showSubPrice=true;// 默认显示

    @Override
    public void refreshTab(int index) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getPageType() {
        return 21;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carbrandselect;
    }

    @Override
    protected void initView() {
        showSubPrice=getIntent().getBooleanExtra("showSubPrice",true);

    }

    @Override
    protected void initData() {
        // The fragment gets showSubPrice as it stands when this runs: the extra's value if
        // initView ran first, otherwise the default true.
        brandFragment = new CarSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("showSubPrice",showSubPrice);
        brandFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a second run swaps out any earlier fragment in the container
        // instead of stacking another on it.
        ft.replace(R.id.layout_car_brand_select, brandFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initExtra() {

    }
}
