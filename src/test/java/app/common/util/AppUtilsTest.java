/*
 * Robolectric tests of AppUtils. The main subject is handleRequest, which turns a CctvItem into
 * either an address or a built HTML page and passes it, with a status code, to a callback. The
 * helpers are also covered: AES, substring, charset, modular, binomial and encodation. play builds
 * the row a stored camera would have and runs handleRequest. Its results are read right after the
 * call, so the callback has fired by then, and each call is flattened into one string. stored
 * gives the JSON a ParserBase keeps for a parser type and source.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cctv.CctvItem;

import com.sy.tool.ParserBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** handleRequest's branches by item type, and the helper rules that can break. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** What handleRequest handed to the callback: url | html | code | info. */
    private static List<String> play(int type, String data, int ver) {
        // CctvItem reads these keys; the parser type and version are put in as strings.
        HashMap<String, String> row = new HashMap<>();
        row.put("parser", String.valueOf(type));
        row.put("params", data);
        row.put("name", "cam");
        row.put("ver", String.valueOf(ver));
        List<String> results = new ArrayList<>();
        AppUtils.handleRequest(new CctvItem(row),
                (url, html, code, reachable, duration, info) -> results.add(url + " | " + html + " | " + code + " | " + info));
        return results;
    }

    private static String stored(int type, String src) {
        ParserBase base = new ParserBase();
        base.assign(type, "cam", 25.0, 121.5, src, 0);
        return base.getJson();
    }

    @Test
    public void handleRequestBuildsAPageOrAddressPerType() {
        // A picture: the built page loads and refreshes it; the info is name and source.
        String result = play(0, stored(0, "http://cam.test/a.jpg"), 10070).get(0);
        assertTrue(result, result.startsWith(" | <html>"));
        assertTrue(result, result.contains(".attr('src', 'http://cam.test/a.jpg');"));
        assertTrue(result, result.endsWith(" | 0 | cam\nhttp://cam.test/a.jpg"));
        // A plain address, and a bundled page taking the query of the stored address.
        assertEquals("http://cam.test/live | " + " | 0 | ", play(16, stored(16, "http://cam.test/live"), 10070).get(0));
        assertEquals("file:///android_asset/wratw/wratw2.html?id=7&s=http://v.test/7.m3u8 |  | 0 | ",
                play(17, stored(17, "https://agency.test/play?id=7&s=http://v.test/7.m3u8"), 10070).get(0));
        // The older stored form (no baseSrc) is read by the source's own item class.
        String old = "{\"Parser\":30,\"name\":\"cam\",\"camera_id\":\"1701\",\"location\":{\"latitude\":1.4,\"longitude\":103.8}}";
        // Version 10000 with the older JSON: camera_id 1701 becomes the id query of the bundled
        // page.
        assertEquals("file:///android_asset/singapore/singapore1.html?id=1701 |  | 0 | ", play(30, old, 10000).get(0));
    }

    @Test
    public void emptySourceIsNotFoundAndAnUnknownTypeUnavailable() {
        // An empty source gives 404 for both type 0 and type 19, while the unknown type 999 gives
        // 503 even with a usable address.
        assertEquals(" |  | 404 | ", play(0, stored(0, ""), 10070).get(0));
        assertEquals(" |  | 404 | ", play(19, stored(19, ""), 10070).get(0));
        assertEquals(" |  | 503 | ", play(999, stored(999, "http://cam.test/a.jpg"), 10070).get(0));
    }

    @Test
    public void aesRoundTripNeedsTheSameKey() {
        String secret = AppUtils.encryptAes("http://cam.test/stream_1700000000000", "0123456789abcdef");
        assertNotEquals("http://cam.test/stream_1700000000000", secret);
        assertEquals("http://cam.test/stream_1700000000000", AppUtils.decryptAes(secret, "0123456789abcdef"));
        // Decrypting with a different key returns null rather than throwing or returning other
        // text.
        assertNull(AppUtils.decryptAes(secret, "fedcba9876543210"));
    }

    @Test
    public void substringHelpersOnEdges() {
        assertEquals("b", AppUtils.substringBetween("a[b]c", "[", "]"));
        assertEquals("", AppUtils.substringBetween("a[]c", "[", "]"));
        assertEquals("", AppUtils.substringBetween("a[bc", "[", "]"));
        // A close marker that comes before the open one gives an empty string, just as a missing
        // close marker does.
        assertEquals("", AppUtils.substringBetween("a]b[c", "[", "]"));
        assertEquals("src=\"x\"", AppUtils.substringAfter("<![if !IE]>src=\"x\"", "<![if !IE]>"));
        // When the marker is absent, substringAfter returns the whole input.
        assertEquals("no marker", AppUtils.substringAfter("no marker", "?"));
        assertEquals("", AppUtils.remapCharset(""));
        assertEquals("a-b-c", AppUtils.replace("a.b.c", ".", "-", false, 0));
    }

    @Test
    public void modularArithmeticAndBinomial() {
        // Results stay in 0 to 4 for modulus 5: -1 gives 4 where Java's % would give -1.
        assertEquals(4, AppUtils.positiveMod(-1, 5));
        assertEquals(2, AppUtils.positiveMod(7, 5));
        assertEquals(0, AppUtils.positiveMod(-10, 5));
        // Both cases agree with positiveMod(a - b, m): 1 - 4 = -3 gives 2, and -6 - 3 = -9 gives
        // 1.
        assertEquals(2, AppUtils.modularDifference(1, 4, 5));
        assertEquals(1, AppUtils.modularDifference(-6, 3, 5));
        // binomial(10, 7) equals binomial(10, 3) = 120; k of 0 or of n gives 1.
        assertEquals(10, AppUtils.binomial(5, 2));
        assertEquals(20, AppUtils.binomial(6, 3));
        assertEquals(120, AppUtils.binomial(10, 7));
        assertEquals(1, AppUtils.binomial(4, 0));
        assertEquals(1, AppUtils.binomial(4, 4));
    }

    @Test
    public void lookAheadPicksTheCheapestEncodation() {
        // 0 ASCII, 1 C40, 2 TEXT, 3 X12, 4 EDIFACT, 5 BASE256
        assertEquals(0, AppUtils.lookAheadTest("123456", 0, 0));
        // Runs of uppercase letters pick C40 and lowercase pick TEXT; letters mixed with * and >
        // pick X12.
        assertEquals(1, AppUtils.lookAheadTest("ABCDEFGHIJKL", 0, 0));
        assertEquals(2, AppUtils.lookAheadTest("abcdefghijkl", 0, 0));
        assertEquals(3, AppUtils.lookAheadTest("AB*CD>EF*GH>IJ", 0, 0));
        // The third argument is the current mode: starting in C40, the same X12-friendly text
        // stays in C40.
        assertEquals(1, AppUtils.lookAheadTest("AB*CD>EF*GH>IJ", 0, 1));
        assertEquals(4, AppUtils.lookAheadTest("@@@@@@@@@@", 0, 0));
        assertEquals(5, AppUtils.lookAheadTest("\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9", 0, 0));
        // Three uppercase letters are too few to leave ASCII.
        assertEquals(0, AppUtils.lookAheadTest("ABC", 0, 0));
        // Starting at index 2 of a two-character string leaves nothing to read, and the current
        // mode 4 comes back unchanged.
        assertEquals(4, AppUtils.lookAheadTest("AB", 2, 4));
    }
}
