// Stand-in for the Baidu mobile ads SDK's splash listener (com.baidu.mobads.SplashAdListener).
// Written from the app's calls.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
