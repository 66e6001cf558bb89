/*
 * Maps a JSON array of camera records to ItemTainan entries with parser id 7, using wgsy as
 * latitude, wgsx as longitude and url as the source. Each record adds one entry to the inherited
 * parsers list, and sortAndCheck runs once after the loop. oldVersion rebuilds a single item from
 * stored JSON, taking the source from mm through getMM.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserTainan extends ParserList {
    
    @Override
    public void parse(String dnRes, int version) {
        Collection<ItemTainan.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemTainan.Params>>() {}.getType());

        for (ItemTainan.Params jsonSub : jsonSet) {
            ItemTainan parser = new ItemTainan();
            parser.assign(7, jsonSub.name, jsonSub.wgsy, jsonSub.wgsx,
                    jsonSub.url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemTainan extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String mm;
            public String name;
            public String url;
            public double wgsx;
            public double wgsy;
        }
        
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.wgsy;
            baseLng = params.wgsx;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
    
}
