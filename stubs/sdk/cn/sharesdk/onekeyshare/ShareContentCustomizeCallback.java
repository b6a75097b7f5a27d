// Stand-in for the ShareSDK one-key-share customize callback
// (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback). Written from the app's calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
