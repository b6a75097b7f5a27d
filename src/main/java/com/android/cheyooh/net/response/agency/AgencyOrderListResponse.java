package com.android.cheyooh.net.response.agency;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of agency orders: {@code <info/>}, {@code <agency_order_list currentPage totalPage>} and
 * one {@code <agency_order .../>} per order.
 */
public class AgencyOrderListResponse extends XmlResultData {

    private List<AgencyOrderModel> agencyOrders = new ArrayList<AgencyOrderModel>();
    private int currentPage;
    private int totalPage;

    public AgencyOrderListResponse(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        agencyOrders = new ArrayList<AgencyOrderModel>();
        currentPage = 0;
        totalPage = 0;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("agency_order_list".equals(name)) {
            currentPage = toInt(attrs.get("currentPage"), 0);
            totalPage = toInt(attrs.get("totalPage"), 0);
        } else if ("agency_order".equals(name)) {
            agencyOrders.add(AgencyOrderModel.createAgencyOrderModel(attrs));
        }
    }

    public List<AgencyOrderModel> getAgencyOrders() {
        return agencyOrders;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
