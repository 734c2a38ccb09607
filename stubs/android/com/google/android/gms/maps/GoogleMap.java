/*
 * Stand-in for Google Maps' GoogleMap (Google Maps draws inside the Play services app, which no
 * machine here has): each added marker becomes a text line "title (lat, lng)" in its MapView;
 * there is no drawn map, so moving the camera changes nothing.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final TextView markerLines;

    GoogleMap(TextView markerLines) {
        this.markerLines = markerLines;
    }

    public void addMarker(MarkerOptions options) {
        LatLng position = options.getPosition();
        String line = options.getTitle() + " (" + position.latitude + ", " + position.longitude + ")";
        markerLines.setText(markerLines.length() == 0 ? line : markerLines.getText() + "\n" + line);
    }

    public void moveCamera(CameraUpdate update) {
    }
}
