/*
 * Closes the order detail screen on any click by finishing the activity it was built with; nothing
 * is reloaded.
 */
package com.android.cheyooh.activity;

import android.view.View;

/**
 * 订单详情标题栏的返回按钮：关闭页面。
 */
public class OrderDetailRetryListener implements View.OnClickListener {

    private final OrderDetailActivity activity;

    public OrderDetailRetryListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
