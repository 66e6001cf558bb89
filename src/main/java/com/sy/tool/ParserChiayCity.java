/*
 * Converts an XML camera list into ItemChiayCity entries tagged with parser number 5, and restores
 * such entries from older saved rows. parse converts the XML to org.json objects, walks the CCTV
 * array into the inherited list, and then calls sortAndCheck.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import net.jalvovia.ParserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ParserChiayCity extends ParserList {

    /**
     * The body is XML: <CCTVs> holds one <CCTV> per camera with CCTVID, SurveillanceDescription
     * (the name), PositionLon, PositionLat and VideoStreamURL (the snapshot). A JSONException
     * stops the loop, and items added before it stay.
     */
    @Override
    public void parse(String dnRes, int version) {
        try {
            // XML.toJSONObject keys each element by its tag, so the CCTVs root holds the CCTV
            // array.
            JSONObject root = XML.toJSONObject(dnRes).getJSONObject("CCTVs");
            JSONArray array = root.getJSONArray("CCTV");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ItemChiayCity parser = new ItemChiayCity();
                // CCTVID is not read. optString leaves a missing name or stream address empty,
                // while getDouble throws JSONException for a missing or non-numeric position,
                // which ends the loop.
                parser.assign(5, obj.optString("SurveillanceDescription"),
                        obj.getDouble("PositionLat"), obj.getDouble("PositionLon"),
                        obj.optString("VideoStreamURL"), version);
                parsers.add(parser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a JSONException too, keeping the items already added.
        sortAndCheck();
    }

    public class ItemChiayCity extends ParserBase {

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
