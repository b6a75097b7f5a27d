/*
 * Receives the ad model of an item the user clicked.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.ad.AdvertisementModel;

public interface OnAdActivityClickListener {

    void onAdItemClick(AdvertisementModel ad);
}
