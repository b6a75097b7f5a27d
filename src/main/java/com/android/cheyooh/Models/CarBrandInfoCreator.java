/*
 * Supplies the Parcelable.Creator for CarBrandInfoData. One method turns a parcel back into an
 * object, and the other allocates a typed array of the requested size, filled with nulls.
 */
package com.android.cheyooh.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link CarBrandInfoData} from a parcel, in the order writeToParcel wrote it.
 */
class CarBrandInfoCreator implements Parcelable.Creator<CarBrandInfoData> {

	@Override
	public CarBrandInfoData createFromParcel(Parcel source) {
		return new CarBrandInfoData(source, (byte) 0);
	}

	@Override
	public CarBrandInfoData[] newArray(int size) {
		return new CarBrandInfoData[size];
	}
}
