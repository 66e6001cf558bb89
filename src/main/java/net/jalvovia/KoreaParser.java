/*
 * Converts an XML camera list into ParserBase items that all carry the parser number given to the
 * constructor, then runs sortAndCheck. One class serves each road type because only that number
 * differs.
 */
package net.jalvovia;

import com.sy.tool.ParserBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Reads the national CCTV list, XML: <response> holds one <data> per camera with cctvname, coordx
 * (longitude), coordy (latitude) and cctvurl. Every item gets the parser number given, which picks
 * the road type (301 expressway, 302 national road). A JSONException stops the loop, and items
 * added before it stay.
 */
public class KoreaParser extends ParserList {
    public int parserId = 0;

    public KoreaParser(int parserId) {
        this.parserId = parserId;
    }

    @Override
    public void parse(String data, int version) {
        try {
            JSONArray array = XML.toJSONObject(data).getJSONObject("response").getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ParserBase item = new ParserBase();
                // coordy is passed first as the latitude and coordx as the longitude. optString
                // leaves a missing name or URL empty, while getDouble throws JSONException.
                item.assign(parserId, obj.optString("cctvname"), obj.getDouble("coordy"), obj.getDouble("coordx"),
                        obj.optString("cctvurl"), version);
                parsers.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a JSONException too, keeping the items already added.
        sortAndCheck();
    }
}
