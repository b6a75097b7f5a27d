/*
 * Maps the attributes of a user element onto a UserInfo, turning numeric flags into ints;
 * LoginParser uses it for both login and detail replies.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.Models.UserInfo;

import java.util.Map;

/** Builds the user of a {@code <user .../>} element, shared by the login and detail replies. */
final class UserXml {

    private UserXml() {
    }

    static UserInfo buildUserInfo(Map<String, String> map) {
        UserInfo info = new UserInfo();
        info.setUid(map.get("uid"));
        info.setLoginName(map.get("login_name"));
        info.setMemberid(map.get("memberid"));
        info.setNickName(map.get("nick_name"));
        info.setGender(toInt(map.get("gender")));
        info.setMobile(map.get("mobile"));
        info.setEmail(map.get("email"));
        info.setRealName(map.get("real_name"));
        info.setIsNickNameEditable(toInt(map.get("nick_name_editable")));
        info.setHasNewReply(toInt(map.get("has_new_reply")));
        return info;
    }

    /**
     * Null or non-numeric text gives 0 after trimming, so " 1 " gives 1 and "yes" gives 0; an
     * absent gender or flag therefore reads as 0.
     */
    static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
