/*
 * Turns a JSON array of camera entries into FranceCamItem parsers and fills the inherited parsers
 * list, then sorts and checks it. Each item later resolves its playable source in getCCTV. That
 * method fetches the page at its stored address on an HttpFetcher thread, takes the iframe src
 * from it and reports the result through the callback.
 */
package net.jalvovia;

import android.util.Log;

import app.common.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.tool.ParserBase;

import java.util.Collection;

public class FranceCamListParser extends ParserList {
    public FranceCamListParser() {
    }

    @Override
    public void parse(String data, int version) {
        Gson gson = new Gson();
        Collection<FranceCamItem.CamEntry> collection;

        // Gson fills each CamEntry by matching JSON keys to field names.
        collection= gson.fromJson(data, new TypeToken<Collection<FranceCamItem.CamEntry>>(){}.getType());

        for (FranceCamItem.CamEntry item: collection){
            ParserBase nitem = new FranceCamItem();
            // The display name is "region - title", for example "A - B". The stream address ends
            // in "." plus camId plus ".mp4".
            nitem.assign(161, item.region+" - "+item.title, item.latitude, item.longitude, "http://webcams-dir.centre-est.developpement-durable.gouv.fr/streams/last/nce."+item.camId+".mp4", version);
            parsers.add(nitem);
        }

        // Must come after all items are added, so the whole list is sorted once.
        sortAndCheck();
    }

    public class FranceCamItem extends ParserBase {
        public FranceCamItem() {
        }

        @Override
        public void getCCTV(final String url, final ParserBase.CctvCallback callback) {
            new HttpFetcher(url, "GET", new HttpFetcher.FetchCallback() {
                @Override
                public void onResult(String result, boolean isError) {
                    boolean fError=true;
                    String streamsrc = "";
                    if(isError){
                        Log.e("TTTTT","Url:"+url+" Download Error:"+result);
                    }
                    else {
                        // The iframe src attribute becomes the stream address. An empty match is
                        // reported as an error.
                        streamsrc = AppUtils.substringBetween(result, "<iframe src=\"", "\"");
                        fError =  (streamsrc.length() == 0);
                        // Converts the HTML-escaped ampersand in the attribute back to a plain "&"
                        // so the address can be used as a URL.
                        streamsrc=streamsrc.replace("&amp;", "&");
                        Log.v("TTTTT", baseName + " > " + streamsrc);
                    }

                    if (callback != null) {
                        // Called on the HttpFetcher worker thread, not the main thread.
                        callback.onResult(fError, streamsrc);
                    }
                }
            });
        }

        public class CamEntry {
            public double latitude;
            public double longitude;
            public int camId;
            public String region;
            public String title;
        }
    }
}
