/*
 * Robolectric tests that open a camera in PlayerFragment through MainActivity and check what the
 * player shows. The first test stores one camera in the device database, opens the list page,
 * expands its group and taps the camera. It then checks the HTML page the web view was given, the
 * JavaScript bridge, the info text and the return to the list on back. The second test sends http
 * through a local HttpServer so that a parser "3" camera's address is read off the main thread and
 * loaded. It then plays an empty source. Each test starts from freshStart, which drops the static
 * singletons before a new activity is built.
 */
package app.kit.cctv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cctv.CctvItem;
import app.device.db.DatabaseManager;
import app.device.db.DeviceDatabase;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import app.splash.ui.RoadNameCatalog;

import com.sun.net.httpserver.HttpServer;
import com.sy.tool.ParserBase;
import com.sy.twcctv.MainActivity;
import com.sy.twcctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** A camera tapped in the list plays in the player page's web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class PlayerFragmentTest {

    /**
     * Built anew in freshStart, so each test drives its own activity.
     */
    private MainActivity activity;

    @Before
    public void freshStart() {
        // Static instances outlive a test in the same JVM. Nulling them lets the activity's start
        // build new ones, so no database or startup state carries over from another test.
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
        // Clears the catalog's remembered open group, which is also static and would otherwise
        // carry over between tests.
        RoadNameCatalog.instance.openGroup = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs every task that startup posted to the main looper, so the first page is in place
        // before the test acts.
        shadowOf(getMainLooper()).idle();
    }

    private Fragment current() {
        // The fragment currently shown in the drawer's navigation host.
        return activity.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
    }

    /**
     * Swaps a player for the given row into the host. Idling lets the fragment transaction commit
     * and the views be created before the fragment is returned.
     */
    private PlayerFragment play(HashMap<String, String> row) {
        NavDrawerController.instance.replaceFragment(PlayerFragment.newInstance(new CctvItem(row)));
        shadowOf(getMainLooper()).idle();
        return (PlayerFragment) current();
    }

    /**
     * The smallest row CctvItem is built from here: parser type, params JSON, a name and a version
     * string.
     */
    private static HashMap<String, String> row(String parser, String params) {
        HashMap<String, String> row = new HashMap<>();
        row.put("parser", parser);
        row.put("params", params);
        row.put("name", "cam");
        row.put("ver", "10070");
        return row;
    }

    @Test
    public void tappedCameraPlaysInTheWebViewAndBackReturnsToTheList() {
        DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
        db.beginTransaction();
        ParserBase camera = new ParserBase();
        // One camera under 台北市, committed before the list page is opened so that the page's query
        // finds it.
        camera.assign(0, "忠孝東路 一段", 25.04, 121.52, "http://cam.test/snap.jpg", 0);
        db.saveBase("台北市", camera, 10070);
        db.commitAndClose();

        // Drawer page 1 is the camera list.
        NavDrawerController.instance.selectPage(1);
        shadowOf(getMainLooper()).idle();
        CameraListFragment list = (CameraListFragment) current();
        ExpandableListView listView = list.listView;
        // Without a measure and layout the ExpandableListView has no child views. Clicking
        // position 0 expands the first group, and the second layout creates its child row at
        // position 1, which is then clicked.
        listView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 720, 2000);
        listView.performItemClick(null, 0, 0);
        listView.layout(0, 0, 720, 2000);
        listView.performItemClick(listView.getChildAt(1), 1, 0);
        shadowOf(getMainLooper()).idle();

        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().getFragments().get(1);
        WebView web = activity.findViewById(R.id.player_web);
        ShadowWebView shadow = shadowOf(web);
        // The page is loaded as data with the asset folder as base URL, so relative asset
        // references in it resolve. The camera's source must be written into the jQuery src call.
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data, page.data.contains(".attr('src', 'http://cam.test/snap.jpg')"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The page calls back through this name, so it must be registered with JavaScript on.
        assertNotNull(shadow.getJavascriptInterface("Android_JSInterface"));
        TextView info = activity.findViewById(R.id.player_info);
        // The info line is the camera name, a newline, then its source.
        assertEquals("忠孝東路 一段\nhttp://cam.test/snap.jpg", info.getText().toString());

        // The built page reports a failed picture, then a loaded one.
        player.new JsInterface().loadComplete(false);
        // Idle after each callback so any main-thread update it queued has run before the text is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.player_not_available), info.getText().toString());
        player.new JsInterface().loadComplete(true);
        shadowOf(getMainLooper()).idle();
        assertEquals("忠孝東路 一段\nhttp://cam.test/snap.jpg", info.getText().toString());

        // Back pops the player, and the list fragment's view is shown again.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(current() instanceof CameraListFragment);
        assertEquals(View.VISIBLE, list.getView().getVisibility());
    }

    @Test
    public void addressResolvedOffTheMainThreadIsLoadedAndAnEmptySourceIsNotAvailable() throws Exception {
        // Taichung's page is read at play time, here from a local server the JVM proxy points at.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<![if !IE]><img src=\"http://cam.test/tc?" + exchange.getRequestURI().getQuery()
                    + "&amp;x=1\">").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            PlayerFragment player = play(row("3", "{\"Parser\":3,\"baseName\":\"cam\",\"baseSrc\":\"C7\"}"));
            // Polls for up to 200 × 25 ms, about 5 s, while nothing is loaded yet. Each idle runs
            // whatever the background lookup posted to the main looper.
            for (int i = 0; i < 200 && shadowOf(player.webView).getLastLoadedUrl() == null; i++) {
                Thread.sleep(25);
                shadowOf(getMainLooper()).idle();
            }
            // The server echoes the request's query (id=C7) into an img src. The expected URL
            // shows that the address was taken from that tag with "&amp;" turned into "&".
            assertEquals("http://cam.test/tc?id=C7&x=1", shadowOf(player.webView).getLastLoadedUrl());
        } finally {
            // Cleared in finally so that later tests do not send http through a server that has
            // stopped.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }

        // A parser 0 camera with an empty source shows the not-available text and hides the web
        // view.
        PlayerFragment empty = play(row("0", "{\"Parser\":0,\"baseName\":\"cam\",\"baseSrc\":\"\"}"));
        assertEquals(activity.getString(R.string.player_not_available), empty.infoView.getText().toString());
        assertEquals(View.GONE, empty.webView.getVisibility());
    }
}
