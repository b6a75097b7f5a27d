// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch). No
// search service is reached here: every lookup answers its listener, on the main thread, with
// code 0 and a result that holds no address. Written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        /** rCode 0: the lookup went through. */
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is neither kept nor used here, whereas the SDK's geocoder needs it to reach its
     * search service.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        final GeocodeResult result = new GeocodeResult(query, new ArrayList<GeocodeAddress>());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGeocodeSearched(result, 0);
            }
        });
    }
}
