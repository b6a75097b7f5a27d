/*
 * Reports which price-zone model's view the user clicked.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.car.CarPriceZoneModel;

public interface IReducePriceViewClickListener {

    void onReducePriceViewClick(CarPriceZoneModel model);
}
