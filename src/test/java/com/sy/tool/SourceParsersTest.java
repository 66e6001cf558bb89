/*
 * Checks that each source parser turns a small sample of its feed format (bare JSON arrays,
 * wrapped JSON, GeoJSON, XML, KML, scraped pages) into items carrying the expected parser number,
 * name, coordinates and picture or stream source. The helper only parses one record and checks
 * every field at once. The other tests parse two or more records to see that every record is read
 * and in what order. The last tests read bundled asset files through Robolectric's asset manager
 * and check whole lists, the freeway road names and the two comparators. Every parse here passes
 * the same argument, 7.
 */
package com.sy.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.jalvovia.FranceCamListParser;
import net.jalvovia.FreewayComparator;
import net.jalvovia.FrenchEnvironmentParser;
import net.jalvovia.KoreaParser;
import net.jalvovia.KoreaSeoulParser;
import net.jalvovia.NewYorkParser;
import net.jalvovia.ParserList;
import net.jalvovia.PingtungParser;
import net.jalvovia.TaipeiComparator;
import net.jalvovia.TwnsaParser;
import net.jalvovia.UnitedKingdomParser;
import net.jalvovia.WaterAgencyParser;
import net.jalvovia.YilanSecondParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import app.common.util.AppUtils;
import app.splash.ui.RoadNameCatalog;

/** Each source's format read into items of the Parser number that AppUtils.handleRequest plays. */
@RunWith(RobolectricTestRunner.class)
public class SourceParsersTest {

    /**
     * Parses data, then insists on exactly one item and checks all its fields, returning it for
     * further checks. A feed that yields zero items, or splits one record into two, fails on the
     * size check before any field is compared.
     */
    private static ParserBase only(ParserList p, String data, int parser, String name, double lat, double lng, String src) {
        p.parse(data, 7);
        assertEquals(1, p.parsers.size());
        ParserBase b = p.parsers.get(0);
        assertEquals(parser, b.Parser);
        assertEquals(name, b.baseName);
        // The 1e-9 tolerance only absorbs rounding. A parser that truncates or swaps the
        // coordinates fails here.
        assertEquals(lat, b.baseLat, 1e-9);
        assertEquals(lng, b.baseLng, 1e-9);
        // Reads the source through getSrc with the same 7 given to parse. The XML and KML tests
        // below read the baseSrc field instead.
        assertEquals(src, b.getSrc(7));
        return b;
    }

    /** Reads a bundled file as loadFromAsset does: lines joined with nothing between them. */
    private static String asset(String name) throws Exception {
        // readLine strips both \n and \r\n, so the same asset gives the same string whichever line
        // endings it was saved with.
        BufferedReader br = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (String s; (s = br.readLine()) != null; )
            sb.append(s);
        return sb.toString();
    }

    @Test
    public void bareJsonArraysGiveNameLatLngAndSource() {
        // The source is the url field as given, query included, so "deviceid=N1&c=1" must survive
        // parsing untouched.
        only(new ParserNewTaipei(), "[{\"id\":\"N1\",\"name\":\"A\",\"lat\":25.01,\"lng\":121.46,\"url\":\"http://h/v?deviceid=N1&c=1\"}]",
                1, "A", 25.01, 121.46, "http://h/v?deviceid=N1&c=1");
        // Hong Kong takes the name from description and the coordinates from latitude and
        // longitude, not from name, lat and lng.
        only(new ParserHongKong(), "[{\"key\":\"K1\",\"description\":\"B\",\"latitude\":22.3,\"longitude\":114.17,\"url\":\"u\"}]",
                70, "B", 22.3, 114.17, "u");
        // The UK source comes from the image field; the id "9" is not part of any checked value.
        only(new UnitedKingdomParser(), "[{\"id\":\"9\",\"name\":\"C\",\"lat\":51.5,\"lng\":-0.12,\"image\":\"i\"}]",
                150, "C", 51.5, -0.12, "i");
        // The Twnsa source is the bare youtube value "abc", not a full address.
        only(new TwnsaParser(), "[{\"name\":\"D\",\"lat\":23.8,\"lng\":120.9,\"youtube\":\"abc\"}]",
                19, "D", 23.8, 120.9, "abc");
        // coordx is the longitude and coordy the latitude
        only(new KoreaSeoulParser(), "[{\"cctvname\":\"E\",\"coordx\":127.0,\"coordy\":37.5,\"cctvurl\":\"s\"}]",
                300, "E", 37.5, 127.0, "s");
    }

