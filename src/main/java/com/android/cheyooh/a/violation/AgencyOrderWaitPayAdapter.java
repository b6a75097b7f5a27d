/*
 * Agency order list adapter shared by the tabs; it adds nothing of its own, so every row and
 * button rule comes from AgencyOrderBaseAdapter.
 */
package com.android.cheyooh.a.violation;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.activity.violate.AgencyOrderManagerActivity;
import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment.OrderType;

import java.util.List;

/**
 * 代办订单列表适配器（各个标签页共用，行内按钮随订单状态变化）。
 */
public class AgencyOrderWaitPayAdapter extends AgencyOrderBaseAdapter {

    /**
     * The activity, list and tab type go to the base adapter unchanged.
     */
    public AgencyOrderWaitPayAdapter(AgencyOrderManagerActivity activity, List<AgencyOrderModel> list,
                                     OrderType orderType) {
        super(activity, list, orderType);
    }
}
