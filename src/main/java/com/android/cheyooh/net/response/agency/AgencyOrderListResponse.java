/*
 * The agency order page reply under another name. All parsing is inherited from
 * AgencyOrderListResultData, and the request tag is passed straight to it.
 */
package com.android.cheyooh.net.response.agency;

import com.android.cheyooh.f.b.violate.AgencyOrderListResultData;

/**
 * A page of agency orders, under the name the order fragments read it by: the reply
 * {@link AgencyOrderListResultData} reads ({@code <agency_order_list currentPage totalPage>},
 * {@code <agency_order .../>}).
 */
public class AgencyOrderListResponse extends AgencyOrderListResultData {

    public AgencyOrderListResponse(String requestTag) {
        super(requestTag);
    }
}
