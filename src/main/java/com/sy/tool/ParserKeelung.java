/*
 * Reads a KML document converted to JSON, cuts the Placemark array out by text, and turns each
 * placemark into an ItemKeelung with parser id 11. parse builds the array and hands it to
 * parsePlacemarks, which appends entries to the inherited parsers list, and sortAndCheck runs
 * after both. Each image link is the href of the anchor in the placemark's description. oldVersion
 * rebuilds one item from stored JSON.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import net.jalvovia.ParserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserKeelung extends ParserList {

    /**
     * Placemarks are added in order; a JSONException stops the loop, and the entries added before
     * it stay in the list.
     */
    protected void parsePlacemarks(JSONArray array, int version) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ItemKeelung parser = new ItemKeelung();

                String name = obj.getString("name");
                JSONObject point = obj.getJSONObject("Point");
                // KML lists longitude first, so index 1 is latitude and index 0 longitude;
                // "121.74,25.13,0" gives lat 25.13 and lng 121.74.
                String location[] = point.getString("coordinates").split(",");
                double lat = Double.parseDouble(location[1]);
                double lng = Double.parseDouble(location[0]);
                String description = obj.getString("description");
                // The source is the text between the first <a href=" and the following "> in the
                // description.
                parser.assign(11, name, lat, lng, AppUtils.substringBetween(description, "<a href=\"", "\">"), version);

                parsers.add(parser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void parse(String dnRes, int version) {
        String jsObj = AppUtils.xmlToJson(dnRes).toString();
        // The cut keeps the text from after "Placemark":[ to the first ] that follows it.
        jsObj = AppUtils.substringBetween(jsObj, "\"Placemark\":[", "]");
        // The cut drops both brackets, so they are put back to form a JSON array again.
        jsObj = new StringBuilder("[").append(jsObj).append("]").toString();
        try {
            JSONArray jsArray = new JSONArray(jsObj);
            // If the text is not a valid array, the catch leaves parsers unchanged and
            // sortAndCheck still runs.
            parsePlacemarks(jsArray, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sortAndCheck();
    }
    
    public static class ItemKeelung extends ParserBase {
        
        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String mm;
        }
        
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
