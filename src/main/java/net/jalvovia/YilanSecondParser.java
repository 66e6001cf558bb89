/*
 * Reads a GeoJSON FeatureCollection with org.json into ParserBase items tagged with parser number
 * 16, then runs sortAndCheck.
 */
package net.jalvovia;

import com.sy.tool.ParserBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a GeoJSON FeatureCollection: each feature has properties name and url (the camera page,
 * opened as it is) and a Point geometry whose coordinates are [longitude, latitude].
 */
public class YilanSecondParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        try {
            JSONArray features = new JSONObject(data).getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONObject properties = feature.getJSONObject("properties");
                JSONArray coordinates = feature.getJSONObject("geometry").getJSONArray("coordinates");
                ParserBase item = new ParserBase();
                // coordinates index 1 is the latitude and index 0 the longitude, so [121.75,
                // 24.75] gives latitude 24.75 and longitude 121.75. getString throws when name or
                // url is missing, which ends the loop.
                item.assign(16, properties.getString("name"), coordinates.getDouble(1), coordinates.getDouble(0),
                        properties.getString("url"), version);
                parsers.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a JSONException too, keeping the features read before it.
        sortAndCheck();
    }
}
