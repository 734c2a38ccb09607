/*
 * Stand-in for Google Maps' CameraUpdate (Google Maps draws inside the Play services app, which
 * no machine here has): an opaque camera move made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
