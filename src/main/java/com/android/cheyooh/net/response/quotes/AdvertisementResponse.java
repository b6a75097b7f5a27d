/*
 * Adds nothing to AdListData and only gives the banner request of this screen its own result type.
 */
package com.android.cheyooh.net.response.quotes;

import com.android.cheyooh.net.response.AdListData;

/** Banner ads of the car-quotes screen: {@code <info/>} then {@code <ad .../>} elements. */
public class AdvertisementResponse extends AdListData {

    public AdvertisementResponse(String method) {
        super(method);
    }
}
