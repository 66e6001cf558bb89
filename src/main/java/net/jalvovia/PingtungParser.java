/*
 * Cuts a JSON array out of a script variable in an HTML page, deserializes it with Gson, and turns
 * each entry into a ParserBase item tagged with parser number 18 before sortAndCheck.
 */
package net.jalvovia;

import app.common.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.tool.ParserBase;

import java.util.Collection;

/**
 * Reads the home page, whose script holds the cameras as "var cctvList = [...];": the array is
 * cut out up to the first "];" and the "]" that the cut drops is added back. Each entry gives
 * name, lat, lng and img, the snapshot.
 */
public class PingtungParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        // For example "var cctvList = [{..},{..}];" yields "[{..},{..}", and the added "]" closes
        // it. The array itself must not contain "];" before its end.
        String json = AppUtils.substringBetween(data, "var cctvList = ", "];") + "]";
        Collection<CamEntry> collection = new Gson().fromJson(json, new TypeToken<Collection<CamEntry>>(){}.getType());

        for (CamEntry entry : collection) {
            ParserBase item = new ParserBase();
            // A key missing from an entry leaves its field null or 0.
            item.assign(18, entry.name, entry.lat, entry.lng, entry.img, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    public static class CamEntry {
        public String name;
        public double lat;
        public double lng;
        public String img;
    }
}
