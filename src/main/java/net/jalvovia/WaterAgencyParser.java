/*
 * Deserializes the agency's JSON envelope with Gson and turns each entry of its Data array into a
 * ParserBase item tagged MapFragment.PARSER_WRA, then runs sortAndCheck.
 */
package net.jalvovia;

import app.kit.cctv.fragment.MapFragment;

import com.google.gson.Gson;
import com.sy.tool.ParserBase;

/**
 * Reads the agency's JSON envelope: "Data" is the array of cameras with Name, Lat, Lon and Url,
 * the player page whose query the app's viewer takes.
 */
public class WaterAgencyParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        Result result = new Gson().fromJson(data, Result.class);

        for (CamEntry entry : result.Data) {
            ParserBase item = new ParserBase();
            // The whole player page address is stored; nothing here takes out its query.
            item.assign(MapFragment.PARSER_WRA, entry.Name, entry.Lat, entry.Lon, entry.Url, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    /**
     * Field names are capitalised to match the JSON keys exactly, because Gson maps them by name.
     */
    public static class Result {
        public CamEntry[] Data;
    }

    public static class CamEntry {
        public String Name;
        public double Lat;
        public double Lon;
        public String Url;
    }
}
