/*
 * Holds only the nested LocationModel, whose public lat and lng are read and written directly.
 */
package com.syvonix.model;

/**
 * A nearby place as the places search gives it.
 */
public class NearByModel {

    /**
     * A place's position.
     */
    public static class LocationModel {
        public double lat;
        public double lng;
    }
}
