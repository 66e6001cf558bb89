/*
 * Turns a JSON array of camera records into ItemJpOsakaSoemon entries with parser id 100, taking
 * name, lat, lng and url directly from each record. Entries go into the inherited parsers list,
 * and sortAndCheck runs once after all of them are added. oldVersion rebuilds one item from a
 * stored JSON object, reading its source from the mm field through getMM rather than from url.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserJpOsakaSoemon extends ParserList {
    @Override
    public void parse(String dnRes, int version) {
        // The TypeToken keeps the generic element type, so Gson builds Params objects rather than
        // maps.
        Collection<ItemJpOsakaSoemon.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemJpOsakaSoemon.Params>>() {}.getType());

        for (ItemJpOsakaSoemon.Params jsonSub : jsonSet) {
            ItemJpOsakaSoemon parser = new ItemJpOsakaSoemon();
            parser.assign(100, jsonSub.name, jsonSub.lat, jsonSub.lng,
                    jsonSub.url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemJpOsakaSoemon extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String url;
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
}
