// Stand-in for the Baidu mobile ads SDK's splash ad (com.baidu.mobads.SplashAd). No ad network is
// reached here: the ad always tells its listener, on the main thread, that no ad came. Written from
// the app's calls.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class SplashAd {

    private static final String TAG = "SplashAd";

    /**
     * adContainer stays empty here; the Baidu SDK shows the fetched splash ad in it.
     */
    public SplashAd(Context context, ViewGroup adContainer, final SplashAdListener listener,
            String adPlaceId, boolean canClick) {
        Log.d(TAG, "splash ad requested for place " + adPlaceId);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ad");
                }
            });
        }
    }
}
