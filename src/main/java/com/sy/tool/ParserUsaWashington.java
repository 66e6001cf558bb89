/*
 * Builds a new list of ItemUsaWashington entries from a JSON array of camera records and calls
 * sortAndCheck once every record has been added. When a camera direction is present, the display
 * name joins it to the Title. oldVersion rebuilds one entry from a single JSON object, taking the
 * plain Title and the coordinates and getting its source from mm.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import net.jalvovia.ParserList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ParserUsaWashington extends ParserList {
    @Override
    public void parse(String content, int version) {
        Type listType = new TypeToken<Collection<ItemUsaWashington.Params>>() {}.getType();
        final Collection<ItemUsaWashington.Params> list = new Gson().fromJson(content, listType);
        parsers = new ArrayList<>();
        for (ItemUsaWashington.Params params : list) {
            ItemUsaWashington parser = new ItemUsaWashington();
            // For example, Title "Main St" with Direction "NB" becomes "Main St (NB)", and a null
            // Direction leaves the Title unchanged.
            final String title = params.CameraLocation.Direction == null ? params.Title : params.Title + " (" + params.CameraLocation.Direction + ")";
            // The coordinates come from the nested CameraLocation object, so that object must be
            // present in every record.
            parser.assign(201, title, params.CameraLocation.Latitude, params.CameraLocation.Longitude, params.ImageURL, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemUsaWashington extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public UsaWashingtonCameraLocation CameraLocation;
            public String Title;
            public String ImageURL;
            public String mm;
        }

        @Keep
        public class UsaWashingtonCameraLocation {
            public double Longitude;
            public double Latitude;
            public String Direction;
        }

        @Keep
        public ParserBase oldVersion(String content, int version) {
            Params params = new Gson().fromJson(content, Params.class);
            Parser = params.Parser;
            baseName = params.Title;
            // Unlike parse, this path ignores Direction, so the name is the bare Title.
            UsaWashingtonCameraLocation location = params.CameraLocation;
            baseLat = location.Latitude;
            baseLng = location.Longitude;
            setSrc(getMM(params.mm), version);
            return this;
        }
    }
}
