// Stand-in for the AMap search SDK's reverse-geocoding result
// (com.amap.api.services.geocoder.RegeocodeResult); the app only receives the type in a listener
// it leaves empty. Written from the app's calls.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
