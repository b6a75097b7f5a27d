/*
 * Passes a title-bar back tap to the order center's static goBack, together with the activity this
 * listener was built with.
 */
package com.android.cheyooh.activity;

import android.view.View;

/**
 * 订单中心标题栏返回按钮。
 */
public class OrderCenterBackListener implements View.OnClickListener {

    private final OrderCenterActivity activity;

    public OrderCenterBackListener(OrderCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrderCenterActivity.goBack(activity);
    }
}
