/*
 * Gives DataParser a small JSON answer with two results and checks that each becomes a map holding
 * the name, the coordinates and the distance from the point passed to the constructor. The
 * expected 4.5 Km and 13.2 Km pin both the distance formula and its one-decimal formatting.
 */
package com.syvonix.map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @Test
    public void distanceFromTheGivenPointInKilometresWithOneDecimal() throws Exception {
        String json = "{\"status\":\"OK\",\"results\":["
                + "{\"name\":\"East London Mosque\",\"geometry\":{\"location\":{\"lat\":51.5175,\"lng\":-0.0653}}},"
                + "{\"name\":\"Baitul Futuh Mosque\",\"geometry\":{\"location\":{\"lat\":51.396,\"lng\":-0.192}}}]}";
        List<HashMap<String, String>> places = new DataParser(51.5074, -0.1278).parse(json);
        assertEquals(2, places.size());
        assertEquals("East London Mosque", places.get(0).get("place_name"));
        assertEquals("4.5 Km", places.get(0).get("place_distance"));
        // Coordinates come back as strings with the JSON's digits unchanged, without rounding.
        assertEquals("51.5175", places.get(0).get("lat"));
        assertEquals("-0.0653", places.get(0).get("lng"));
        assertEquals("13.2 Km", places.get(1).get("place_distance"));
    }
}
