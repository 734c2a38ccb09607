/*
 * Stand-in for Google Maps' OnMapReadyCallback (Google Maps draws inside the Play services app,
 * which no machine here has): told when the map of a MapView is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
