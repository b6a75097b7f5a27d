/*
 * Plain holder for one day's weather in one city: temperatures, description, icon id, car-wash
 * advice, driving restriction, wind and PM2.5. Some parser or screen code outside this file is
 * expected to fill it through the setters. The class has no logic beyond its accessors and a
 * partial toString.
 */
package com.android.cheyooh.Models;

public class WeatherOfDay {
    /**
     * String fields start as null until set, so callers must handle null before using them; pm25
     * has no initializer but is null by the same language default.
     */
    private String cityName = null;
    private String day = null;
    /**
     * The two temperatures default to 0, so an unset value cannot be told apart from a reading of
     * zero degrees.
     */
    private int temperatureHight = 0;
    private int temperatureLow = 0;
    private String describe = null;// 天气状况
    private String picId = null;
    private String washCar = null;
    private String washDetail = null;
    private String restrict = null;
    private String wind = null;
    
    private String pm25;
    
    
    public String getWind() {
		return wind;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getTemperatureHight() {
        return temperatureHight;
    }

    public void setTemperatureHight(int temperatureHight) {
        this.temperatureHight = temperatureHight;
    }

    public int getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(int temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getWashCar() {
        return washCar;
    }

    public void setWashCar(String washCar) {
        this.washCar = washCar;
    }

    public String getWashDetail() {
        return washDetail;
    }

    public void setWashDetail(String washDetail) {
        this.washDetail = washDetail;
    }

    public String getRestrict() {
        return restrict;
    }

    public void setRestrict(String restrict) {
        this.restrict = restrict;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    @Override
    public String toString() {
        String out = "";
        out += "cityName:" + cityName;
        out += " day:" + day;
        out += " temperatureHight:" + temperatureHight;
        out += " temperatureLow:" + temperatureLow;
        out += " describe:" + describe;
        out += " washCar:" + washCar;
        out += " restrict:" + restrict;
        return out;
    }
    
}
