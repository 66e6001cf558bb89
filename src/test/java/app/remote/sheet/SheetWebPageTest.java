/*
 * Tests how MainActivity's sheet setup reaches NavDrawerController.loadWebPage, and the rules
 * loadWebPage keeps. The first test checks that create registers three handlers with the default
 * first. It puts a web view in before start and checks that by resume the handlers have been used
 * up and the bundled sheet left the view hidden. The second test runs loadWebPage through cases
 * that must leave the view hidden, then a valid call that shows and loads the page. That view is
 * dropped after exactly the delay, or earlier when the page's close call runs.
 */
package app.remote.sheet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import app.device.db.DatabaseManager;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import com.sy.twcctv.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The sheet MainActivity registers, handed to its handlers and on to loadWebPage; loadWebPage's rules. */
@RunWith(RobolectricTestRunner.class)
public class SheetWebPageTest {

    /**
     * The controller is a shared singleton, and each test sets its webView field directly.
     */
    final NavDrawerController controller = NavDrawerController.instance;

    @Before
    public void freshStart() {
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
        // The registry lists are static, so earlier activities' registrations would change the
        // count of three.
        SheetRegistry.handlers.clear();
        SheetRegistry.sheets.clear();
    }

    @Test
    public void registeredSheetReachesLoadWebPage() {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(3, SheetRegistry.handlers.size());
        assertTrue(SheetRegistry.handlers.get(0) instanceof DefaultSheetHandler);
        // MainActivity leaves the web view unset; one is put in to see what loadWebPage does.
        WebView web = new WebView(start.get());
        // Set between create and start so that the view is in place when the sheet is applied.
        controller.webView = web;

        start.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
        assertTrue(SheetRegistry.handlers.isEmpty());
        // The bundled sheet turns the page off: loadWebPage only hides the view.
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertSame(web, controller.webView);
    }

    @Test
    public void loadWebPageShowsOnlyWithAUrlAndAPositiveDelay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The cases are no URL, an empty URL, a zero delay and disabled. Each must leave the view
        // hidden with nothing loaded.
        String[] urls = {null, "", "file:///android_asset/page.html", "file:///android_asset/page.html"};
        boolean[] enables = {true, true, true, false};
        int[] delays = {5000, 5000, 0, 5000};
        for (int i = 0; i < urls.length; i++) {
            WebView web = new WebView(main);
            controller.webView = web;
            controller.loadWebPage(enables[i], delays[i], urls[i]);
            assertEquals(View.GONE, web.getVisibility());
            assertNull(shadowOf(web).getLastLoadedUrl());
        }

        WebView web = new WebView(main);
        controller.webView = web;
        controller.loadWebPage(true, 5000, "file:///android_asset/page.html");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/page.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // At 4999 ms the view is still held, and at 5000 ms it is released and hidden, so the
        // delay is in milliseconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertSame(web, controller.webView);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(controller.webView);
        assertEquals(View.GONE, web.getVisibility());

        WebView closed = new WebView(main);
        controller.webView = closed;
        controller.loadWebPage(true, 5000, "file:///android_asset/page.html");
        // The page's close call drops the view before the delay ends, and the 500 ms idle runs
        // what the call posted.
        controller.new AdJsInterface().closeCusAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(controller.webView);
        assertEquals(View.GONE, closed.getVisibility());
    }
}
