/*
 * Downloads CCTV camera lists for a queue of region names, one name at a time, and stores each
 * list in the device database. downloadCities fills the shared pending list and starts its head.
 * startDownload matches the name to a source: a remote URL through HttpFetcher, a bundled asset,
 * or custom code for the Taipei and freeway lists. A finished download calls onDownloadFinished,
 * which drops that name and starts the next head, or shows completion once the queue is empty.
 * List parsers go through parseAndStore, which loads each item on a fresh thread pool, waits for
 * all loads, then saves the items in one transaction; activity must be set first.
 */
package app.cctv;

import android.app.Activity;
import android.util.Log;

import app.device.db.DatabaseManager;
import app.device.db.DeviceDatabase;
import app.nav.drawer.NavDrawerController;
import net.jalvovia.FranceCamListParser;
import net.jalvovia.FrenchEnvironmentParser;
import net.jalvovia.FreewayComparator;
import net.jalvovia.HttpFetcher;
import net.jalvovia.KoreaParser;
import net.jalvovia.KoreaSeoulParser;
import net.jalvovia.NewYorkParser;
import net.jalvovia.ParserList;
import net.jalvovia.PingtungParser;
import net.jalvovia.TaipeiComparator;
import net.jalvovia.TaskExecutor;
import net.jalvovia.TwnsaParser;
import net.jalvovia.UnitedKingdomParser;
import net.jalvovia.WaterAgencyParser;
import net.jalvovia.YilanSecondParser;
import app.common.util.AppUtils;

import com.sy.tool.ParserAustralia;
import com.sy.tool.ParserBase;
import com.sy.tool.ParserChanghua;
import com.sy.tool.ParserChiayCity;
import com.sy.tool.ParserFreeway;
import com.sy.tool.ParserHongKong;
import com.sy.tool.ParserHsinchu;
import com.sy.tool.ParserJpOsakaSoemon;
import com.sy.tool.ParserKaohsiung;
import com.sy.tool.ParserKeelung;
import com.sy.tool.ParserNantou;
import com.sy.tool.ParserNewTaipei;
import com.sy.tool.ParserProvincialHighway;
import com.sy.tool.ParserSingapore1;
import com.sy.tool.ParserSingapore2;
import com.sy.tool.ParserTaichung;
import com.sy.tool.ParserTainan;
import com.sy.tool.ParserTaipei;
import com.sy.tool.ParserTaoyuan;
import com.sy.tool.ParserThailand;
import com.sy.tool.ParserUsaTexas;
import com.sy.tool.ParserUsaWashington;
import com.sy.tool.ParserYilan;
import com.sy.twcctv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;

// 下載CCTV資料

public class CctvSourceLoader
{
    /**
     * Eagerly built shared instance; its pending list, activity and versionCode hold the state of
     * the one download queue.
     */
    public static final CctvSourceLoader instance = new CctvSourceLoader();

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public CctvSourceLoader()
    {
        // The queue starts empty; downloadCities and enqueueIfAbsent are the methods here that add
        // names to it.
        pending = new ArrayList<>();
    }

    //==============================================================================================
    // Queue
    //==============================================================================================

    public final void enqueueIfAbsent( String city )
    {
        // Queues the name only when the info table has no row for it, and does not start a
        // download itself.
        final DeviceDatabase devdb = DatabaseManager.instance.getDeviceDb();
        // Single quotes are doubled so the name stays one SQL string literal, e.g. a'b becomes
        // a''b; the match uses LIKE with no added wildcards.
        long cnt = devdb.countRows( String.format( "SELECT * FROM info WHERE city LIKE '%s'", city.replace( "'", "''" ) ) );
        // Calling this twice for the same absent name adds it twice, since nothing checks pending
        // for an existing entry.
        if ( 0 == cnt )
            pending.add( city );
    }

