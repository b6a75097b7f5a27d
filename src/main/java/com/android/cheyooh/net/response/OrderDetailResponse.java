/*
 * Parses a service order's detail from its order element into an OrderInfo. reset sets it back to
 * null before each parse, so a reply without an order element yields null.
 */
package com.android.cheyooh.net.response;

import com.android.cheyooh.Models.OrderInfo;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Detail of a service order: {@code <info/>} then {@code <order .../>}. */
public class OrderDetailResponse extends XmlResultData {

    private OrderInfo orderInfo;

    public OrderDetailResponse() {
        super("order_detail");
    }

    @Override
    protected void reset() {
        orderInfo = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("order".equals(name)) {
            OrderInfo info = new OrderInfo();
            info.setOrderNo(attrs.get("order_no"));
            info.setCreateTime(attrs.get("create_time"));
            info.setShopId(attrs.get("shop_id"));
            info.setShopName(attrs.get("shop_name"));
            info.setContact(attrs.get("contact"));
            info.setServiceName(attrs.get("service_name"));
            info.setAmount(attrs.get("amount"));
            info.setPayAmount(attrs.get("pay_amount"));
            info.setCoupon(attrs.get("coupon"));
            info.setRemark(attrs.get("remark"));
            // A missing or non-numeric status becomes 0, so status="abc" gives 0.
            info.setStatus(toInt(attrs.get("status"), 0));
            info.setCancelReason(attrs.get("cancel_reason"));
            // The OrderInfo is assigned only after every field is set. If several order elements
            // arrive, the last one wins.
            orderInfo = info;
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
