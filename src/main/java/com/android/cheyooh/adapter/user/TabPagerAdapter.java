/*
 * Serves the login pages of a ViewPager: page i is fragments.get(i), and its tab title is
 * titles[i] when there is one.
 */
package com.android.cheyooh.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.cheyooh.fragment2.LoginFragment;

import java.util.ArrayList;

/**
 * The login tabs: one LoginFragment per title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final ArrayList<LoginFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, String[] titles, ArrayList<LoginFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone, so titles may be shorter or null.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title array, or a position past its end, gives no tab title instead of an
        // index error.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