    /**
     * Ends one download and advances the queue; it is reached from the worker threads
     * startDownload starts as well as from the calling thread.
     */
    public final void onDownloadFinished( String city )
    {
        // ArrayList.remove drops only the first equal entry; because startDownload is always given
        // the head, the finished name is normally at index 0.
        pending.remove( city );

        // Empty queue means every queued name has been handled, so the completion text replaces
        // the progress text before the frame is hidden.
        if ( 0 == pending.size() )
        {
            NavDrawerController.instance.showLoading( activity.getResources().getString( R.string.download_complete ) );
            NavDrawerController.instance.hideLoadFrame( 1000 );
        }
        else
        {
            // Names run strictly one after another: with [A, B], finishing A leaves [B] and starts
            // B. When a download finishes synchronously, as asset loads do, startDownload and
            // onDownloadFinished nest on the same stack for each following name.
            startDownload( pending.get( 0 ) );
        }
    }

    //==============================================================================================
    // Download
    //==============================================================================================

    public Activity activity = null;
    /**
     * Ordered names still to download; the head is the one in progress.
     */
    public ArrayList<String> pending = null;
    /**
     * The app's version code, stored with each row as ver.
     * Passed into every parse and save. It is read when each step runs, not when the download
     * starts, so a change mid-download affects the items stored after it.
     */
    public int versionCode = 0;

    /**
     * Replaces the queue with the given names in order, keeping duplicates; with no names nothing
     * is shown and nothing starts.
     */
    public void downloadCities( String... cities )
    {
        // Any names left from an earlier call are dropped, so only this call's names are
        // downloaded.
        pending.clear();

        for ( String c : cities )
        {
            pending.add( c );
        }

        // 逐項下載
        if ( pending.size() > 0 )
        {
            // Needs activity to be set, since the message comes from its resources.
            NavDrawerController.instance.showLoading( activity.getResources().getString( R.string.please_waiting ) );
            startDownload( pending.get( 0 ) );
        }
    }

