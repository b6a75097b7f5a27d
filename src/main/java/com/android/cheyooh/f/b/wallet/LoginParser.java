/*
 * Parses a login reply into a UserInfo via UserXml, picking up only the user element; loginType is
 * merely carried for whoever reads the result.
 */
package com.android.cheyooh.f.b.wallet;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Reply of a login (by password, phone code or a third party): {@code <info/>} then {@code <user .../>}. */
public class LoginParser extends XmlResultData {

    private String loginType;
    private UserInfo userInfo;

    public LoginParser() {
        super("user_login");
    }

    /**
     * The method name stays user_login whatever the login type.
     */
    public LoginParser(String loginType) {
        super("user_login");
        this.loginType = loginType;
    }

    @Override
    protected void reset() {
        // A reply with no user element therefore leaves getUserInfo null.
        userInfo = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("user".equals(name)) {
            userInfo = UserXml.buildUserInfo(attrs);
        }
    }

    public String getLoginType() {
        return loginType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
