// Stand-in for the AMap SDK's location source (com.amap.api.maps.LocationSource): the map activates
// it when its my-location layer is on and shows the fixes the source hands back. Written from the
// app's calls.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
