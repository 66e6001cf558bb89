/*
 * Reads a response envelope whose "code" must be 200 and unwraps the JSON string held in
 * "content". Each entry of that string's "cctv" array becomes an ItemHsinchu with parser id 13,
 * taking the first entry of urls as the image source. The items are appended to the inherited
 * parsers list, and sortAndCheck runs once after the loop. ItemHsinchu.oldVersion rebuilds a
 * single item from a stored JSON object that carries Parser and mm fields instead.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class ParserHsinchu extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        String jsString = dnRes;
        try {
            JSONObject obj = new JSONObject(jsString);
            // A non-200 code returns before any item is added and before sortAndCheck runs.
            if (obj.getInt("code") != 200) return;
            // "content" is itself a JSON string, so it is parsed a second time.
            jsString = obj.getString("content");
            obj = new JSONObject(jsString);
            jsString = obj.getJSONArray("cctv").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gson reads the cctv array into Params objects, and the nested ItemSubHsinchu array holds
        // each camera's URL list.
        Collection<ItemHsinchu.Params> jsonSet = new Gson().fromJson(jsString, new TypeToken<Collection<ItemHsinchu.Params>>() {}.getType());

        for (ItemHsinchu.Params jsonSub : jsonSet) {
            ItemHsinchu parser = new ItemHsinchu();
            // Only urls[0] is used, and the replace turns escaped "\/" into "/".
            parser.assign(13, jsonSub.name, jsonSub.lat, jsonSub.lon,
                    jsonSub.urls[0].url.replace("\\/", "/"), version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemHsinchu extends ParserBase {

        @Keep
        public class ItemSubHsinchu {
            public String height;
            public String url;
            public String url_IE;
            public String width;
        }

        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lon;
            public ItemSubHsinchu[] urls;
            public String mm;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.lat;
            baseLng = params.lon;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