    /**
     * Picks a source and parser by name; the first matching branch wins. Some branches test
     * contains and others equals, so a longer name that contains a listed city matches that city's
     * branch. A name that matches no branch starts nothing and never calls onDownloadFinished, so
     * the queue stays on it.
     */
    public final void startDownload( final String city )
    {
        // The city name is the format argument of the downloading string.
        String msg = String.format( activity.getResources().getString( R.string.downloading ), city );
        NavDrawerController.instance.showLoading( msg );

        //==========================================================================================

        if ( city.contains( "基隆市" ) )
        {
            // loadFromUrl parses and saves in the HTTP callback, so this branch returns before
            // anything is stored.
            ParserKeelung keelung = new ParserKeelung();
            loadFromUrl( city, "http://117.56.45.196/KeelungTraffic/data/cctv_chungwa.kml", keelung );
        }
        else
        if ( city.contains( "台北市" ) )
        {
            // Taipei is handled inline on its own thread: items are built straight from the JSON
            // and saved without the TaskExecutor image loads that parseAndStore runs.
            final Thread t = new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    HashMap<String, String> params = new HashMap<>();
                    String strUrl = "https://itsapi.taipei.gov.tw/TPTS_API/roadInformation/CCTVByLBS?distance=10000000&lng=121.460477&lat=25.019086&language=ZH";

                    new HttpFetcher(strUrl, "GET", new HttpFetcher.FetchCallback()
                    {
                        @Override
                        public void onResult(String result, boolean fail)
                        {
                            // A failed fetch finishes the city with nothing stored.
                            if ( fail )
                            {
                                onDownloadFinished( "台北市" );
                            }
                            else
                            {
                                // Only the items list of this parser is used; it is set up by hand
                                // rather than through a parse call.
                                ParserTaipei parser = new ParserTaipei();

                                // parse items
                                {
                                    parser.items = new ArrayList<>();

                                    try
                                    {
                                        JSONObject json = new JSONObject( result );
                                        JSONArray arr = json.getJSONArray( "locations" );
                                        for ( int i = 0; i < arr.length(); i++ )
                                        {
                                            JSONObject loc = arr.getJSONObject(i);
                                            ParserTaipei.ItemTaipei item = new ParserTaipei.ItemTaipei();

                                            // Ids of five or more characters are skipped entirely.
                                            String cctvid = loc.getString("cctvId");
                                            if (cctvid.length() < 5)
                                            {
                                                // Short ids are zero-padded to three digits, e.g. 7
                                                // becomes 007 and 12 becomes 012, so they match how
                                                // the id appears inside the camera name.
                                                cctvid = String.format("%03d", Integer.parseInt(cctvid));

                                                String title = loc.getString("cctvName");
                                                // Every occurrence of the padded id is removed from
                                                // the name, e.g. 007-Road becomes -Road.
                                                title = title.replace(cctvid, "");

                                                double lat = loc.getDouble("lat");
                                                double lon = loc.getDouble("lng");
                                                String url = loc.getString("videoStreamURL");
                                                // Only entries whose stream URL contains taipei are
                                                // kept; the rest are only logged.
                                                if (url.contains("taipei"))
                                                {
                                                    // Only a dash at index 0 is stripped, so -Road
                                                    // becomes Road while a dash later in the name stays.
                                                    int pstart = title.indexOf("-");
                                                    if ( 0 == pstart )
                                                        title = title.substring( pstart + 1 );

                                                    // The item takes the cleaned name, coordinates,
                                                    // stream URL and the current versionCode.
                                                    item.assign( 0, title, lat, lon, url, versionCode );
                                                    parser.items.add( item );
                                                    Log.v( "TTTTT", "Taipei="+title );
                                                }
                                                else
                                                    Log.e( "TTTTT", "Not Taipei=" + title );
                                            }
                                        }
                                    }
                                    catch ( JSONException e )
                                    {
                                        // A JSON error ends the loop, but items added before it
                                        // are still sorted and saved.
                                        e.printStackTrace();
                                    }
                                }

                                // sort
                                TaipeiComparator comparator = new TaipeiComparator( parser );
                                // Sorting here fixes the order in which the rows are inserted.
                                Collections.sort( parser.items, comparator );

                                // check null
                                {
                                    for ( ParserBase b : parser.items )
                                        b.CheckNull();
                                }

                                ////////////////////////////////////////////////////////////

                                // save to database
                                if ( 0 == parser.items.size() )
                                {
                                    // An empty list finishes the city without opening a
                                    // transaction.
                                    onDownloadFinished( "台北市" );
                                }
                                else
                                {
                                    final DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
                                    // All items go into one transaction, which commitAndClose
                                    // ends; the row count logged afterward covers the whole info
                                    // table, not just this city.
                                    db.beginTransaction();
                                    for (ParserBase b : parser.items)
                                        db.saveBase( "台北市", b, versionCode );
                                    db.commitAndClose();

                                    Log.i( "TTTTT", parser.items.size() + " Count=" + db.countRows( "SELECT * FROM info" ) );
                                    onDownloadFinished( "台北市" );
                                }
                            }
                        }
                    });
                }
            });

            // The thread runs the fetch, so startDownload returns at once.
            t.start();
        }
        else
        if ( city.contains( "新北市" ) )
        {
            ParserNewTaipei newtaipei = new ParserNewTaipei();
            loadFromUrl( city, "http://atis.ntpc.gov.tw//commCfg/CCTV", newtaipei );
        }
        else
        if ( city.contains( "桃園市" ) )
        {
            ParserTaoyuan taoyuan = new ParserTaoyuan();
            loadFromUrl( city, "https://tcc.tycg.gov.tw/ATISNew/DataJson/GetCctvList", taoyuan );
        }
        else
        if ( city.contains( "新竹市" ) )
        {
            ParserHsinchu hsinchu = new ParserHsinchu();
            loadFromUrl( city, "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?action=0", hsinchu );
        }
        else
        if ( city.contains( "台中市" ) )
        {
            ParserTaichung taichung = new ParserTaichung();
            loadFromUrl( city, "http://e-traffic.taichung.gov.tw/ATIS_TCC/other/map/device_local.json", taichung );
        }
        else
        if ( city.contains( "台南市" ) )
        {
            ParserTainan tainan = new ParserTainan();
            // Asset loads read and parse on the calling thread, so this returns only after the
            // city is stored.
            loadFromAsset( city, "tainan.txt", tainan );
        }
        else
        if ( city.contains( "高雄市" ) )
        {
            ParserKaohsiung kaohsiung = new ParserKaohsiung();
            loadFromUrl( city, "https://traffic.tbkc.gov.tw/api/cctvs", kaohsiung );
        }
        else
        if ( city.contains( "嘉義市" ) )
        {
            ParserChiayCity chiaycity = new ParserChiayCity();
            loadFromUrl( city, "http://117.56.103.70/opendata/cctv/info/cctvlist.xml", chiaycity );
        }
        else
        if ( city.contains( "嘉義縣" ) )
        {
            // nothing is loaded for this county, so it finishes at once
            onDownloadFinished( city );
        }
        else if (city.contains("彰化縣"))
        {
            ParserChanghua changhua = new ParserChanghua();
            loadFromUrl( city, "http://117.56.220.2/exchange_data/kml/cctv.kml?v=20150720", changhua );
        }
        else
        if ( city.contains( "南投縣" ) )
        {
            ParserNantou nantou = new ParserNantou();
            loadFromUrl( city, "http://117.56.98.69/NantouTraffic/xmldata/kml/cctv2.kml", nantou );
        }
        else
        if ( city.equals( "國道/快速道路" ) )
        {
            // nothing is loaded under this name, so it finishes at once
            onDownloadFinished( city );
        }
        else if ( city.equals( "國道/快速道路_1968" ) )
        {
            // Builds the freeway list from two bundled XML files joined by cctvid, then always
            // goes on to fetch and store the online list in fetchFreewayData, unless the first
            // file yields no items.
            final Thread t = new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // read objects
                        HashMap<String, ParserFreeway.ItemFreeway> objects = new HashMap<>();
                        {
                            String filename = "freeway/cctv_info.xml";
                            // readLine drops line terminators and nothing is added between lines,
                            // so the XML is joined into one line before conversion.
                            BufferedReader br = new BufferedReader( new InputStreamReader( activity.getAssets().open( filename ) ) );
                            StringBuffer sb = new StringBuffer();
                            String s;
                            while ((s = br.readLine()) != null)
                                sb.append( s );
                            br.close();

                            String json = AppUtils.xmlToJson( sb.toString() ).toString();
                            // Takes the text from just after the Info key up to the first closing
                            // bracket and adds the bracket back, giving the text of a JSON array.
                            s = AppUtils.substringBetween( json, "\"Infos\":{\"Info\":", "]" ) + "]"; // get data
                            ParserFreeway infoParser = new ParserFreeway();
                            infoParser.parseItems( s, versionCode );
                            // No info items ends the city here; the return inside try also skips
                            // the fetchFreewayData call after the catch.
                            if ( 0 == infoParser.items.size() )
                            {
                                onDownloadFinished( city );
                                return;
                            }

                            // Items are keyed by cctvid; for a repeated id the later item replaces
                            // the earlier one.
                            for ( ParserFreeway.ItemFreeway obj : infoParser.items )
                                objects.put( obj.cctvid, obj );
                        }

                        // read urls
                        {
                            String filename = "freeway/cctv_value.xml";
                            BufferedReader br = new BufferedReader( new InputStreamReader( activity.getAssets().open( filename ) ) );
                            StringBuffer sb = new StringBuffer();
                            String s;
                            while ((s = br.readLine()) != null)
                                sb.append( s );
                            br.close();

                            String json = AppUtils.xmlToJson( sb.toString() ).toString();
                            // The value file is cut down the same way as the info file, to the
                            // array text after the Info key.
                            s = AppUtils.substringBetween( json, "\"Infos\":{\"Info\":", "]" ) + "]"; // get data
                            ParserFreeway valueParser = new ParserFreeway();
                            valueParser.parseItems( s, versionCode );

                            final DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
                            db.beginTransaction();
                            for ( ParserFreeway.ItemFreeway obj : valueParser.items )
                            {
                                // Only value entries whose cctvid is also in the info file are
                                // stored; the rest are dropped.
                                if ( objects.containsKey( obj.cctvid ) )
                                {
                                    ParserFreeway.ItemFreeway o = objects.get( obj.cctvid );
                                    // The stored object is the info item with the source copied
                                    // over from the value item, so other fields come from the info
                                    // file.
                                    o.baseSrc = obj.baseSrc;

                                    db.saveBase( city, o, versionCode );
                                }
                            }
                            // Rows from this pass are committed before the online fetch adds more
                            // under the same city name.
                            db.commitAndClose();

                            Log.i( "TTTTT", valueParser.items.size() + " Count=" + db.countRows( "SELECT * FROM info" ) );
                        }
                    }
                    catch ( Exception e )
                    {
                        // fetchFreewayData runs after both this path and the success path, and it
                        // finishes the city when it ends.
                        Log.e( "TTTTT", "error:" + e.toString() );
                    }

                    //==========================

                    fetchFreewayData( city );
                }
            } );
            // The file reads and the online fetch run on this thread, so startDownload returns at
            // once.
            t.start();
        }
        else if (city.contains( "省道" ))
        {
            ParserProvincialHighway parser = new ParserProvincialHighway();
            loadFromUrl( city, "https://thbapp.thb.gov.tw/services/cctv/thb", parser );
        }
        else if ( city.equals( "Singapore1" ) )
        {
            ParserSingapore1 parser = new ParserSingapore1();
            // Of the parsers created here, only this one is handed the activity.
            parser.activity = activity;
            loadFromUrl( city,"https://api.data.gov.sg/v1/transport/traffic-images", parser );
        }
        else if ( city.equals( "Singapore2" ) )
        {
            ParserSingapore2 parser = new ParserSingapore2();
            loadFromAsset( city, "singapore/pub-cctv-kml.kml", parser );
        }
        else if ( city.equals( "Australia" ) )
        {
            loadFromUrl( city,
                    "https://mrgis.mainroads.wa.gov.au/arcgis/rest/services/OpenData/Traffic_DataPortal/MapServer/2/query?where=1%3D1&outFields=*&outSR=4326&f=json",
                    new ParserAustralia() );
        }
        else if ( city.equals( "Thailand" ) )
        {
            loadFromUrl( city, "http://highwaytraffic.go.th/DOHWeb/Home.aspx?searchButton=\u0e04\u0e49\u0e19\u0e2b\u0e32", new ParserThailand() );
        }
        else if ( city.equals( "Hong Kong" ) )
        {
            loadFromUrl( city, "https://www.hkemobility.gov.hk/loadcctv.php?sysid=3", new ParserHongKong() );
        }
        else if ( city.equals( "Japan-大阪府-大阪市中央区宗右衛門町" ) )
        {
            ParserJpOsakaSoemon parser = new ParserJpOsakaSoemon();
            loadFromAsset( city, "jp_osaka_soemon.txt", parser );
        }
        else if ( city.equals( "USA-Texas" ) )
        {
            // Like the other URL branches, the result is parsed and stored by parseAndStore inside
            // the fetch callback.
            ParserUsaTexas parser = new ParserUsaTexas();
            loadFromUrl( city, "https://data.austintexas.gov/resource/b4k4-adkb.json", parser );
        }
        else if ( city.equals( "USA-Washington" ) )
        {
            ParserUsaWashington parser = new ParserUsaWashington();
            String url = "https://www.wsdot.com/Traffic/api/HighwayCameras/HighwayCamerasREST.svc/GetCamerasAsJson?AccessCode=YOUR_ACCESS_CODE";
            loadFromUrl( city, url, parser );
        }
        else if ( city.equals( "宜蘭縣" ) )
        {
            ParserYilan parser = new ParserYilan();
            // The plain name and the name with a trailing 2 use equals, so each selects its own
            // asset and parser.
            loadFromAsset( city, "yilan.txt", parser );
        }
        else if ( city.equals( "宜蘭縣2" ) )
        {
            YilanSecondParser parser = new YilanSecondParser();
            loadFromAsset( city, "yilan2.txt", parser );
        }
        else if ( city.equals( "United Kingdom" ) )
        {
            loadFromUrl( city, "https://trafficcameras.uk/map/mapdata.php", new UnitedKingdomParser() );
        }
        else if ( city.equals( "水利署" ) )
        {
            loadFromUrl( city, "https://fhy.wra.gov.tw/fhy/api/CCTVApi/GetAll", new WaterAgencyParser() );
        }
        else if ( city.equals( "國家風景區" ) )
        {
            loadFromAsset( city, "twnsa.txt", new TwnsaParser() );
        }
        else if ( city.equals( "Korea-서울" ) )
        {
            loadFromAsset( city, "kr_seoul.txt", new KoreaSeoulParser() );
        }
        else if ( city.equals( "Korea-Express" ) )
        {
            loadFromUrl( city,
                    "http://openapi.its.go.kr:8081/api/NCCTVInfo?key=YOUR_API_KEY&ReqType=1&MinX=125.100000&MaxX=131.890000&MinY=32.100000%20&MaxY=39.100000&type=ex",
                    new KoreaParser( 301 ) );
        }
        else if ( city.equals( "Korea-State" ) )
        {
            loadFromUrl( city,
                    "http://openapi.its.go.kr:8081/api/NCCTVInfo?key=YOUR_API_KEY&ReqType=1&MinX=125.100000&MaxX=131.890000&MinY=32.100000%20&MaxY=39.100000&type=its",
                    new KoreaParser( 302 ) );
        }
        else if ( city.equals( "French_Environment" ) )
        {
            loadFromUrl( city, "https://www.vision-environnement.com/livecams/carte-des-webcams-france.php", new FrenchEnvironmentParser() );
        }
        else if ( city.equals( "French_CenterEst" ) )
        {
            loadFromAsset( city, "french_center_est.txt", new FranceCamListParser() );
        }
        else if ( city.equals( "USA-New York" ) )
        {
            loadFromUrl( city, "https://www.511ny.org/map/mapIcons/Cameras", new NewYorkParser() );
        }
        else if ( city.equals( "屏東縣" ) )
        {
            // This is the last branch; any name not matched above falls through with nothing
            // started.
            loadFromUrl( city, "http://ptits.pthg.gov.tw/", new PingtungParser() );
        }
    }

    // fetches the freeway CCTV list online and stores it, on the calling thread
    private void fetchFreewayData( final String city )
    {
        // The response is parsed by hand rather than through a ParserList, so no image loads run
        // for these items.
        String strUrl = "https://1968.freeway.gov.tw/api/getStaticFreeWayData?action=cctv&version=20170814103000&area=A&isgis=true&diff_update=1";

        new HttpFetcher( strUrl, "GET", new HttpFetcher.FetchCallback()
        {
            @Override
            public void onResult( String result, boolean fail )
            {
                // A failed fetch finishes the city first and then logs the response text.
                if ( fail )
                {
                    onDownloadFinished( city );
                    Log.e( "TTTTT", result );
                }
                else
                {
                    // Takes the text after the cctv key up to the first closing bracket, then adds
                    // the bracket back to form the array text.
                    String json = AppUtils.substringBetween( result, "\"response\":{\"cctv\":", "]" );
                    json += "]";

                    ParserFreeway parser = new ParserFreeway();

                    // parse items
                    {
                        parser.items = new ArrayList<>();

                        try
                        {
                            JSONArray arr = new JSONArray(json);
                            for (int i = 0; i < arr.length(); i++)
                            {
                                // ItemFreeway is created through the parser instance, so each item
                                // is bound to this parser.
                                ParserFreeway.ItemFreeway  item = parser.new ItemFreeway();

                                JSONObject loc = arr.getJSONObject(i);
                                String fwid = loc.getString("freewayid");
                                int exwid = loc.getInt("expresswayid");
                                item.cctvid = loc.getString("uniqueid");
                                double mile = loc.getDouble("web_mile");
                                // The mile is formatted with up to two decimals and no trailing
                                // zeros, e.g. 30.0 gives 30 and 12.5 gives 12.5, so the title ends
                                // like N 30K.
                                String direc = loc.getString("web_direction") + " " + new DecimalFormat("#.##").format( mile );
                                item.assign( 14, item.getWebRoadName( fwid, exwid ) + " " + direc + "K",
                                        loc.getDouble("latitude"), loc.getDouble("longitude"),
                                        loc.getString("videourl"), versionCode );
                                parser.items.add( item );
                            }
                        }
                        catch (JSONException e)
                        {
                            // A JSON error stops parsing; items already added are still sorted and
                            // saved.
                            e.printStackTrace();
                        }
                    }

                    // sort
                    {
                        FreewayComparator comparator = new FreewayComparator( parser );
                        // Sorting with FreewayComparator fixes the insert order of the rows.
                        Collections.sort( parser.items, comparator );
                    }

                    // check null
                    {
                        for (ParserFreeway.ItemFreeway b : parser.items)
                            b.CheckNull();
                    }

                    ////////////////////////////////////////////////////////////

                    // save to database
                    final DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
                    // Unlike the Taipei path there is no empty check, so an empty list still opens
                    // and commits a transaction before the city finishes.
                    db.beginTransaction();
                    for ( ParserFreeway.ItemFreeway b : parser.items )
                        db.saveBase( city, b, versionCode );
                    db.commitAndClose();

                    Log.i("TTTTT", parser.items.size() + " Count=" + db.countRows("SELECT * FROM info"));
                    // Finishing here is what advances the queue for the freeway name after both
                    // the file and online passes.
                    onDownloadFinished( city );
                }
            }
        });
    }

    //==============================================================================================
    // Parser
    //==============================================================================================

    public void loadFromUrl( String city, String url, final ParserList parser )
    {
        // The callback hands the result and failure flag to parseAndStore, so parsing, image loads
        // and saving all run wherever that callback runs.
        new HttpFetcher( url, "GET", new HttpFetcher.FetchCallback()
        {
            @Override
            public void onResult( String result, boolean fail )
            {
                parseAndStore( city, parser, result, fail );
            }
        } );
    }

    /**
     * Parses the text into parser.parsers, loads each item through TaskExecutor, waits for the
     * loads, saves all items, then finishes the city; each early exit also finishes the city.
     */
    public void parseAndStore(String city, ParserList parser, String result, boolean fail)
    {
        // On failure result is not parsed; it is only logged after the city is finished.
        if ( fail )
        {
            onDownloadFinished( city );
            Log.e( "TTTTT", "HandleParse:" + result );
            return;
        }

        // parse list
        parser.parse( result, versionCode );
        // No parsed items finishes the city without touching the thread pool.
        if ( 0 == parser.parsers.size() )
        {
            onDownloadFinished( city );
            return;
        }

        // reset threads
        {
            TaskExecutor loader = TaskExecutor.instance;

            // shutdown stops the old pool taking new tasks without interrupting ones already
            // running; the URL list is cleared and a new pool of ten threads replaces it.
            loader.executor.shutdown();
            loader.pendingUrls.clear();

            loader.executor = null;
            loader.executor = Executors.newFixedThreadPool( 10 );
        }

        //////////////////////////////////////////////////////////

        // enqueue items to download bitmap
        for ( ParserBase b : parser.parsers )
        {
            TaskExecutor loader = TaskExecutor.instance;
            // One LoadTask is queued per item, carrying the current versionCode.
            loader.executor.execute( loader.new LoadTask( b, versionCode ) );
        }

        // wait until all load tasks are done
        {
            // Blocks the calling thread, checking every 500 ms until TaskExecutor reports no loads
            // left; an interrupt is logged and the loop keeps waiting.
            while ( TaskExecutor.instance.getLoadCount() > 0 )
            {
                try
                {
                    Log.v("TTTTT", "Last count = " + TaskExecutor.instance.getLoadCount() );
                    Thread.sleep( 500 );
                }
                catch ( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }
        }

        // save to database
        final DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
        // All items are saved in one transaction only after the loads end, so each saved item
        // carries whatever its load task filled in.
        db.beginTransaction();
        for ( ParserBase b : parser.parsers )
            db.saveBase( city, b, versionCode );
        db.commitAndClose();

        Log.i("TTTTT", parser.parsers.size() + " Count=" + db.countRows( "SELECT * FROM info" ) );

        // Finishing starts the next queued name, on this same thread.
        onDownloadFinished( city );
    }

    /**
     * Reads the asset as UTF-8, joins its lines with no separator, and passes the text to
     * parseAndStore as a successful result on the calling thread.
     */
    public void loadFromAsset( String city, String filename, ParserList parser )
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader( new InputStreamReader( activity.getAssets().open( filename ), "UTF-8" ) );
            StringBuffer sb = new StringBuffer();
            String s;
            while ( ( s = br.readLine() ) != null )
                sb.append( s );

            parseAndStore( city, parser, sb.toString(), false );
        }
        catch ( IOException e )
        {
            // A missing or unreadable asset finishes the city with nothing stored; finally still
            // closes the reader after this return.
            onDownloadFinished( city );
            return;
        }
        finally
        {
            // br is still null when opening the asset failed, so there is nothing to close.
            if ( null != br )
                try { br.close(); } catch ( IOException ex ) { /* ignore */ }
        }
    }
}
