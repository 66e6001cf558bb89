package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserNantou extends ParserList {

    
    @Override
    public void parse(String dnRes, int type) {
        
        // Cuts the text after "Placemark\":" up to the first "]", then restores the "]" that the
        // cut drops, giving a JSON array.
        dnRes = AppUtils.parseJson(dnRes).toString();
        dnRes = AppUtils.substringBetween(dnRes, "Placemark\":", "]");
        dnRes = dnRes + "]";
        
        // An empty array skips the loop, so sortAndCheck still runs with no items.
        Collection<ItemNantou.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemNantou.Params>>() {}.getType());

        for (ItemNantou.Params jsonSub : jsonSet) {
            ItemNantou parser = new ItemNantou();
            String name = jsonSub.name;
            // Any entry ends the parse with a NullPointerException.
            throw new NullPointerException();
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
            public Point Point;
            public String mm;
        }
        
        @Keep
        public ParserBase oldVersion(String jsonString, int type) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.lat;
            baseLng = params.lng;
            setSrc(getMM(params.mm), type);

            return this;
        }
    }
    
    /**
     * Point and Description have no fields, so Gson accepts those objects but keeps none of their
     * content.
     */
    public class Point {
        
    }
    
    public class Description {
        
    }
}
