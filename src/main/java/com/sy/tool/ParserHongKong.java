/*
 * Turns a JSON array of cameras into ItemHongKong entries tagged with parser number 70, and
 * restores such entries from older saved rows. parse builds one item per element through assign,
 * collects them in the inherited list, and finishes with sortAndCheck.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserHongKong extends ParserList {

    @Override
    public void parse(String dnRes, int version) {
        // The body must be a bare JSON array: description is the name and url the snapshot.
        Collection<ItemHongKong.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemHongKong.Params>>() {}.getType());

        for (ItemHongKong.Params jsonSub : jsonSet) {
            ItemHongKong parser = new ItemHongKong();
            // A key missing from an entry leaves its Params field null or 0, and that value is
            // passed on as is.
            parser.assign(70, jsonSub.description, jsonSub.latitude, jsonSub.longitude,
                    jsonSub.url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemHongKong extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String description;
            public double latitude;
            public double longitude;
            public String url;
            public String mm;
        }

        /**
         * Rebuilds this item from a saved row. description becomes the name, latitude and
         * longitude are copied, and mm becomes the source via getMM.
         */
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.description;
            baseLat = params.latitude;
            baseLng = params.longitude;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
