// Stand-in for the ShareSDK platform cn.sharesdk.wechat.friends.Wechat. No sharing service is reached here.
// Written from the app's calls.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
