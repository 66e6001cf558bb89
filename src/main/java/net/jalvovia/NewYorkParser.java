/*
 * Deserializes the icon response with Gson into ParserBase items tagged with parser number 202,
 * then runs sortAndCheck.
 */
package net.jalvovia;

import com.google.gson.Gson;
import com.sy.tool.ParserBase;

/**
 * Reads the map's camera icons: "item2" lists each camera with itemId, title and location, which
 * is [latitude, longitude]. The source is the camera's image on the same site, built from itemId.
 */
public class NewYorkParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        Icons icons = new Gson().fromJson(data, Icons.class);

        for (CamEntry entry : icons.item2) {
            ParserBase item = new ParserBase();
            // location index 0 is the latitude and index 1 the longitude. The source is a fixed
            // site prefix followed by itemId.
            item.assign(202, entry.title, entry.location[0], entry.location[1],
                    "https://www.511ny.org/map/Cctv/" + entry.itemId, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    /**
     * Only item2 is read; Gson skips every other key of the response.
     */
    public static class Icons {
        public CamEntry[] item2;
    }

    public static class CamEntry {
        public String itemId;
        public String title;
        public double[] location;
    }
}
