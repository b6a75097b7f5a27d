/*
 * Represents one entry in a brand list, tagged by type as a hint row, a hot-car row or a normal
 * car row. It can carry a nested list of hot brands, built lazily by addHotCarBrand or replaced by
 * setHotCarBrandList. Parceling writes and reads exactly five fields in the same fixed order; the
 * nested hot-brand list is not written, so it is null after a parcel round trip.
 */
package com.android.cheyooh.Models.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 品牌分类
 *
 */
public class CarMasterModel implements Parcelable {

    public static final int TYPE_HINT = 0;
    public static final int TYPE_HOT_CAR = 1;
    public static final int TYPE_CAR = 2;

    /**
     * New instances start as TYPE_HINT until setType is called.
     */
    private int type = TYPE_HINT;

    private String id = null;

    private String name = null;

    private String pic = null;

    private int belongTo = 0;

    /**
     * Stays null until setHotCarBrandList or addHotCarBrand is called; getHotCarBrandList can
     * return null.
     */
    private ArrayList<CarMasterModel> mHotCarBrandListData;

    public CarMasterModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other misaligns every later value.
     */
    private CarMasterModel(Parcel source) {
        this.type = source.readInt();
        this.id = source.readString();
        this.name = source.readString();
        this.pic = source.readString();
        this.belongTo = source.readInt();
    }

    public static final Creator<CarMasterModel> CREATOR = new Creator<CarMasterModel>() {
        @Override
        public CarMasterModel createFromParcel(Parcel source) {
            return new CarMasterModel(source);
        }

        @Override
        public CarMasterModel[] newArray(int size) {
            return new CarMasterModel[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBrandId() {
        return id;
    }

    public void setBrandId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return pic;
    }

    public void setPicUrl(String pic) {
        this.pic = pic;
    }

    public int getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setHotCarBrandList(ArrayList<CarMasterModel> hotCarBrandList) {
        this.mHotCarBrandListData = hotCarBrandList;
    }

    /**
     * Creates the list on the first add, so callers need no setup before adding.
     */
    public void addHotCarBrand(CarMasterModel hotCarBrandModel) {
        if (mHotCarBrandListData == null) {
            mHotCarBrandListData = new ArrayList<CarMasterModel>();
        }
        mHotCarBrandListData.add(hotCarBrandModel);
    }

    public ArrayList<CarMasterModel> getHotCarBrandList() {
        return mHotCarBrandListData;
    }

    /**
     * type, id, name, pic, belongTo; the hot-brand list is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeInt(this.belongTo);
    }
}
