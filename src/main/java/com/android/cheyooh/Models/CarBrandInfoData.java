/*
 * Holds one car brand's id, name, count, logo and pinyin, and lets it be written to and rebuilt
 * from a Parcel. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order (id, name, logo, pinyin, count).
 */
package com.android.cheyooh.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class CarBrandInfoData implements Parcelable {
	private int id = 0;
	
	private String name = "";
	
	private int count = 0;
	
	/**
	 * Unlike name, which starts as an empty string, logo and pinyin start as null until they are
	 * set or read from a Parcel.
	 */
	private String logo = null;
	
	private String pinyin = null;
	
	public CarBrandInfoData() {
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
	 * value into the wrong field.
	 */
	private CarBrandInfoData(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.logo = in.readString();
		this.pinyin = in.readString();
		this.count = in.readInt();
	}
	
	// used by CarBrandInfoCreator
	CarBrandInfoData(Parcel in, byte unused) {
		// The byte argument is ignored; construction is the same as the private Parcel
		// constructor.
		this(in);
	}
	
	public final void setId(int id) {
		this.id = id;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}
	
	public final int getCount() {
		return this.count;
	}

	public final void setLogo(String logo) {
		this.logo = logo;
	}
	
	public final String getLogo() {
		return this.logo;
	}
	
	public final void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	
	public final String getPinyin() {
		return this.pinyin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(logo);
		dest.writeString(pinyin);
		dest.writeInt(count);
	}
	
	public static final Parcelable.Creator CREATOR = new CarBrandInfoCreator();
}
