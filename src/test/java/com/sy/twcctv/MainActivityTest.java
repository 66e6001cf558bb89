/*
 * Starts the real MainActivity and SplashActivity under Robolectric and checks the drawer menu,
 * the first page, the remembered page, back handling, the offline notice and the loading frame.
 * Before each test the database, startup and marker-icon singletons are cleared so that each start
 * builds them again. online fakes a validated connection before a start; start builds the activity
 * and runs the main looper so posted page changes land. page reads the fragment now in the
 * navigation host, and settle steps the looper and the drawer scroll so drawer animations finish.
 */
package com.sy.twcctv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import app.device.db.DatabaseManager;
import app.kit.cctv.fragment.CameraListFragment;
import app.kit.cctv.fragment.UpdateFragment;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

/** The start, the splash screen and the drawer as MainActivity sets them out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read when the test object is built, before any start. The tests therefore need start to
     * update this same object rather than replace NavDrawerController.instance, which freshStart
     * never clears.
     */
    private final NavDrawerController controller = NavDrawerController.instance;

    @Before
    public void freshStart() {
        // Without these resets a singleton made by an earlier test would carry its state into the
        // next start.
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
    }

    /**
     * Gives the active network both INTERNET and VALIDATED. Tests that skip this call see the
     * connect notice on start.
     */
    static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    static MainActivity start() {
        // setup drives create, start, resume and visible. The idle then runs work posted during
        // them, such as the first page transaction.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
    }

    private static void settle(DrawerLayout drawer) {
        // 60 steps of 20 ms let 1.2 s of looper time pass. computeScroll pushes the drawer's
        // settle scroll on each step, so an open or close finishes.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static String titles(Menu menu) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // The comma goes only between titles, e.g. "Map,Favorites" with no trailing comma.
            sb.append(menu.getItem(i).getTitle()).append(i + 1 < menu.size() ? "," : "");
        }
        return sb.toString();
    }

    @Test
    public void startListsTheDrawerPagesAndOpensTheMap() {
        online();
        MainActivity activity = start();
        assertEquals("Map,Favorites,Update,Notice,Settings", titles(controller.navigationView.getMenu()));
        assertEquals("TW CCTV", activity.getSupportActionBar().getTitle().toString());
        assertEquals(app.kit.cctv.fragment.MapFragment.class, page(activity).getClass());
        // Online, a start shows no dialog at all, unlike the offline test below.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanLocaleAddsTheListPage() {
        online();
        MainActivity activity = start();
        Menu menu = controller.navigationView.getMenu();
        // The zh-rTW locale adds a sixth item, and the list page sits at index 1, right after Map.
        assertEquals(6, menu.size());
        assertEquals(activity.getString(R.string.list_mode), menu.getItem(1).getTitle().toString());
    }

    @Test
    public void drawerTapShowsThePageAndTheNextStartOpensIt() {
        online();
        MainActivity activity = start();
        // Taps the menu item whose id is 2, the Update page. Its number is then stored as "page"
        // in the NavigationDrawerLib preferences.
        controller.navigationView.getMenu().performIdentifierAction(2, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(UpdateFragment.class, page(activity).getClass());
        assertEquals(2, activity.getSharedPreferences("NavigationDrawerLib", Context.MODE_PRIVATE).getInt("page", 0));

        // A fresh start reopens the page stored above instead of the map.
        assertEquals(UpdateFragment.class, page(start()).getClass());

        // commit writes at once, so the next start reads launch_in_favorite, which wins over the
        // stored page.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("launch_in_favorite", true).commit();
        Fragment favorites = page(start());
        assertEquals(CameraListFragment.class, favorites.getClass());
    }

    @Test
    public void toolbarButtonAndBackWalkDrawerPagesAndExit() {
        online();
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(app.kit.drawer.R.id.toolbar);
        DrawerLayout drawer = controller.drawerLayout;

        View nav = null;
        // The navigation button is taken to be the toolbar child with a content description; if
        // several have one, the last wins.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null) nav = toolbar.getChildAt(i);
        }
        nav.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        nav.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        nav.performClick();
        settle(drawer);
        // With the drawer open, back only closes it; it neither pops a page nor finishes.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        controller.replaceFragment(new Fragment());
        shadowOf(getMainLooper()).idle();
        // replaceFragment adds to the back stack, so one back press pops it. A further press with
        // an empty stack finishes the activity.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity asking = start();
        // Set after the start so it only affects the next back press. That press must show a
        // dialog instead of finishing.
        controller.showExitDialog = true;
        asking.onBackPressed();
        // The exit dialog is the framework AlertDialog, while the offline notice below is the
        // androidx one; swapping the casts would fail.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(asking.isFinishing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(asking.isFinishing());
    }

    @Test
    public void offlineShowsTheNoticeAndTheLoadingFrameShowsAndHides() {
        // No online call here, so the start finds no validated connection and shows the connect
        // notice.
        MainActivity activity = start();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.please_connect_internet),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());

        controller.showLoading("Loading Taipei");
        shadowOf(getMainLooper()).idle();
        View frame = activity.findViewById(app.kit.drawer.R.id.load_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Loading Taipei", ((TextView) activity.findViewById(app.kit.drawer.R.id.load_text)).getText().toString());
        // The hide is delayed by 1000 ms: after 500 ms the frame still shows, and after 1100 ms in
        // all it is gone.
        controller.hideLoadFrame(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, frame.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void splashButtonsOpenTheMainScreenOrEnd() {
        // The launch button starts MainActivity and finishes the splash. The exit button only
        // finishes it, so no intent follows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_launch).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        other.findViewById(R.id.splash_exit).performClick();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
