/*
 * Deserializes a camera array with Gson into ParserBase items tagged with parser number 150, then
 * runs sortAndCheck.
 */
package net.jalvovia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.tool.ParserBase;

import java.util.Collection;

/**
 * Reads a bare JSON array of cameras: name, lat, lng and image, the snapshot address.
 */
public class UnitedKingdomParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        Collection<CamEntry> collection = new Gson().fromJson(data, new TypeToken<Collection<CamEntry>>(){}.getType());

        for (CamEntry entry : collection) {
            ParserBase item = new ParserBase();
            // The snapshot address in image becomes the source unchanged.
            item.assign(150, entry.name, entry.lat, entry.lng, entry.image, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    /**
     * Gson matches these names to the JSON keys, so a key missing from an entry leaves its field
     * null or 0.
     */
    public static class CamEntry {
        public String name;
        public double lat;
        public double lng;
        public String image;
    }
}
