// Stand-in for the ShareSDK WeChat helper (cn.sharesdk.wechat.utils.WechatHelper), holding the
// share parameters of the WeChat platforms. Written from the app's calls.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
        public int shareType;
    }
}
