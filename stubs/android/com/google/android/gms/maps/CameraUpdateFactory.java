/*
 * Stand-in for Google Maps' CameraUpdateFactory (Google Maps draws inside the Play services app,
 * which no machine here has): makes the camera move to a point at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
