/*
 * Deserializes a camera array with Gson into ParserBase items tagged with parser number 300, then
 * runs sortAndCheck.
 */
package net.jalvovia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.tool.ParserBase;

import java.util.Collection;

/**
 * Reads a bare JSON array of cameras keyed as the national list: cctvname, coordx (longitude),
 * coordy (latitude) and cctvurl, the HLS stream, which may come without its "http://".
 */
public class KoreaSeoulParser extends ParserList {

    @Override
    public void parse(String data, int version) {
        Collection<CamEntry> collection = new Gson().fromJson(data, new TypeToken<Collection<CamEntry>>(){}.getType());

        for (CamEntry entry : collection) {
            ParserBase item = new ParserBase();
            item.assign(300, entry.cctvname, entry.coordy, entry.coordx, entry.cctvurl, version);
            parsers.add(item);
        }
        sortAndCheck();
    }

    /**
     * Gson maps JSON keys to these fields by exact name, so a key missing from an entry leaves its
     * field null or 0.
     */
    public static class CamEntry {
        public String cctvname;
        public double coordx;
        public double coordy;
        public String cctvurl;
    }
}
