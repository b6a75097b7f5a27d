/*
 * Keeps the device registration and the logged-in profile as keys in one private prefs file. They
 * are exposed both as static per-key reads and as a UserInfo snapshot. The registration id doubles
 * as the uid, so it must survive logout while the profile keys are wiped. Every write uses commit,
 * which writes synchronously before returning.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The device's registration (uid) and the logged-in user's profile, kept in the prefs "userinfo".
 */
public class UserInfo implements Serializable {

    /**
     * Registration and profile share one file, which is why logout can clear everything in a
     * single edit and then restore just the registration.
     */
    private static final String PREFS = "userinfo";

    private String uid;
    private String loginName;
    private String memberid;
    private String nickName;
    private int gender;
    private String mobile;
    private String email;
    private String realName;
    private int isNickNameEditable;
    private int hasNewReply;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasRegister(Context context) {
        // TextUtils.isEmpty treats both a missing key (null) and "" as not registered.
        return !TextUtils.isEmpty(getRegisterId(context));
    }

    public static String getRegisterId(Context context) {
        return prefs(context).getString("register_id", null);
    }

    public static void saveRegisterId(Context context, String id) {
        prefs(context).edit().putString("register_id", id).commit();
    }

    /** The uid that every request sends: the device's registration id. */
    public static String getUid(Context context) {
        return getRegisterId(context);
    }

    public static boolean isLogin(Context context) {
        // Login is judged by login_name alone; memberid and the other keys are not checked.
        return !TextUtils.isEmpty(getUserLogInName(context));
    }

    public static String getUserLogInName(Context context) {
        return prefs(context).getString("login_name", null);
    }

    public static String getUserLogInId(Context context) {
        return prefs(context).getString("memberid", null);
    }

    public static String getUserNickName(Context context) {
        return prefs(context).getString("nick_name", null);
    }

    public static String getUserRole(Context context) {
        return prefs(context).getString("role", null);
    }

    public static void saveUserRole(Context context, String role) {
        // The role and integral keys are not part of the UserInfo snapshot, and in this class only
        // these save methods write them.
        prefs(context).edit().putString("role", role).commit();
    }

    public static void saveUserTodayIntegral(Context context, String integral) {
        prefs(context).edit().putString("today_integral", integral).commit();
    }

    public static void saveUserTotalIntegral(Context context, String integral) {
        prefs(context).edit().putString("total_integral", integral).commit();
    }

    /** The logged-in user; its fields are empty when nobody is logged in. */
    public static UserInfo getUserInfo(Context context) {
        SharedPreferences p = prefs(context);
        UserInfo info = new UserInfo();
        // uid comes from register_id, not from a profile key, so it is filled even when nobody is
        // logged in.
        info.uid = getUid(context);
        info.loginName = p.getString("login_name", null);
        info.memberid = p.getString("memberid", null);
        info.nickName = p.getString("nick_name", null);
        // Ints read as 0 when absent, so a gender of 0 means unset.
        info.gender = p.getInt("gender", 0);
        info.mobile = p.getString("mobile", null);
        info.email = p.getString("email", null);
        info.realName = p.getString("real_name", null);
        info.isNickNameEditable = p.getInt("nick_name_editable", 0);
        info.hasNewReply = p.getInt("has_new_reply", 0);
        return info;
    }

    /** Reads the user that an earlier version of the app kept, under the same store. */
    public static UserInfo getOldVersionInfo(Context context) {
        // Reads the same keys and gives the same result as getUserInfo.
        return getUserInfo(context);
    }

    public static void saveUserInfo(Context context, UserInfo info) {
        // Writes only the profile keys; register_id, role and the integral keys are left
        // untouched.
        prefs(context).edit()
                .putString("login_name", info.loginName)
                .putString("memberid", info.memberid)
                .putString("nick_name", info.nickName)
                .putInt("gender", info.gender)
                .putString("mobile", info.mobile)
                .putString("email", info.email)
                .putString("real_name", info.realName)
                .putInt("nick_name_editable", info.isNickNameEditable)
                .putInt("has_new_reply", info.hasNewReply)
                .commit();
    }

    public static void logout(Context context) {
        // Read before clearing so it can be written back in the same edit. The editor applies
        // clear() before the puts at commit, so register_id survives and hasRegister stays true.
        String registerId = getRegisterId(context);
        prefs(context).edit().clear().putString("register_id", registerId).commit();
    }

    /**
     * The instance accessors change only this snapshot; nothing is stored until saveUserInfo is
     * called with it.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIsNickNameEditable() {
        return isNickNameEditable;
    }

    public void setIsNickNameEditable(int isNickNameEditable) {
        this.isNickNameEditable = isNickNameEditable;
    }

    public int getHasNewReply() {
        return hasNewReply;
    }

    public void setHasNewReply(int hasNewReply) {
        this.hasNewReply = hasNewReply;
    }
}
