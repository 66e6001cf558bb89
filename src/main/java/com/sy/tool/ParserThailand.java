/*
 * Scrapes camera calls from a page script. The text between the CDATA init marker and "//]]>" is
 * split on each CreateCustomDiv( call, and each call's comma-separated arguments give the
 * latitude, longitude and location number for an ItemThailand with parser id 60. The image source
 * is a handler URL built from the location number, and oldVersion rebuilds one item from stored
 * JSON.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import net.jalvovia.ParserList;

public class ParserThailand extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        String str = dnRes;
        str = AppUtils.substringBetween(str, "[CDATA[init();", "//]]>");
        String[] strs = str.split("CreateCustomDiv\\(");

        // Index 0 holds the text before the first call, so the loop starts at 1.
        for (int i=1; i<strs.length; i++) {
            String[] subs = strs[i].split(",");
            ParserBase parser = new ItemThailand();
            // Quotes are stripped from the third argument, so 'A12' becomes A12.
            String locationNo = subs[2].replace("'", "");
            
            // The location number is used both as the name and inside the image URL, followed
            // there by "_2".
            parser.assign(60, locationNo,
                    Double.parseDouble(subs[0]), Double.parseDouble(subs[1]),
                    "http://highwaytraffic.go.th/DOHWeb/SiteCameraGifHandler.ashx?site=" + locationNo + "_2&i=1806227602", version);
            parsers.add(parser);
        }
        sortAndCheck();
    }


    public class ItemThailand extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String locationNo;
            public double lat;
            public double lng;
            public String mm;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.locationNo;
            baseLat = params.lat;
            baseLng = params.lng;
            setSrc(getMM(params.mm), version);

            return this;
        }
    }
}
