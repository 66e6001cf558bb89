/*
 * Tests for the Update page and CctvSourceLoader. The page test checks four sources and what gets
 * stored. It runs them through a local HttpServer set as both http and https proxy, which serves
 * the Taichung list and one page per French camera and logs each request's host and path. The
 * other tests call the loader and DeviceDatabase directly: queue rules, counting rows before the
 * next source starts, and one row per position in saveBase. The loader's queue lives on a shared
 * static instance, so freshStart empties it along with the singletons. stopProxy clears the proxy
 * properties after each test.
 */
package app.kit.cctv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.cctv.CctvItem;
import app.cctv.CctvSourceLoader;
import app.device.db.DatabaseManager;
import app.device.db.DeviceDatabase;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.IdRes;
import app.nav.drawer.NavDrawerController;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.sy.tool.ParserBase;
import com.sy.tool.ParserTaichung;
import com.sy.twcctv.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The Update page (Taiwan locale: drawer index 3), the loader's queue and saveBase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class UpdateFragmentTest {

    /**
     * Two cctv entries and one vd entry. Only the cctv ones are expected to be stored, with the
     * "[T01]" style prefix removed from the name.
     */
    private static final String TAICHUNG =
            "[{\"Position\":\"[T01]台灣大道 文心路口\",\"Y\":24.1632,\"X\":120.6478,\"ID\":\"T01\",\"Type\":\"cctv\"},"
            + "{\"Position\":\"五權西路\",\"Y\":24.1401,\"X\":120.6613,\"ID\":\"T02\",\"Type\":\"cctv\"},"
            + "{\"Position\":\"[V1]號誌\",\"Y\":24.15,\"X\":120.65,\"ID\":\"V1\",\"Type\":\"vd\"}]";

    private MainActivity activity;
    private HttpServer proxy;
    /**
     * Filled from the server's handler thread and read by the test once the queue has drained.
     */
    private final List<String> requested = new ArrayList<>();

    @Before
    public void freshStart() {
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
        // pending sits on a static instance, so leftover names would be downloaded in the next
        // test.
        CctvSourceLoader.instance.pending.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stopProxy() {
        // Clears both schemes so that later tests fetch directly rather than through a stopped
        // server.
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        if (proxy != null)
            proxy.stop(0);
    }

    /**
     * A proxy for the app's http sources: the Taichung list, and for each French camera a page
     * whose iframe holds the stream; every other address answers 404.
     */
    private void startProxy() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            // The handler runs on the server's threads, so additions are made under the list's
            // lock.
            synchronized (requested) {
                requested.add(uri.getHost() + path);
            }
            String body = null;
            // Requests sent through a proxy carry an absolute URI, so getHost gives the address
            // the app asked for.
            if ("e-traffic.taichung.gov.tw".equals(uri.getHost()) && path.endsWith("/device_local.json")) {
                body = TAICHUNG;
            } else if (path.startsWith("/streams/last/nce.")) {
                // For example, /streams/last/nce.123.mp4 gives cam 123. The page's iframe then
                // points at ...live?cam=123&amp;autoplay=1.
                String cam = path.substring("/streams/last/nce.".length()).replace(".mp4", "");
                body = "<html><iframe src=\"https://player.test/live?cam=" + cam + "&amp;autoplay=1\"></iframe></html>";
            }
            byte[] bytes = (body == null ? "missing" : body).getBytes(StandardCharsets.UTF_8);
            // Any address not matched above gets a 404 with the body "missing".
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        proxy.start();
        // https goes to it too, where the tunnel is refused: such fetches fail.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getAddress().getPort()));
        }
    }

    /**
     * Current text of the loading label, used as the completion signal.
     */
    private String loadText() {
        return ((TextView) activity.findViewById(IdRes.load_text)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    /**
     * Depth-first search that returns the first Button found, or null if the tree has none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button)
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null)
                    return b;
            }
        return null;
    }

    /**
     * Rows of one city, sorted by name. The city is pasted into the SQL, so it must not contain a
     * quote.
     */
    private List<HashMap<String, String>> rows(String city) {
        return DatabaseManager.instance.getDeviceDb().queryRows(
                "SELECT * FROM info WHERE city = '" + city + "' ORDER BY name");
    }

    /** The queue empties: waits for the background downloads, running what they post. */
    private void waitForQueue() throws InterruptedException {
        // Waits up to 300 × 100 ms, about 30 s. Both conditions are needed because the queue can
        // be empty before the completion text has been posted and run.
        for (int i = 0; i < 300 && !(CctvSourceLoader.instance.pending.isEmpty()
                && loadText().equals(string(com.sy.twcctv.R.string.download_complete))); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void updatePageStoresTheCheckedSources() throws Exception {
        startProxy();
        NavDrawerController.instance.selectPage(3);
        shadowOf(getMainLooper()).idle();
        UpdateFragment page = (UpdateFragment) activity.getSupportFragmentManager()
                .findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
        List<String> names = Arrays.asList(UpdateFragment.SOURCES);
        // The adapter has one row per entry in SOURCES.
        assertEquals(UpdateFragment.SOURCES.length, page.list.getAdapter().getCount());
        // An http list, the freeway files (whose online list then fails), one whose fetch fails
        // and a bundled file whose streams are read per item.
        page.list.setItemChecked(names.indexOf("台中市"), true);
        page.list.setItemChecked(names.indexOf("國道/快速道路_1968"), true);
        page.list.setItemChecked(names.indexOf("Korea-Express"), true);
        page.list.setItemChecked(names.indexOf("French_CenterEst"), true);
        // The page's first button starts the download of every checked source.
        findButton(page.getView()).performClick();
        waitForQueue();

        assertEquals(string(com.sy.twcctv.R.string.download_complete), loadText());
        // Moves the clock on by 1 s, after which the loading frame has been hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(IdRes.load_frame).getVisibility());

        // Only cctv entries; the name drops the "[..]" prefix; the id is the source.
        List<HashMap<String, String>> taichung = rows("台中市");
        assertEquals(2, taichung.size());
        assertEquals("五權西路", taichung.get(0).get("name"));
        assertEquals("台灣大道 文心路口", taichung.get(1).get("name"));
        // The id is latitude then longitude with six decimals: Y 24.1632 and X 120.6478 give
        // "24.163200_120.647800".
        assertEquals("24.163200_120.647800", taichung.get(1).get("id"));
        CctvItem item = new CctvItem(taichung.get(1));
        assertEquals(3, item.type);
        // The params JSON stores the Taichung device ID T01 as the source for this version.
        assertEquals("T01", new Gson().fromJson(item.data, ParserBase.class).getSrc(item.versionCode));

        List<HashMap<String, String>> freeway = rows("國道/快速道路_1968");
        // The freeway file gives four rows, and the first one sorted by name uses parser 14.
        assertEquals(4, freeway.size());
        assertEquals("14", freeway.get(0).get("parser"));

        // The freeway source ends once, so each later source ran once: three tries for the
        // failing fetch, one page per French camera.
        assertEquals(0, rows("Korea-Express").size());
        List<HashMap<String, String>> french = rows("French_CenterEst");
        assertTrue(french.size() > 0);
        int tries = 0, pages = 0;
        for (String r : requested) {
            tries += r.startsWith("openapi.its.go.kr/") ? 1 : 0;
            pages += r.contains("/streams/last/nce.") ? 1 : 0;
        }
        // Three requests to the failing host and exactly one page per stored French camera show
        // that no source ran twice.
        assertEquals(3, tries);
        assertEquals(french.size(), pages);
        // Each stored French camera holds the stream that its page named, not the page.
        for (HashMap<String, String> row : french) {
            ParserBase stored = new Gson().fromJson(row.get("params"), ParserBase.class);
            assertEquals("161", row.get("parser"));
            // Each stored source is the iframe address with "&amp;" decoded, not the page address.
            assertTrue(stored.baseSrc, stored.baseSrc.matches("https://player\\.test/live\\?cam=\\d+&autoplay=1"));
        }
    }

    @Test
    public void queueRunsOneSourceAtATimeAndSkipsStoredCities() {
        CctvSourceLoader loader = CctvSourceLoader.instance;
        DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
        ParserBase stored = new ParserBase();
        stored.assign(3, "文心路", 24.16, 120.64, "T9", 0);
        // 台中市 now has a row, which is what enqueueIfAbsent checks.
        db.saveBase("台中市", stored, 0);

        // A stored city is not queued again.
        loader.enqueueIfAbsent("台中市");
        loader.enqueueIfAbsent("嘉義縣");
        // Only the city with no rows is queued.
        assertEquals(Arrays.asList("嘉義縣"), loader.pending);

        // Names that startDownload knows but loads nothing for finish at once, so the queue drains.
        loader.downloadCities("嘉義縣", "國道/快速道路");
        // The queue is empty right after the call because both names finish without loading
        // anything.
        assertTrue(loader.pending.isEmpty());
        shadowOf(getMainLooper()).idle();
        // The completion text is posted, so it appears only once the looper has run.
        assertEquals(string(com.sy.twcctv.R.string.download_complete), loadText());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(IdRes.load_frame).getVisibility());

        // A new list replaces the queue; an empty one starts nothing.
        loader.pending.add("嘉義縣");
        // With no names the queue is replaced by an empty one and nothing starts.
        loader.downloadCities();
        assertTrue(loader.pending.isEmpty());
    }

    @Test
    public void storedRowsAreCountedBeforeTheNextSourceStarts() {
        // Counting closes the shared connection, so it must not run under the next source.
        CctvSourceLoader loader = CctvSourceLoader.instance;
        List<List<String>> queuesWhenCounted = new ArrayList<>();
        // A database that records a copy of the queue each time countRows runs. Setting deviceDb
        // directly makes the loader use it.
        DatabaseManager.deviceDb = new DeviceDatabase(activity) {
            @Override
            public long countRows(String sql) {
                queuesWhenCounted.add(new ArrayList<>(loader.pending));
                return super.countRows(sql);
            }
        };
        loader.pending.addAll(Arrays.asList("台中市", "嘉義縣"));
        loader.parseAndStore("台中市", new ParserTaichung(), TAICHUNG, false);

        // Exactly one count, taken while both names were still queued: the rows were counted
        // before the finished city left the queue and 嘉義縣 started. 嘉義縣 then finishes at once,
        // which empties the queue.
        assertEquals(Arrays.asList(Arrays.asList("台中市", "嘉義縣")), queuesWhenCounted);
        assertTrue(loader.pending.isEmpty());
    }

    @Test
    public void saveBaseKeepsOneRowPerPosition() {
        DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
        ParserBase first = new ParserBase();
        // The first row, at latitude 22.991234 and version 5.
        first.assign(7, "中華路", 22.991234, 120.2, "http://cam/1", 5);
        db.saveBase("台南市", first, 5);
        // Every row is hidden, to see whether a resave keeps that column.
        db.getWritableDatabase().execSQL("UPDATE info SET visible = '0'");

        ParserBase again = new ParserBase();
        again.assign(7, "中華路一段", 22.991234, 120.2, "http://cam/2", 6);
        // Same position, so the row is updated in place: the name, source and version change but
        // visible stays 0.
        db.saveBase("台南市", again, 6);
        ParserBase other = new ParserBase();
        other.assign(7, "民族路", 22.995, 120.2, "http://cam/3", 6);
        // Latitude 22.995 gives a different id, so a second row is added with the default visible
        // value "1".
        db.saveBase("台南市", other, 6);

        List<HashMap<String, String>> rows = rows("台南市");
        assertEquals(2, rows.size());
        HashMap<String, String> kept = rows.get(0);
        // 120.2 is printed with six decimals in the id, as 120.200000.
        assertEquals("22.991234_120.200000", kept.get("id"));
        assertEquals("中華路一段", kept.get("name"));
        assertEquals("6", kept.get("ver"));
        assertEquals("0", kept.get("visible"));
        assertEquals("http://cam/2", new Gson().fromJson(kept.get("params"), ParserBase.class).baseSrc);
        assertEquals("1", rows.get(1).get("visible"));
    }
}
