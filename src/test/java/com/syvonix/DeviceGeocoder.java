/*
 * A shadow of Geocoder.getFromLocation that ignores the point and returns up to maxResults
 * addresses from the one static list. Example: one stored address and maxResults 1 give that
 * address; an empty list gives an empty answer.
 */
package com.syvonix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's geocoding service in tests: every Geocoder answers the addresses a test gave
 * (Robolectric's own shadow keeps an answer per Geocoder instance, and the app makes a new one per
 * lookup). Set in robolectric.properties; TestDevice.giveLocation sets the answer.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Static, so every Geocoder instance and every test share it until giveLocation replaces it.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The min keeps subList inside the list when fewer addresses exist than were asked for.
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }
}
