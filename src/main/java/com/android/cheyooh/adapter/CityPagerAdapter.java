/*
 * Supplies one violation query fragment per city of the current car to a ViewPager. setCityModels
 * stores the cities and triggers notifyDataSetChanged, which empties the fragment cache;
 * getItemPosition then reports every old page as gone, so the pager calls getItem again and gets
 * fresh fragments carrying the new cities.
 */
package com.android.cheyooh.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.agency.TrafficViolationQueryFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆各查询城市的违章页；getItem 对同一位置返回同一 Fragment，直到 notifyDataSetChanged 重建各页。
 */
public class CityPagerAdapter extends FragmentStatePagerAdapter {

    private CityMuchModels cityModels;
    private final Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    public CityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCityModels(CityMuchModels cityModels) {
        this.cityModels = cityModels;
        notifyDataSetChanged();
    }

    /** The pages are made anew (for the car or the cities changed). */
    @Override
    public void notifyDataSetChanged() {
        // The cache must be emptied before the base call, or the rebuilt pages would reuse
        // fragments whose arguments still hold the old cities.
        fragments.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new TrafficViolationQueryFragment();
            Bundle args = new Bundle();
            // Each fragment gets its cities and its page index through arguments; getCount is 0
            // while cityModels is null, so the pager does not ask for items before setCityModels.
            args.putSerializable(TrafficViolationQueryFragment.CITY_KEY, cityModels.getCitysAtPosition(position));
            args.putInt(TrafficViolationQueryFragment.POSITION_KEY, position);
            fragment.setArguments(args);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return cityModels == null ? 0 : cityModels.getCityCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is treated as removed on a data change, so all of them are destroyed
        // and recreated.
        return POSITION_NONE;
    }
}
