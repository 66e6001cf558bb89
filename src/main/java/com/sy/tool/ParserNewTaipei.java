/*
 * Turns a JSON array of cameras into ItemNewTaipei entries tagged with parser number 1, and
 * restores such entries from older saved rows. parse builds one item per element through assign,
 * adds it to the inherited list, and finishes with sortAndCheck.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserNewTaipei extends ParserList {

    @Override
    public void parse(String dnRes, int version) {
        // The body must be a bare JSON array. url is the viewer address, whose host and deviceid
        // the player reads.
        Collection<ItemNewTaipei.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemNewTaipei.Params>>() {}.getType());

        for (ItemNewTaipei.Params jsonSub : jsonSet) {
            ItemNewTaipei parser = new ItemNewTaipei();
            // The viewer address is stored whole as the source; nothing here splits out its host
            // or deviceid.
            parser.assign(1, jsonSub.name, jsonSub.lat, jsonSub.lng, jsonSub.url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    /**
     * Being static, unlike the other sources' items, it can be created without a ParserNewTaipei
     * instance.
     */
    public static class ItemNewTaipei extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String url;
            public String mm;
        }

        /**
         * Rebuilds this item from a saved row. name, lat and lng are copied, and mm becomes the
         * source via getMM.
         */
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
