/*
 * Builds freeway items tagged with parser number 14, one JSON array at a time, and restores them
 * from older saved rows. parseItems replaces the items list on every call, so each call's result
 * must be taken before the next call. getWebRoadName formats the online list's road ids into the
 * name form used for grouping.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the freeway items. It does not extend ParserList: the loader reads its two bundled files
 * and the online list itself and hands each JSON array to parseItems.
 */
public class ParserFreeway {
    /**
     * Null until the first parseItems call, which then points it at a new list each time.
     */
    public ArrayList<ItemFreeway> items = null;

    /**
     * Reads a JSON array of Info entries. Every entry gives cctvid; the info file adds
     * roadsection (the name), px (longitude) and py (latitude), the value file adds url, the
     * stream. Fields an entry lacks stay null or zero.
     */
    public void parseItems(String json, int version) {
        items = new ArrayList<>();
        // The TypeToken keeps the element type, so Gson builds Params objects rather than maps.
        Collection<ItemFreeway.Params> jsonSet = new Gson().fromJson(json, new TypeToken<Collection<ItemFreeway.Params>>() {}.getType());

        for (ItemFreeway.Params jsonSub : jsonSet) {
            ItemFreeway item = new ItemFreeway();
            item.cctvid = jsonSub.cctvid;
            // py is the latitude and px the longitude, matching assign's order of latitude then
            // longitude.
            item.assign(14, jsonSub.roadsection, jsonSub.py, jsonSub.px, jsonSub.url, version);
            items.add(item);
        }
    }

    public class ItemFreeway extends ParserBase {
        /**
         * Camera id kept beside the base fields; getJson writes it out with them.
         */
        public String cctvid;

        @Keep
        public class Params {
            public int Parser;
            public String cctvid;
            public String roadsection;
            public double px;
            public double py;
            public String url;
            public String mm;
        }

        /**
         * Reads a row saved by an older version. roadsection, py and px become the name, latitude
         * and longitude, cctvid is kept, and mm becomes the source via getMM.
         */
        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            cctvid = params.cctvid;
            baseName = params.roadsection;
            baseLat = params.py;
            baseLng = params.px;
            setSrc(getMM(params.mm), version);

            return this;
        }

        /**
         * Road name of the online list, in the form RoadNameCatalog.normalizeRoadName groups: an
         * expressway id other than 0 gives "快速公路<id>號", e.g. 64 gives "快速公路64號"; otherwise the
         * freeway id gives "國道<id>號", e.g. "3" gives "國道3號".
         */
        public String getWebRoadName(String freewayid, int expresswayid) {
            // An expressway id of 0 means none, so the freeway id is used instead.
            if (expresswayid != 0)
                return "快速公路" + expresswayid + "號";
            return "國道" + freewayid + "號";
        }
    }
}
