/*
 * Supplies one TrafficViolationQueryFragment per query city in CityMuchModels and passes it the
 * city, its page position and a last-position flag as arguments.
 */
package com.android.cheyooh.a.violation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.agency.TrafficViolationQueryFragment;

/**
 * 违章页的城市分页：车辆的每个查询城市一页。
 */
public class ViolationPagerAdapter extends FragmentStatePagerAdapter {

    private final CityMuchModels cityModels;
    private final int jumpFrom;

    public ViolationPagerAdapter(FragmentManager fm, CityMuchModels cityModels, int jumpFrom) {
        super(fm);
        this.cityModels = cityModels;
        this.jumpFrom = jumpFrom;
    }

    @Override
    public Fragment getItem(int position) {
        TrafficViolationQueryFragment fragment = new TrafficViolationQueryFragment();
        Bundle args = new Bundle();
        // FragmentStatePagerAdapter calls getItem only when it has no saved fragment for the page,
        // so the arguments are the only way data reaches the fragment.
        args.putSerializable(TrafficViolationQueryFragment.CITY_KEY, cityModels.getCitysAtPosition(position));
        args.putInt(TrafficViolationQueryFragment.POSITION_KEY, position);
        // 从其他页面跳入（如编辑车辆后）时停在最后一辆车
        args.putBoolean(TrafficViolationQueryFragment.LAST_POSITION_KEY, jumpFrom != 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null model gives zero pages, so getItem is then never called.
        return cityModels == null ? 0 : cityModels.getCityCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CityMuchModels.City city = cityModels.getCitysAtPosition(position);
        // A missing city gets an empty tab title.
        return city == null ? "" : city.getName();
    }
}
