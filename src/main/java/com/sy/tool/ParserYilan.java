/*
 * Parses a JSON array of flat camera records (name, lat, lng, desc) into ItemYilan entries, then
 * sorts and checks the list. The desc value goes into the argument of assign that the other
 * parsers fill with an image address. getCCTV turns a page URL into a stream address by
 * downloading the page and reading the src of the first iframe, and it reports the outcome to a
 * callback. oldVersion rebuilds one entry from a single JSON object and takes its source from mm.
 */
package com.sy.tool;

import android.util.Log;

import androidx.annotation.Keep;

import app.common.util.AppUtils;
import net.jalvovia.HttpFetcher;
import net.jalvovia.ParserList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class ParserYilan extends ParserList {
    @Override
    public void parse(String content, int version) {
        Type listType = new TypeToken<Collection<ItemYilan.Params>>() {}.getType();
        final Collection<ItemYilan.Params> list = new Gson().fromJson(content, listType);
        parsers = new ArrayList<>();
        for (ItemYilan.Params params : list) {
            ItemYilan parser = new ItemYilan();
            parser.assign(15, params.name, params.lat, params.lng, params.desc, version);
            parsers.add(parser);
        }
        sortAndCheck();
    }


    public class ItemYilan extends ParserBase {
        @Keep
        public class Params {
            public int Parser;
            public String name;
            public double lat;
            public double lng;
            public String desc;
            public String mm;
        }

        @Keep
        public ParserBase oldVersion(String content, int version) {
            Params params = new Gson().fromJson(content, Params.class);
            Parser = params.Parser;
            baseName = params.name;
            baseLat = params.lat;
            baseLng = params.lng;
            setSrc(getMM(params.mm), version);
            return this;
        }

        @Override
        public void getCCTV(final String url, final CctvCallback callback) {
            // The result is handed over inside onResult instead of being returned, so callers must
            // read it from the callback.
            new HttpFetcher(url, "GET", new HttpFetcher.FetchCallback() {
                @Override
                public void onResult(String content, boolean isError) {
                    // On a failed download src keeps this empty value, so the callback receives
                    // isError true together with an empty string.
                    String src = "";
                    if (isError) {
                        Log.e("TTTTT", "Url:" + url + " Download Error:" + content);
                        isError = true;
                    } else {
                        // The stream address is the src of the page's first iframe
                        src = AppUtils.substringBetween(content, "<iframe src=\"", "\"");
                        // Whatever substringBetween returns is passed on with isError false,
                        // including the case where the page holds no matching iframe.
                        Log.v("TTTTT", baseName + " > " + src);
                        isError = false;
                    }
                    // The callback is optional; when it is null, the fetch still runs and its only
                    // effect is the log line.
                    if (callback != null) {
                        callback.onResult(isError, src);
                    }
                }
            });
        }

    }
}
