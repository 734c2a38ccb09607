/*
 * Built with the user's position, it reads each entry of the answer's results array and measures
 * the straight-line distance from that position to the entry's geometry.location. It returns one
 * string map per entry, in the answer's order.
 */
package com.syvonix.map;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Turns a places search answer into one map per place: its name, its distance from the given
 * point, and its coordinates.
 */
public class DataParser {

    // The parser has no Context: these are the values of the string resources key_results,
    // key_place_name, key_place_distance, key_lat and key_lng, which NearByAdapter reads the maps with.
    private static final String KEY_RESULTS = "results";
    private static final String KEY_PLACE_NAME = "place_name";
    private static final String KEY_PLACE_DISTANCE = "place_distance";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";

    private double latitude;
    private double longitude;

    public DataParser(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    /**
     * Throws JSONException when the answer has no results array, or an entry lacks a name or
     * coordinates; an empty array gives an empty list.
     */
    public List<HashMap<String, String>> parse(String json) throws JSONException {
        JSONArray results = new JSONObject(json).getJSONArray(KEY_RESULTS);
        List<HashMap<String, String>> places = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject place = results.getJSONObject(i);
            JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
            float[] distance = new float[1];
            // Writes the distance in metres into distance[0].
            Location.distanceBetween(latitude, longitude, location.getDouble(KEY_LAT), location.getDouble(KEY_LNG), distance);
            HashMap<String, String> placeMap = new HashMap<>();
            placeMap.put(KEY_PLACE_NAME, place.getString("name"));
            // Converts metres to kilometres with one decimal: 2345 m gives "2.3 Km". Locale.US
            // keeps the decimal separator a dot.
            placeMap.put(KEY_PLACE_DISTANCE, String.format(Locale.US, "%.1f Km", distance[0] / 1000));
            // The coordinates are copied as their JSON text, not as the parsed doubles.
            placeMap.put(KEY_LAT, location.getString(KEY_LAT));
            placeMap.put(KEY_LNG, location.getString(KEY_LNG));
            places.add(placeMap);
        }
        return places;
    }
}
