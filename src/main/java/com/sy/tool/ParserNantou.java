/*
 * Converts a KML response to JSON, cuts the Placemark array out by text, and maps each placemark
 * to an ItemNantou with parser id 4. Each entry uses the placemark's name, its Point coordinates
 * and the img src inside its description. Entries are appended to the inherited parsers list, and
 * sortAndCheck runs once afterwards. The Point, Description and Img classes mirror the nested JSON
 * so Gson can read those parts, while oldVersion rebuilds a single item from stored JSON with its
 * own lat, lng and mm fields.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserNantou extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        
        dnRes = AppUtils.xmlToJson(dnRes).toString();
        // The start marker leaves the opening [ in the text, while the end marker and everything
        // after it are dropped, so the closing ] is added back.
        dnRes = AppUtils.substringBetween(dnRes, "Placemark\":", "]");
        dnRes = dnRes + "]";
        
        Collection<ItemNantou.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemNantou.Params>>() {}.getType());

        for (ItemNantou.Params jsonSub : jsonSet) {
            ItemNantou parser = new ItemNantou();
            String name = jsonSub.name;
            // coordinates is longitude first: "120.68,23.91,0" gives lat 23.91 and lng 120.68.
            String location[] = jsonSub.Point.coordinates.split(",");
            parser.assign(4, name, Double.parseDouble(location[1]), Double.parseDouble(location[0]),
                    jsonSub.description.img.src, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemNantou extends ParserBase {
        
        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public Description description;
            /**
             * The field is named Point to match the JSON key, since Gson matches fields by name.
             */
            public Point Point;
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
    
    /**
     * Point holds the KML coordinates; Description holds the snapshot as its <img src>.
     */
    public class Point {
        public String coordinates;
    }
    
    public class Description {
        public Img img;
    }

    public class Img {
        public String src;
    }
}
