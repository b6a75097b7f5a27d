/*
 * Adds only a getter to AdListData: getAdModels returns what getAdList gives, so both names read
 * the one parsed ad list.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.AdListData;

import java.util.ArrayList;

/** Ads of a general slot: {@code <info/>} then {@code <ad .../>} elements. */
public class AdGeneralResultData extends AdListData {

    public AdGeneralResultData(String method) {
        super(method);
    }

    public ArrayList<AdvertisementModel> getAdModels() {
        return getAdList();
    }
}
