/*
 * Deserializes a camera array with Gson into ParserBase items whose parser number is
 * MapFragment.PARSER_NSA, then runs sortAndCheck.
 */
package net.jalvovia;

import app.kit.cctv.fragment.MapFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.tool.ParserBase;

import java.util.Collection;

/**
 * Reads a bare JSON array of scenic-area cameras: name, lat, lng and youtube, the id of the live
 * video that the app's YouTube page plays.
 */
public class TwnsaParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        Collection<CamEntry> collection = new Gson().fromJson(data, new TypeToken<Collection<CamEntry>>(){}.getType());

        for (CamEntry entry : collection) {
            ParserBase item = new ParserBase();
            // The video id, not an address, becomes the item's source.
            item.assign(MapFragment.PARSER_NSA, entry.name, entry.lat, entry.lng, entry.youtube, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    /**
     * Gson matches these field names to the JSON keys, so a key missing from an entry leaves its
     * field null or 0.
     */
    public static class CamEntry {
        public String name;
        public double lat;
        public double lng;
        public String youtube;
    }
}
