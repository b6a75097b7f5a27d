/*
 * Extends AdCategoryResult without changing the parsing. getAdList only forwards to getAds, so
 * both names return the same list.
 */
package com.android.cheyooh.net.result.ad;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.net.response.ad.AdCategoryResult;

import java.util.ArrayList;

/** Ads of one ad slot; the same reply as {@link AdCategoryResult}. */
public class AdResult extends AdCategoryResult {

    public AdResult(String method) {
        super(method);
    }

    public ArrayList<AdvertisementModel> getAdList() {
        return getAds();
    }
}
