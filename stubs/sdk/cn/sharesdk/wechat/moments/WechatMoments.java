// Stand-in for the ShareSDK platform cn.sharesdk.wechat.moments.WechatMoments. No sharing service is reached here.
// Written from the app's calls.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
