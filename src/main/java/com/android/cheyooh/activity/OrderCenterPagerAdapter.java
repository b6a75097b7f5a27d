/*
 * Supplies one fragment for each entry of OrderCenterActivity.tabValues, so both the page count
 * and each page's order type come from that array. Each fragment receives its type under the
 * argument key order_type.
 */
package com.android.cheyooh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;

/**
 * 订单中心的两页（商家订单 / 团购订单），页序对应 {@link OrderCenterActivity#tabValues}。
 */
public class OrderCenterPagerAdapter extends FragmentPagerAdapter {

    public OrderCenterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        OrderPageFragment fragment = new OrderPageFragment();
        Bundle args = new Bundle();
        // Position indexes tabValues directly, so it must stay below tabValues.length, the same
        // value getCount returns.
        args.putInt("order_type", OrderCenterActivity.tabValues[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return OrderCenterActivity.tabValues.length;
    }

    /** 一类订单的页面；没有订单时显示提示 */
    public static class OrderPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page is only a centred empty-state text; the order_type argument is not read
            // anywhere here.
            TextView empty = new TextView(inflater.getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText(R.string.common_order_empty);
            return empty;
        }
    }
}
