/*
 * Supplies the pages of a ViewPager of car cards, one per car. Each page is freshly inflated in
 * instantiateItem and removed in destroyItem, and the page view itself serves as the key object.
 * Empty counts are shown as 0.
 */
package com.android.cheyooh.a.violation;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.TrafficViolationQueryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章页顶部的车辆卡片：每页一辆车，显示车牌与违章数、罚款、扣分；页面的 tag 为其位置。
 */
public class CarInfoPagerAdapter extends PagerAdapter {

    private final TrafficViolationQueryActivity activity;
    private final List<UserCarInfo> cars;

    public CarInfoPagerAdapter(TrafficViolationQueryActivity activity, List<UserCarInfo> cars) {
        this.activity = activity;
        // A null list gives no pages.
        this.cars = cars == null ? new ArrayList<UserCarInfo>() : cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view, so a view matches only itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_car_info_page, container, false);
        UserCarInfo car = cars.get(position);
        ((TextView) page.findViewById(R.id.tv_car_lpn)).setText(car.getLpn());
        ((TextView) page.findViewById(R.id.tv_wz_num)).setText(orZero(car.getIllegalCount()));
        ((TextView) page.findViewById(R.id.tv_total_penalty)).setText(orZero(car.getFine()));
        ((TextView) page.findViewById(R.id.tv_total_points)).setText(orZero(car.getPoints()));
        // The tag lets callers find which car a page shows.
        page.setTag(position);
        container.addView(page);
        return page;
    }

    /**
     * Null and empty strings both become "0"; other values pass through unchanged.
     */
    private static String orZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Always POSITION_NONE, so notifyDataSetChanged destroys and recreates every page and
        // picks up changed car data.
        return POSITION_NONE;
    }
}
