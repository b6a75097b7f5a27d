/*
 * Reuses CarBrandListAdapter with its third constructor argument set to true, and only overrides
 * setList so that brandList points at the same rows the base class now holds in mList.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;

import com.android.cheyooh.Models.car.CarBrandModel;

import java.util.List;

/**
 * The series found by the automatic car selection: the series rows of {@link CarBrandListAdapter}
 * with their price range shown.
 */
public class CarBrandAdapter extends CarBrandListAdapter {

    public CarBrandAdapter(Context context, List<CarBrandModel> brandList) {
        super(context, brandList, true);
    }

    @Override
    public void setList(List<CarBrandModel> list) {
        super.setList(list);
        brandList = mList;
    }
}