    @Test
    public void envelopesAndCoordinateOrders() {
        // ArcGIS: x is the longitude
        only(new ParserAustralia(), "{\"features\":[{\"attributes\":{\"NAME\":\"A\",\"URL\":\"u\"},\"geometry\":{\"x\":115.8,\"y\":-31.9}}]}",
                50, "A", -31.9, 115.8, "u");
        // The records sit under "Data" and use capitalised keys; Url keeps its query "src=x".
        only(new WaterAgencyParser(), "{\"Data\":[{\"CctvId\":\"1\",\"Name\":\"B\",\"Lat\":24.1,\"Lon\":120.6,\"Url\":\"p?src=x\"}]}",
                17, "B", 24.1, 120.6, "p?src=x");
        // location is [lat, lng]; the image address is built from itemId
        only(new NewYorkParser(), "{\"item1\":{},\"item2\":[{\"itemId\":\"42\",\"title\":\"C\",\"location\":[40.7,-73.9]}]}",
                202, "C", 40.7, -73.9, "https://www.511ny.org/map/Cctv/42");
        // GeoJSON: [lng, lat]
        only(new YilanSecondParser(), "{\"type\":\"FeatureCollection\",\"features\":[{\"properties\":{\"name\":\"D\",\"url\":\"v\"},"
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[121.7,24.7]}}]}", 16, "D", 24.7, 121.7, "v");
    }

    @Test
    public void xmlAndKmlSources() {
        // One CCTV record. The second is built by swapping the id and the description text; ">A<"
        // only matches inside SurveillanceDescription.
        String two = "<CCTV><CCTVID>C1</CCTVID><SurveillanceDescription>A</SurveillanceDescription><PositionLon>120.44</PositionLon>"
                + "<PositionLat>23.48</PositionLat><VideoStreamURL>http://h/1.jpg</VideoStreamURL></CCTV>";
        ParserChiayCity chiayi = new ParserChiayCity();
        // Both records sit under one CCTVs root, so two items come out. The first item is the A
        // record, so document order is kept.
        chiayi.parse("<?xml version=\"1.0\"?><CCTVs>" + two + two.replace("C1", "C2").replace(">A<", ">B<") + "</CCTVs>", 7);
        assertEquals(2, chiayi.parsers.size());
        ParserBase a = chiayi.parsers.get(0);
        assertEquals(5, a.Parser);
        assertEquals("A", a.baseName);
        assertEquals(23.48, a.baseLat, 1e-9);
        assertEquals("http://h/1.jpg", a.baseSrc);

        // A KML placemark whose coordinates read "lng,lat,altitude" and whose description is a
        // bare image address.
        String pm = "<Placemark><name>P</name><description>http://h/c.jpg</description><Point><coordinates>120.54,24.08,0</coordinates></Point></Placemark>";
        ParserChanghua changhua = new ParserChanghua();
        changhua.parse("<kml><Document>" + pm + pm.replace(">P<", ">Q<") + "</Document></kml>", 7);
        assertEquals(2, changhua.parsers.size());
        // Checks the second item (Q) to show that every placemark is read, not just the first. Its
        // latitude 24.08 is the second number of "120.54,24.08,0".
        assertEquals(12, changhua.parsers.get(1).Parser);
        assertEquals(24.08, changhua.parsers.get(1).baseLat, 1e-9);
        assertEquals(120.54, changhua.parsers.get(1).baseLng, 1e-9);
        assertEquals("http://h/c.jpg", changhua.parsers.get(1).baseSrc);

        // Korea: the parser number is the one given, 301 expressway or 302 national road
        String d = "<data><cctvname>K</cctvname><coordx>127.1</coordx><coordy>37.2</coordy><cctvurl>http://h/k.m3u8</cctvurl></data>";
        KoreaParser korea = new KoreaParser(302);
        // The coordtype and datacount elements give no items. The two identical data elements
        // still give two, so duplicates are not merged.
        korea.parse("<response><coordtype>1</coordtype><datacount>2</datacount>" + d + d + "</response>", 7);
        assertEquals(2, korea.parsers.size());
        assertEquals(302, korea.parsers.get(0).Parser);
        assertEquals(37.2, korea.parsers.get(0).baseLat, 1e-9);
        assertEquals("http://h/k.m3u8", korea.parsers.get(0).baseSrc);
    }

    @Test
    public void pageScrapers() {
        // Part 0 before the first marker is skipped
        only(new FrenchEnvironmentParser(), "<script>var map;L.marker([45.89, 6.12]).addTo(map).bindPopup(\"<a href='https://p/w?c=1'>Annecy</a>\");</script>",
                160, "Annecy", 45.89, 6.12, "https://p/w?c=1");
        // The array is cut at the first "];"
        only(new PingtungParser(), "<html><script>var cctvList = [{\"name\":\"P\",\"lat\":22.67,\"lng\":120.49,\"img\":\"http://h/p.jpg\"}];var x = [1];</script></html>",
                18, "P", 22.67, 120.49, "http://h/p.jpg");
    }

    @Test
    public void nantouReadsEveryPlacemark() {
        String pm = "<Placemark><name>N</name><description><img src=\"http://h/n.jpg\"/></description>"
                + "<Point><coordinates>120.68,23.91,0</coordinates></Point></Placemark>";
        ParserNantou nantou = new ParserNantou();
        nantou.parse("<kml><Document>" + pm + pm.replace(">N<", ">M<") + "</Document></kml>", 7);
        assertEquals(2, nantou.parsers.size());
        // Index 0 is M even though N comes first in the file, so this parser yields the placemarks
        // in reverse order. N then M in the KML gives the list [M, N].
        ParserBase m = nantou.parsers.get(0);
        assertEquals("M", m.baseName);
        assertEquals(4, m.Parser);
        assertEquals(23.91, m.baseLat, 1e-9);
        assertEquals(120.68, m.baseLng, 1e-9);
        assertEquals("http://h/n.jpg", m.baseSrc);
    }

    @Test
    public void kaohsiungOldVersionKeepsLatitudeAndLongitude() {
        // oldVersion rebuilds an item from its stored JSON. A swap would make baseLat 120.3 and
        // fail the first check.
        ParserBase b = new ParserKaohsiung().new ItemKaohsiung()
                .oldVersion("{\"Parser\":8,\"name\":\"K\",\"lat\":22.6,\"lng\":120.3,\"mm\":\"\"}", 7);
        assertEquals(22.6, b.baseLat, 1e-9);
        assertEquals(120.3, b.baseLng, 1e-9);
    }

    @Test
    public void freewayFilesRoadNamesAndOrder() throws Exception {
        ParserFreeway info = new ParserFreeway();
        String json = AppUtils.xmlToJson(asset("freeway/cctv_info.xml")).toString();
        // substringBetween keeps the text after "\"Infos\":{\"Info\":" up to the first "]", and
        // the "]" is added back to close the JSON array. This needs the Info array to contain no
        // "]" before its end.
        info.parseItems(AppUtils.substringBetween(json, "\"Infos\":{\"Info\":", "]") + "]", 7);
        ParserFreeway value = new ParserFreeway();
        json = AppUtils.xmlToJson(asset("freeway/cctv_value.xml")).toString();
        value.parseItems(AppUtils.substringBetween(json, "\"Infos\":{\"Info\":", "]") + "]", 7);
        // The two bundled freeway files hold four cameras each.
        assertEquals(4, info.items.size());
        assertEquals(4, value.items.size());
        for (ParserFreeway.ItemFreeway i : info.items) {
            assertEquals(14, i.Parser);
            // The box 21 to 26 latitude, 119 to 123 longitude catches a swapped or zero pair.
            assertTrue(i.baseLat > 21 && i.baseLat < 26 && i.baseLng > 119 && i.baseLng < 123);
            // Pairs the files by id: each info camera needs a value entry with the same cctvid
            // whose baseSrc contains that id.
            assertTrue(value.items.stream().anyMatch(v -> v.cctvid.equals(i.cctvid) && v.baseSrc.contains(i.cctvid)));
        }

        ParserFreeway.ItemFreeway item = info.items.get(0);
        // Road "3" with 0 gives 国道3号. Road "0" with 64, plus a direction and kilometre suffix,
        // feeds the normalisation in the next check.
        assertEquals("國道3號", item.getWebRoadName("3", 0));
        // An expressway of the online list lands in the group that the list page reads.
        assertEquals("快速公路64號", RoadNameCatalog.normalizeRoadName("國道/快速道路_1968", item.getWebRoadName("0", 64) + " 東向 3.25K"));

        // With these four bundled cameras, the 台61线 camera sorts first and 国道3号 54K last.
        Collections.sort(info.items, new FreewayComparator(info));
        assertEquals("台61線 南向 32.8K", info.items.get(0).baseName);
        assertEquals("國道3號 北向 54K", info.items.get(3).baseName);

        ParserTaipei taipei = new ParserTaipei();
        // The list is set by hand so that only the two items built below are sorted.
        taipei.items = new ArrayList<>();
        for (String n : new String[] {"b", "a"}) {
            ParserTaipei.ItemTaipei t = new ParserTaipei.ItemTaipei();
            // Only the name differs between the two items. Adding "b" before "a" means the sort
            // itself must bring "a" to the front.
            t.assign(0, n, 0, 0, "", 7);
            taipei.items.add(t);
        }
        Collections.sort(taipei.items, new TaipeiComparator(taipei));
        assertEquals("a", taipei.items.get(0).baseName);
    }

    @Test
    public void bundledListsParse() throws Exception {
        // Each row gives the asset path, a fresh parser and the parser number every item must
        // carry.
        Object[][] cases = {
                {"tainan.txt", new ParserTainan(), 7}, {"yilan.txt", new ParserYilan(), 15},
                {"yilan2.txt", new YilanSecondParser(), 16}, {"twnsa.txt", new TwnsaParser(), 19},
                {"kr_seoul.txt", new KoreaSeoulParser(), 300}, {"french_center_est.txt", new FranceCamListParser(), 161},
                {"jp_osaka_soemon.txt", new ParserJpOsakaSoemon(), 100}, {"singapore/pub-cctv-kml.kml", new ParserSingapore2(), 31}};
        for (Object[] c : cases) {
            ParserList p = (ParserList) c[1];
            p.parse(asset((String) c[0]), 7);
            // Passing the file name as the message shows which asset yielded fewer than three
            // items.
            assertTrue((String) c[0], p.parsers.size() >= 3);
            for (ParserBase b : p.parsers) {
                // c[2] is a boxed Integer, so the int field is boxed too and compared with equals.
                assertEquals(c[2], b.Parser);
                assertFalse(b.baseName.isEmpty() || b.baseSrc.isEmpty());
                // A zero coordinate means a value was not read. The |lat| < 90 check only exposes
                // a swapped pair whose longitude is above 90, e.g. 121 for the Taiwan files.
                assertTrue((String) c[0], b.baseLat != 0 && b.baseLng != 0 && Math.abs(b.baseLat) < 90);
            }
        }
    }
}
