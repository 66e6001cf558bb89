/*
 * Maps a JSON array of traffic devices to ItemTaichung entries with parser id 3, keeping only
 * devices of type "cctv" and using the device ID as the source. The name is the Position text
 * after its first "]", Y is latitude and X is longitude. ItemTaichung resolves the image address
 * later in getCCTV, which fetches a viewer page for the ID and reports the link to a callback.
 * oldVersion rebuilds one item from stored JSON.
 */
package com.sy.tool;

import android.util.Log;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.jalvovia.HttpFetcher;
import net.jalvovia.ParserList;

import java.util.Collection;

public class ParserTaichung extends ParserList {

    
    @Override
    public void parse(String dnRes, int version) {
        Collection<ItemTaichung.Params> jsonSet = new Gson().fromJson(dnRes, new TypeToken<Collection<ItemTaichung.Params>>() {}.getType());

        for (ItemTaichung.Params jsonSub : jsonSet) {
            ItemTaichung parser = new ItemTaichung();

            // Only devices whose Type is exactly "cctv" are kept.
            if ( ! jsonSub.Type.equals("cctv")) continue;
            // With no "]", indexOf gives -1 and substring(0) keeps the whole text; "[A1]Main Rd"
            // gives "Main Rd".
            int tmpIdx = jsonSub.Position.indexOf("]");
            parser.assign(3, jsonSub.Position.substring(tmpIdx+1), jsonSub.Y, jsonSub.X,
                    jsonSub.ID, version);

            parsers.add(parser);
        }
        sortAndCheck();
    }

    public class ItemTaichung extends ParserBase {

        @Keep
        public class Params {
            public int Parser;
            public String Position;
            public String mm;
            public double Y;
            public double X;
            public String ID;
            public String Type;
        }

        @Keep
        public ParserBase oldVersion(String jsonString, int version) {
            Params params = new Gson().fromJson(jsonString, Params.class);
            Parser = params.Parser;
            baseName = params.Position;
            baseLat = params.Y;
            baseLng = params.X;
            setSrc(getMM(params.mm), version);

            return this;
        }

        /**
         * url holds the camera ID. The viewer page is fetched, the first src after the "<![if
         * !IE]>" marker is taken, and "&amp;" is turned back into "&".
         */
        @Override
        public void getCCTV(String url, CctvCallback cb) {
            // The camera ID is appended as the id query value of the viewer page address.
            String pageUrl = "http://e-traffic.taichung.gov.tw/ATIS_TCC/Device/Showcctv?id=" + url;
            Log.v("TTTTT", "url=" + pageUrl);
            new HttpFetcher(pageUrl, "GET", new HttpFetcher.FetchCallback() {

                @Override
                public void onResult(String html, boolean isError) {
                    // url2 stays empty on a download error, and the callback then reports that as
                    // a failure.
                    String url2 = "";
                    if (isError) {
                        Log.e("TTTTT", new StringBuilder("Url:").append(pageUrl).append(" Download Error:")
                                .append(html).toString());
                    }
                    else {
                        String src = AppUtils.substringAfter(html, "<![if !IE]>");
                        url2 = AppUtils.substringBetween(src, "src=\"", "\"");
                        url2 = url2.replace("&amp;", "&");
                    }

                    if (cb != null)
                        cb.onResult(url2.length() > 0 ? false: true, url2);

                }
            });
        }
    }
}
