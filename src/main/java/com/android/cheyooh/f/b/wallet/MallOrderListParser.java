/*
 * Turns one page of mall orders into OrderPayModel objects: the orders element sets the page index
 * and count, and each order element is mapped field by field. State is rebuilt in reset, so the
 * getters reflect only the last parse.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of the user's mall orders: {@code <info/>}, {@code <orders currentPage totalPage>} and one
 * {@code <order .../>} each.
 */
public class MallOrderListParser extends XmlResultData {

    private List<OrderPayModel> orders = new ArrayList<OrderPayModel>();
    private int pageIndex;
    private int pageCount;

    public MallOrderListParser(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        // A fresh list, not a cleared one, so lists handed out earlier stay intact.
        orders = new ArrayList<OrderPayModel>();
        pageIndex = 0;
        pageCount = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("orders".equals(name)) {
            // 0 is the fallback handed to toInt for both page values.
            pageIndex = toInt(attrs.get("currentPage"), 0);
            pageCount = toInt(attrs.get("totalPage"), 0);
        } else if ("order".equals(name)) {
            OrderPayModel order = new OrderPayModel();
            order.setOrderId(attrs.get("order_id"));
            order.setProductId(attrs.get("product_id"));
            order.setStoreId(attrs.get("store_id"));
            order.setProduceName(attrs.get("product_name"));
            order.setProduceDes(attrs.get("product_des"));
            order.setImageUrl(attrs.get("image_url"));
            order.setLinkUrl(attrs.get("link_url"));
            order.setOrderStatus(attrs.get("order_status"));
            order.setCommentStatus(attrs.get("comment_status"));
            // Count falls back to 0 through toInt.
            order.setCount(toInt(attrs.get("count"), 0));
            order.setsUnitPrice(attrs.get("unit_price"));
            order.setsTotalPrice(attrs.get("total_cost"));
            order.setUnitPrice(toDouble(attrs.get("unit_price")));
            order.setTotalPrice(toDouble(attrs.get("total_cost")));
            order.setBuyer(attrs.get("buyer"));
            order.setVerifyPhone(attrs.get("verify_phone"));
            order.setOilCard(attrs.get("oilcard"));
            // This attribute is read as chargeType, unlike the underscore names around it.
            order.setRechargeType(attrs.get("chargeType"));
            order.setOtherInfo(attrs.get("other_info"));
            orders.add(order);
        }
    }

    /**
     * Null or unparsable text yields 0; surrounding spaces are trimmed first, so " 12.50 " gives
     * 12.5 and "abc" gives 0.
     */
    private static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<OrderPayModel> getOrders() {
        return orders;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }
}
