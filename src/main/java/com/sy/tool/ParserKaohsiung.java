/*
 * Maps a JSON array of camera records to ItemKaohsiung entries with parser id 8, passing name,
 * lat, lng and url to assign. Each record becomes one entry in the inherited parsers list, and
 * sortAndCheck runs once at the end. oldVersion fills a single item from a stored JSON object,
 * taking Parser from the JSON and the source from mm through getMM.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserKaohsiung extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        Collection<ItemKaohsiung.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemKaohsiung.Params>>() {}.getType());

        // An empty array adds nothing, but sortAndCheck still runs.
        for (ItemKaohsiung.Params jsonSub : jsonSet) {
            ItemKaohsiung parser = new ItemKaohsiung();
            parser.assign(8, jsonSub.name, jsonSub.lat, jsonSub.lng,
                    jsonSub.url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemKaohsiung extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String id;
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
