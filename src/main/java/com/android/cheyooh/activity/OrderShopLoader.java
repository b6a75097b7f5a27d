/*
 * Fills the order detail's service name view from the order info and stores the shop id passed to
 * load as that view's tag rather than showing it.
 */
package com.android.cheyooh.activity;

import android.widget.TextView;

import com.android.cheyooh.Models.OrderInfo;
import com.android.cheyooh.R;

/**
 * 订单详情中的商家/服务信息。
 */
public class OrderShopLoader {

    private final OrderDetailActivity activity;
    private final OrderInfo orderInfo;

    public OrderShopLoader(OrderDetailActivity activity, OrderInfo orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void load(String shopId) {
        // load needs the activity's content view to be set already, because it finds the view by
        // id.
        TextView serviceView = (TextView) activity.findViewById(R.id.order_service_name);
        serviceView.setText(orderInfo.getServiceName());
        serviceView.setTag(shopId);
    }
}
