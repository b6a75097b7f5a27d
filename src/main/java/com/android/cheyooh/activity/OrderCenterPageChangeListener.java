/*
 * Keeps the order center's tab highlight in step with the pager: each page selection hands its
 * index and the owning activity to updateTabBackground.
 */
package com.android.cheyooh.activity;

import android.support.v4.view.ViewPager;

/**
 * 订单中心翻页时高亮对应的标签。
 */
public class OrderCenterPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final OrderCenterActivity activity;

    public OrderCenterPageChangeListener(OrderCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        OrderCenterActivity.updateTabBackground(activity, position);
    }
}
