/*
 * Stores and reads small values in the app's default SharedPreferences: per-key timestamps, the
 * user's car-quote contact details, three used-car filter conditions and a few boolean flags. Each
 * save method gets an Editor, chains its puts and ends with commit(), which writes synchronously.
 * Each load method reads back with a fixed default. Each filter condition has a save method and a
 * load method; the load rebuilds a CarAutoSelectConditionModel and uses a "-1" name default to
 * tell "never saved" apart from a stored value.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.QuotesMyCarModel;

/**
 * SharePrefence工具类
 */
public final class PrefUtil {

    /**
     * 读取SharePrefence中的时间戳
     */
    public static String getTimestamp(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored key is the caller's key plus "_timestamp", so "news" reads "news_timestamp";
        // if nothing was saved, the result is the string "0".
        return pref.getString(key + "_timestamp", "0");
    }

    /**
     * 保存时间戳到SharePrefence
     */
    public static void setTimestamp(Context context, String key, String time) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pref.edit();
        // Writes under the same suffixed key that getTimestamp reads, so the two stay paired only
        // while both use the "_timestamp" suffix.
        edit.putString(key + "_timestamp", time).commit();
    }

    // /////////////////////////// 爱车报价 ////////////////////////////// //

    /**
     * 保存爱车信息到SharePrefence
     */

    public static void saveMyCar(Context context, QuotesMyCarModel myCar) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pref.edit();
        // All fields go into one editor and are written by a single commit.
        edit.putInt("", myCar.getCsId())
                .putString("name", myCar.getName())
                .putString("number", myCar.getPhoneNumber())
                .putInt("gender", myCar.getGender())
                .putString("", myCar.getCityName())

                .commit();
    }

    public static void loadMyCar(QuotesMyCarModel myCar, Context context) {
        // Each field is read with its own default when nothing was saved: 0 for csId, empty
        // strings for name, number and city, and 1 for gender.
        myCar.setCsId(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "", 0));
        myCar.setName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "name", ""));
        myCar.setPhoneNumber(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "number", ""));
        myCar.setGender(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "gender", 1));
        myCar.setCityName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "", ""));
    }

    /**
     * 二手车精选 把价格条件存储到sp
     */
    public static void saveAutoPrice(Context context, CarAutoSelectConditionModel price) {
        // A null condition writes nothing, so any earlier price stays in place.
        if (price != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            Editor edit = pref.edit();
            edit.putInt("autoPriceId", price.getId())
                    .putString("autoPriceValue", price.getName()).commit();
        }
    }

    /**
     * Same pattern as saveAutoPrice, under the "autoComprtments" keys that loadAutoCompartments
     * reads.
     */
    public static void saveAutoCompartments(Context context, CarAutoSelectConditionModel compartment) {
        if (compartment != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            Editor edit = pref.edit();
            edit.putInt("autoComprtmentsId", compartment.getId())
                    .putString("autoComprtmentsValue", compartment.getName())
                    .commit();
        }
    }

    /**
     * Same pattern as saveAutoPrice, under the "autoCountry" keys that loadAutoCountry reads.
     */
    public static void saveAutoCountry(Context context, CarAutoSelectConditionModel country) {
        if (country != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            Editor edit = pref.edit();
            edit.putInt("autoCountryId", country.getId())
                    .putString("autoCountryValue", country.getName()).commit();
        }
    }

    /**
     * 二手车精选 读取sp里面的价格条件
     *
     * @return 未保存时返回null
     */
    public static CarAutoSelectConditionModel loadAutoPrice(Context context) {
        CarAutoSelectConditionModel value = new CarAutoSelectConditionModel();
        value.setName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "autoPriceValue", "-1"));
        value.setId(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "autoPriceId", 0));

        // "-1" is the default used when no name was saved, so that case counts as absent. On a
        // fresh install the name reads "-1" and null is returned. A stored name such as "10-20" is
        // returned with its id, which is 0 if no id was stored. A name that was literally saved as
        // "-1" is also treated as absent.
        if (value.getName().equals("-1")) {
            return null;
        } else {

            return value;
        }

    }

    /**
     * Mirrors loadAutoPrice for the compartment keys and returns null when no name was stored.
     */
    public static CarAutoSelectConditionModel loadAutoCompartments(Context context) {
        CarAutoSelectConditionModel value = new CarAutoSelectConditionModel();
        value.setName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "autoComprtmentsValue", "-1"));

        value.setId(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "autoComprtmentsId", 0));

        if (value.getName().equals("-1")) {
            return null;
        } else {

            return value;
        }

    }

    /**
     * Mirrors loadAutoPrice for the country keys and returns null when no name was stored.
     */
    public static CarAutoSelectConditionModel loadAutoCountry(Context context) {
        CarAutoSelectConditionModel value = new CarAutoSelectConditionModel();
        value.setName(PreferenceManager.getDefaultSharedPreferences(context).getString(
                "autoCountryValue", "-1"));

        value.setId(PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "autoCountryId", 0));

        if (value.getName().equals("-1")) {
            return null;
        } else {

            return value;
        }

    }

    public static void saveBoolean(Context context, String key, boolean value) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = pref.edit();
        // Stores under the caller's key unchanged; getBoolean2 reads the same key back.
        edit.putBoolean(key, value).commit();

    }

    public static boolean getBoolean2(Context context, String key) {
        // Returns true for a key that was never saved, unlike isIntegralUpdate, which defaults to
        // false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);

    }

    /**
     * 设置积分是否更新
     */

    public static void setIntegralUpdate(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("IntegralUpdate", value)
                .commit();

    }

    /**
     * 获取积分是否更新
     *
     * @return 是否更新
     */

    public static boolean isIntegralUpdate(Context context) {
        // Defaults to false, so the flag reads as not updated until setIntegralUpdate(true) has
        // been called.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("IntegralUpdate", false);
    }

}
