/*
 * Maps a JSON array of road cameras to ItemTaoyuan entries with parser id 2, keeping only records
 * whose RouteType is 0. Latitude and longitude arrive as text and are parsed, "(CCTV)" is removed
 * from the Location name, and VideoPath becomes the source. getCCTV later turns that path's
 * channel number into a stream address on one of four recorders and hands it to the callback.
 * oldVersion rebuilds one item from stored JSON with numeric Y and X.
 */
package com.sy.tool;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserTaoyuan extends ParserList {
    
    @Override
    public void parse(String dnRes, int version) {
        Collection<ItemTaoyuan.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemTaoyuan.Params>>() {}.getType());

        double lat, lng;
        for (ItemTaoyuan.Params jsonSub : jsonSet) {
            ItemTaoyuan parser = new ItemTaoyuan();
            // Records of any other RouteType are skipped.
            if (jsonSub.RouteType == 0) {
                // Text that is not a number throws NumberFormatException, which ends the parse.
                lat = Double.parseDouble(jsonSub.Latitude);
                lng = Double.parseDouble(jsonSub.Longitude);
                parser.assign(2, jsonSub.Location.replace("(CCTV)", ""), lat, lng,
                        jsonSub.VideoPath, version);
                parsers.add(parser);
            }
        }
        sortAndCheck();
    }

    public class ItemTaoyuan extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public double X;
            public String Location;
            public String mm;
            public double Y;
            public String Latitude;
            public String Longitude;
            public String VideoPath;
            public int RouteType;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.Location;
            baseLat = params.Y;
            baseLng = params.X;
            setSrc(getMM(params.mm), version);

            return this;
        }

      
        @Override
        public void getCCTV(String url, CctvCallback cb) {
            // The channel is the text after "jsp?ch=", so a path ending in "jsp?ch=57" gives 57;
            // parseInt throws on anything but an integer.
            url = AppUtils.substringAfter(url, "jsp?ch=");
            int n = Integer.parseInt(url);
            // Pads the channel to three digits, so 7 becomes "007" and 57 becomes "057".
            String url2 = String.format("%03d", n);
            
            // Channels up to 48 map to nvr01, 49 to 96 map to nvr02, 97 to 144 map to nvr03, and
            // anything above 144 maps to nvr04; channel 57 gives ".../nvr02/camera057".
            if (n <= 48)
                url = "http://61.60.10.121:8080/nvr01/camera" + url2;
            else if (n > 48 && n <= 96)
                url = "http://61.60.10.121:8080/nvr02/camera" + url2;
            else if (n > 96 && n <= 144)
                url = "http://61.60.10.121:8080/nvr03/camera" + url2;
            else if (n > 144)
                url = "http://61.60.10.121:8080/nvr04/camera" + url2;
            else {
                url = "";
            }
            // The error flag passed to the callback is false in every case.
            if (cb != null)
                cb.onResult(false, url);
        }
        
    }
}
