/*
 * Derives the JPush alias from the user and builds the JPush tag set from values kept in the
 * "pushTags" preferences. applyAlias sends the alias to JPush and stores the same string under
 * "push_alias", while saveAlias and saveCityTag only store. getTags reads the stored city and
 * version tags and adds plate prefixes and the registration id. PushTagManager.syncAliasAndTags
 * later sends the stored alias and tags together.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class PushAliasHelper {
    
    /**
     * Reads the stored user and hands it to applyAlias, so the alias sent to JPush follows whoever
     * is currently saved.
     */
    public static void setAliasFromUser(Context context) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        applyAlias(context, userInfo);
    }
    
    /**
     * An empty member id stores the empty alias (no alias), else "m_" + id + "_cyb".
     */
    public static void saveAlias(Context context, String memberId) {
        String alias;
        if (TextUtils.isEmpty(memberId)) {
            alias = "";
            LogUtil.debug("JPush Alias", alias);
        } else {
            alias = "m_" + memberId + "_cyb";
            LogUtil.debug("JPush Alias", alias);
        }
        SharedPreferences sp = context.getSharedPreferences("pushTags", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("push_alias", alias);
        editor.commit();
    }
    
    public static void applyAlias(Context context, UserInfo userInfo) {
        String memberId = userInfo.getMemberid();

        // Falls back to the part of the uid after its last underscore, so a uid "abc_123" gives
        // index 3 and member id "123". An underscore at position 0, or none at all, leaves the id
        // empty.
        if (TextUtils.isEmpty(memberId)) {
            int index = userInfo.getUid().lastIndexOf("_");
            if (index > 0) {
                memberId = userInfo.getUid().substring(index + 1);
            }
        }

        // Without a member id the empty alias goes to JPush and to the preferences.
        if (TextUtils.isEmpty(memberId)) {
            JPushInterface.setAlias(context, "", null);
        } else {
            // The "m_" prefix is folded into memberId here so the stored value built below matches
            // the alias sent to JPush; "123" gives "m_123_cyb" in both places.
            memberId = "m_" + memberId;
            JPushInterface.setAlias(context, memberId + "_cyb", null);
        }
        SharedPreferences sp = context.getSharedPreferences("pushTags", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("push_alias", TextUtils.isEmpty(memberId) ? "" : memberId + "_cyb");
        editor.commit();
    }
    
    public static HashSet<String> getTags(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pushTags", Context.MODE_PRIVATE);
        String cityTag = sp.getString("city_tag", "");
        // Without a stored version tag the value from getDefaultTag is used, so the returned set
        // always holds a version tag.
        String verTag = sp.getString("ver_tag", getDefaultTag(context));
        
        HashSet<String> tags = getCarTags(context);
        if (!TextUtils.isEmpty(cityTag)) {
            tags.add(cityTag);
        }
        tags.add(verTag);
        
        if (UserInfo.hasRegister(context)) {
        	tags.add(UserInfo.getRegisterId(context));
        }
        
        return tags;
    }
    
    public static String getDefaultTag(Context context) {
        // Dots are removed from the version name, so "3.2.1" contributes "321" after the tag
        // version.
        return BaseNetEngine.getTagVersion(context) + NetworkUtil.getVersionName(context).replace(".", "");
    }
    
    public static void saveCityTag(Context context, String cityCode) {
        SharedPreferences sp = context.getSharedPreferences("pushTags", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city_tag", cityCode);
        editor.commit();
    }
    
    private static HashSet<String> getCarTags(Context context) {
        HashSet<String> tags = new HashSet<String>();
        ArrayList<UserCarInfo> userCars = UserCarInfo.getUserCarInfoList(context);
        if (userCars == null || userCars.size() == 0) {
            return tags;
        }
        
        for (UserCarInfo carInfo : userCars) {
            String carPrefix = getCarPrefix(context, carInfo);
            if (carPrefix == null) {
                continue;
            }
            tags.add(carPrefix);
        }
        
        return tags;
    }
    
    private static String getCarPrefix(Context context, UserCarInfo carInfo) {
        String lpn = carInfo.getLpn();
        if (TextUtils.isEmpty(lpn)) {
            return null;
        }
        
        try {
            // The tag is the first two characters of the plate. A one-character plate makes
            // substring throw; the exception is caught, null is returned and that car is skipped.
            return lpn.substring(0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
