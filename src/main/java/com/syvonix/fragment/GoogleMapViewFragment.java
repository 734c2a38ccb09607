/*
 * Hosts a MapView whose map arrives asynchronously: onCreateView creates the view and asks for the
 * map, and onMapReady sets the title and places the marker. The lifecycle methods pass each event
 * on to the MapView, which needs them to work. Subclasses override onMapReady and reuse showMarker
 * to put a different point on the same view.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvonix.R;
import com.syvonix.activity.MainActivity;

/**
 * Shows one place on a map: the "latitude", "longitude" and "placeName" arguments (all strings)
 * give the marker, and the name is the title.
 */
public class GoogleMapViewFragment extends BaseFragment implements OnMapReadyCallback {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_map_view, container, false);
        mapView = view.findViewById(R.id.map_view);
        // The MapView gets onCreate, with the saved state, before getMapAsync is called.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        String placeName = getArguments().getString("placeName");
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, placeName);
        // The coordinates arrive as text; Double.parseDouble throws if either one is missing or is
        // not a number.
        showMarker(googleMap, new LatLng(Double.parseDouble(getArguments().getString("latitude")),
                Double.parseDouble(getArguments().getString("longitude"))), placeName);
    }

    /**
     * Puts a marker with the title at the point and centres the map there.
     */
    protected void showMarker(GoogleMap googleMap, LatLng latLng, String title) {
        googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
        // Zoom level 15 centres on the point at street scale.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment and destroyed before it, the reverse of
        // onResume's order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
