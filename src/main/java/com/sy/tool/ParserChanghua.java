/*
 * Converts a KML response into ItemChanghua entries tagged with parser number 12, and restores
 * such entries from older saved rows. parse converts the XML to org.json objects, walks the
 * Placemark array, adds each item to the inherited list, and then calls sortAndCheck.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import net.jalvovia.ParserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ParserChanghua extends ParserList {

    /**
     * The body is KML: each Placemark of the Document gives name, Point.coordinates (longitude
     * first: "120.5,24.0,0" gives lat 24.0 and lng 120.5) and description, the snapshot address.
     * A JSONException stops the loop, and items added before it stay.
     */
    @Override
    public void parse(String dnRes, int version) {
        try {
            // XML.toJSONObject nests each element by tag name, so the kml root and then its
            // Document are taken first.
            JSONObject doc = XML.toJSONObject(dnRes).getJSONObject("kml").getJSONObject("Document");
            JSONArray array = doc.getJSONArray("Placemark");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ItemChanghua parser = new ItemChanghua();
                // Only parts 0 and 1 are read, so a trailing altitude part does not matter.
                String location[] = obj.getJSONObject("Point").getString("coordinates").split(",");
                // optString gives empty text when name or description is missing, while the Point
                // lookup throws JSONException and ends the loop.
                parser.assign(12, obj.optString("name"),
                        Double.parseDouble(location[1]), Double.parseDouble(location[0]),
                        obj.optString("description"), version);
                parsers.add(parser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a JSONException too, so the items parsed before it are still sorted and
        // checked.
        sortAndCheck();
    }

    public class ItemChanghua extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String mm;
        }

        /**
         * Rebuilds this item from a row saved by an older version. It copies name, lat and lng,
         * and turns mm into the source through getMM.
         */
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.lat;
            baseLng = params.lng;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
