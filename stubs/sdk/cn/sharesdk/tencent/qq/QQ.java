// Stand-in for the ShareSDK platform cn.sharesdk.tencent.qq.QQ. No sharing service is reached here.
// Written from the app's calls.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
