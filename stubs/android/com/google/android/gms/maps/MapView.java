/*
 * Stand-in for Google Maps' MapView (Google Maps draws inside the Play services app, which no
 * machine here has): a plain view that draws no map and shows one text line per marker,
 * "title (lat, lng)". Its lifecycle calls do nothing; getMapAsync calls back at once.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final TextView markerLines;
    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerLines = new TextView(context);
        addView(markerLines);
        map = new GoogleMap(markerLines);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
