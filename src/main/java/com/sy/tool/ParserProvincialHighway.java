/*
 * Maps a JSON array of highway camera records to ItemProvincialHighway entries with parser id 10.
 * Each entry uses stakenumber as the name, gisy as latitude, gisx as longitude and html as the
 * source. Entries are appended to the inherited parsers list, and sortAndCheck runs once at the
 * end. oldVersion rebuilds one item from stored JSON.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserProvincialHighway extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        Collection<ItemProvincialHighway.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemProvincialHighway.Params>>() {}.getType());

        for (ItemProvincialHighway.Params jsonSub : jsonSet) {
            ItemProvincialHighway parser = new ItemProvincialHighway();
            parser.assign(10, jsonSub.stakenumber, jsonSub.gisy, jsonSub.gisx,
                    jsonSub.html, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemProvincialHighway extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String mm;
            public String encodeUrl;
            public String stakenumber;
            public double gisy;
            public double gisx;
            public String html;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.stakenumber;
            baseLat = params.gisy;
            baseLng = params.gisx;
            // Stored records carry either mm or encodeUrl; mm is used when present, and encodeUrl
            // only when mm is null.
            if (params.mm != null)
                setSrc(getMM(params.mm), version);
            else
                setSrc(params.encodeUrl, version);

            return this;
        }
    }
    
}
