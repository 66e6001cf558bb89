/*
 * Turns a JSON array of camera records into a new list of ItemUsaTexas entries and then calls
 * sortAndCheck on it. Each entry is filled through assign with the record's name, latitude,
 * longitude and screenshot address. ItemUsaTexas can also rebuild a single entry from one JSON
 * object through oldVersion, which takes its source from the mm field.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import net.jalvovia.ParserList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ParserUsaTexas extends ParserList {

    @Override
    public void parse(String content, int version) {
        // A TypeToken keeps the generic element type, so Gson builds Params objects rather than
        // untyped maps.
        Type listType = new TypeToken<Collection<ItemUsaTexas.Params>>() {}.getType();
        final Collection<ItemUsaTexas.Params> list = new Gson().fromJson(content, listType);
        parsers = new ArrayList<>();
        // Every record needs a location object, because its coordinates are read with no null
        // check.
        for (ItemUsaTexas.Params params : list) {
            ItemUsaTexas parser = new ItemUsaTexas();
            parser.assign(200, params.location_name, params.location.latitude, params.location.longitude, params.screenshot_address, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemUsaTexas extends ParserBase {
        @Keep
        public class Params {
            public int Parser;
            public String location_name;
            public UsaTexasLocation location;
            public String screenshot_address;
            public String mm;
        }

        @Keep
        public class UsaTexasLocation {
            public double longitude;
            public double latitude;
        }

        @Keep
        public ParserBase oldVersion(String content, int version) {
            Params params = new Gson().fromJson(content, Params.class);
            Parser = params.Parser;
            baseName = params.location_name;
            UsaTexasLocation location = params.location;
            baseLat = location.latitude;
            baseLng = location.longitude;
            setSrc(getMM(params.mm), version);
            return this;
        }
    }
}
