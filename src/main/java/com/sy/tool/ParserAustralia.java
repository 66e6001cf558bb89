/*
 * Turns one feature-list response into ItemAustralia entries, one per feature, each tagged with
 * parser number 50, and restores such entries from older saved rows. parse maps every feature
 * through assign into the inherited list and ends with sortAndCheck. oldVersion reads a saved row
 * through the Params shape and takes its source from the stored mm value via getMM.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import net.jalvovia.ParserList;

public class ParserAustralia extends ParserList {

    /**
     * The body is an ArcGIS query result in WGS84: each of "features" holds attributes (NAME and
     * URL, the snapshot) and a point geometry whose x is the longitude and y the latitude.
     */
    @Override
    public void parse(String dnRes, int version) {
        // Nothing is caught here, so a Gson parse error reaches the caller.
        ItemAustralia.Result result = new Gson().fromJson(dnRes, ItemAustralia.Result.class);

        for (ItemAustralia.Feature feature : result.features) {
            ItemAustralia parser = new ItemAustralia();
            // assign takes latitude before longitude, so geometry y is passed before x.
            parser.assign(50, feature.attributes.NAME, feature.geometry.y, feature.geometry.x,
                    feature.attributes.URL, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemAustralia extends ParserBase {

        @Keep
        public class Result {
            public Feature[] features;
        }

        @Keep
        public class Feature {
            public Attributes attributes;
            public Geometry geometry;
        }

        @Keep
        public class Attributes {
            public String NAME;
            public String URL;
        }

        @Keep
        public class Geometry {
            public double x;
            public double y;
        }

        @Keep
        public class Params {
            public int Parser;
            public String NAME;
            public double lat;
            public double lng;
            public String mm;
        }

        /**
         * Restores this item from a row saved by an older version. NAME, lat and lng are copied
         * straight across, the source comes from mm through getMM, and the method returns this
         * same item.
         */
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.NAME;
            baseLat = params.lat;
            baseLng = params.lng;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
