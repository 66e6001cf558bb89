/*
 * Cuts the cameras array out of a JSON response by text. For each camera it asks the platform
 * Geocoder for a street address to use as the name, then builds an ItemSingapore1 with parser id
 * 30 whose source is the camera_id. Entries go into the inherited parsers list, and sortAndCheck
 * runs once after the loop. oldVersion rebuilds one item from stored JSON with its name and nested
 * location.
 */
package com.sy.tool;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ParserSingapore1 extends ParserList {

    /**
     * Used as the context for every Geocoder that parse creates; it stays null unless a caller
     * sets it before parse.
     */
    public Activity activity = null;
    @Override
    public void parse(String dnRes, int version) {


        // The cut keeps the opening [ of the cameras array and stops before "]}", so the closing ]
        // is added back.
        dnRes = AppUtils.substringBetween(dnRes, "\"cameras\":", "]}");
        dnRes = dnRes + "]";
        
        Collection<ItemSingapore1.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemSingapore1.Params>>() {}.getType());

        for (ItemSingapore1.Params jsonSub : jsonSet) {
            ItemSingapore1 parser = new ItemSingapore1();
            double lat = jsonSub.location.latitude;
            double lng = jsonSub.location.longitude;
            // The camera ID, not a link, is the source passed to assign.
            String url = jsonSub.camera_id;
            
            // The name stays empty when the lookup throws or returns no address.
            String name = "";
            
            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(activity, Locale.ENGLISH);
            try {
                // One result is requested per camera, so a lookup is made for every camera in the
                // response.
                addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Address address = null;
            if (addresses != null && !addresses.isEmpty())
            address = addresses.get(0);
           
            if (address != null) {
                name = address.getAddressLine(0);
                // The ", Singapore" suffix and everything after it are dropped, leaving only the
                // part before it.
                if (name.contains(", Singapore"))
                name = name.split(", Singapore")[0];
                // A name left with only three characters gets the camera ID and a space in front
                // of it, so "AYE" with ID 1701 becomes "1701 AYE".
                if (name.length() == 3)
                    name = jsonSub.camera_id + " " + name;
                Log.v("TTTTT", name);
            }
            parser.assign(30, name, lat, lng, url, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemSingapore1 extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public Location location;
            public String name;
            public String camera_id;
        }

        @Keep
        public class Location {
            public double latitude;
            public double longitude;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.location.latitude;
            baseLng = params.location.longitude;
            setSrc(params.camera_id, version);

            return this;
        }
    }
}
