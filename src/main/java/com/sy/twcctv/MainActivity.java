/*
 * Sets up the app's single drawer-based screen. onCreate prepares shared singletons (startup
 * manager, marker icons, the RoadNameCatalog settings) and wires the toolbar, drawer, navigation
 * view and banner ads into NavDrawerController. It then starts navigation with pageFactory, which
 * maps a drawer index to a fragment. The Taiwan locale gets six pages, including a plain camera
 * list, and other locales get five pages without it. Back presses go to the controller, and
 * permission results are passed on to every attached fragment.
 */
package com.sy.twcctv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.util.AppUtils;
import app.splash.ui.RoadNameCatalog;
import app.kit.cctv.fragment.CameraListFragment;
import app.kit.cctv.fragment.MapFragment;
import app.kit.cctv.fragment.NoticeFragment;
import app.kit.cctv.fragment.SettingFragment;
import app.kit.cctv.fragment.UpdateFragment;
import app.nav.drawer.DrawerBackStackListener;
import app.nav.drawer.NavButtonClickListener;
import app.nav.drawer.NavDrawerController;
import app.ads.BannerManager;
import app.marker.icons.MarkerIconFactory;
import app.kit.startup.StartupHelper;
import app.kit.startup.StartupManager;
import app.remote.sheet.CallbackSheetHandler;
import app.remote.sheet.DefaultSheetHandler;
import app.remote.sheet.LocalizedSheetHandler;
import app.remote.sheet.SheetCallback;
import app.remote.sheet.SheetRegistry;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Creates the fragment shown for each drawer page.
     */
    public NavDrawerController.PageProvider pageFactory = new NavDrawerController.PageProvider() {
        /**
         * For the given page number, return the correct fragment that should be instantiated for it.
         *
         * @param index The index starting from zero.
         * @return A new fragment object for the requested index.
         */
        public Fragment createPage(int index) {
            // The index layout here must match the menu order given to setMenuItems in onCreate.
            // In a Taiwan locale, index 1 is the full list and 2 is the favorites list; elsewhere
            // the favorites list moves up to 1.
            if (RoadNameCatalog.isTaiwanLocale()) {
                if (index == 0) {
                    return new MapFragment();
                } else if (index == 1) {
                    // openGroup is cleared before each list fragment is created, so a new list
                    // starts with no group opened.
                    RoadNameCatalog.instance.openGroup = "";
                    return CameraListFragment.newInstance(false);
                } else if (index == 2) {
                    RoadNameCatalog.instance.openGroup = "";
                    return CameraListFragment.newInstance(true);
                } else if (index == 3) {
                    return new UpdateFragment();
                } else if (index == 4) {
                    // Notice pages are created with param1 set to false in their arguments.
                    Fragment f = new NoticeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param1", false);
                    f.setArguments(bundle);
                    return f;
                } else if (index == 5) {
                    return new SettingFragment();
                } else {
                    // Any index outside the page range gives null.
                    return null;
                }
            } else {
                if (index == 0) {
                    return new MapFragment();
                } else if (index == 1) {
                    RoadNameCatalog.instance.openGroup = "";
                    return CameraListFragment.newInstance(true);
                } else if (index == 2) {
                    return new UpdateFragment();
                } else if (index == 3) {
                    Fragment f = new NoticeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param1", false);
                    f.setArguments(bundle);
                    return f;
                } else if (index == 4) {
                    return new SettingFragment();
                } else {
                    return null;
                }
            }
        }
    };

    //region Lifecycle

    /**
     * Initializes this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // The StartupManager is created only when none exists, so recreating the activity reuses
        // the existing instance.
        StartupHelper.init(this);
        if (StartupManager.instance == null) {
            StartupManager.instance = new StartupManager(this);
        }

        // These flags are read from the "config" preferences file and default to false when unset.
        RoadNameCatalog.instance.showSpeed = AppUtils.getBooleanPref(this, "speed_enable", false, "config");
        RoadNameCatalog.instance.speedNorthbound = AppUtils.getBooleanPref(this, "speed_north", false, "config");
        RoadNameCatalog.instance.speedWestbound = AppUtils.getBooleanPref(this, "speed_west", false, "config");

        if (MarkerIconFactory.instance == null) {
            MarkerIconFactory.instance = new MarkerIconFactory();
            // The application context is stored instead of the activity, so the long-lived factory
            // does not hold on to a destroyed activity.
            MarkerIconFactory.instance.context = getApplicationContext();
        }

        //region NavDrawerController

        NavDrawerController controller = NavDrawerController.instance;
        // This must be set first, because later steps read the activity back through
        // NavDrawerController.instance.
        controller.activity = this;
        // The layout has to be set before any findViewById call, or those lookups return null.
        setContentView(app.kit.drawer.R.layout.activity_drawer);
        Toolbar toolbar = findViewById(app.kit.drawer.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        int drawerLayoutId = app.kit.drawer.R.id.drawer_layout;
        int appName = app.kit.drawer.R.string.app_name;
        controller.drawerLayout = findViewById(drawerLayoutId);
        // The same string is given as both the open and the close description of the drawer
        // toggle.
        controller.drawerToggle = new ActionBarDrawerToggle(this, controller.drawerLayout, toolbar, appName, appName);
        controller.drawerLayout.addDrawerListener(controller.drawerToggle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The controller is notified of back-stack changes and of toolbar navigation clicks
        // through these two listeners.
        fragmentManager.addOnBackStackChangedListener(new DrawerBackStackListener(controller));
        toolbar.setNavigationOnClickListener(new NavButtonClickListener(controller));
        controller.navigationView = findViewById(app.kit.drawer.R.id.nav_view);
        controller.navigationView.setNavigationItemSelectedListener(controller.navigationItemSelectedListener);
        // bannerManager must exist before the ad networks are added to it further down.
        controller.bannerManager = new BannerManager(controller.activity, app.kit.drawer.R.id.adView);
        controller.webView = null;
        NavDrawerController.instance.showExitDialog = false;
        NavDrawerController.instance.setStatusBarColor(RoadNameCatalog.routeColorStrong);

        String title = res.getString(R.string.app_name);
        if (NavDrawerController.instance.activity.getSupportActionBar() != null) {
            NavDrawerController.instance.activity.getSupportActionBar().setTitle(title);
        }
        int titleBackgroundColor = RoadNameCatalog.routeColorStrong;
        if (NavDrawerController.instance.activity.getSupportActionBar() != null) {
            NavDrawerController.instance.activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(titleBackgroundColor));
        }

        if (RoadNameCatalog.isTaiwanLocale()) {
            // The order of these items defines the drawer indices that pageFactory resolves, so
            // the two must change together.
            NavDrawerController.instance.setMenuItems(
                    res.getString(R.string.map_mode),
                    res.getString(R.string.list_mode),
                    res.getString(R.string.favorite_mode),
                    res.getString(R.string.update_mode),
                    res.getString(R.string.notice_mode),
                    res.getString(R.string.setting_mode));
        } else {
            NavDrawerController.instance.setMenuItems(
                    res.getString(R.string.map_mode),
                    res.getString(R.string.favorite_mode),
                    res.getString(R.string.update_mode),
                    res.getString(R.string.notice_mode),
                    res.getString(R.string.setting_mode));
        }

        NavDrawerController.instance.setHeaderBackgroundColor("#FFFFFF");
        NavDrawerController.instance.setItemTextColor("#000000");

        NavDrawerController.instance.bannerManager.addGoogleAd(null);
        NavDrawerController.instance.bannerManager.addFacebookAd("YOUR_FACEBOOK_PLACEMENT_ID");
        NavDrawerController.instance.bannerManager.addMopubAd("YOUR_MOPUB_AD_UNIT_ID");

        NavDrawerController.instance.progressBarColor = RoadNameCatalog.routeColorStrong;

        // When launch_in_favorite is set, navigation opens on the favorites page. Otherwise it
        // opens on the page stored under "page" in NavigationDrawerLib preferences, which falls
        // back to 0, the map.
        boolean launchInFavorite = AppUtils.getBooleanPref(this, "launch_in_favorite", false, "config");
        if (launchInFavorite) {
            // Page index of the favorite list, which depends on the menu layout
            int index = RoadNameCatalog.isTaiwanLocale() ? 2 : 1;
            NavDrawerController.instance.initNavigation(index, true, "com.sy.twcctv", pageFactory);
        } else {
            controller.initNavigation(controller.activity.getSharedPreferences("NavigationDrawerLib", Context.MODE_PRIVATE).getInt("page", 0), true, "com.sy.twcctv", pageFactory);
        }

        //endregion

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Because the unit is COMPLEX_UNIT_PX, applyDimension returns 240 unchanged, so
        // imageHeight is 240 pixels on every screen.
        RoadNameCatalog.instance.imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 240, displayMetrics);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The pixel width is converted to dp by dividing by density; for example, 1080 px at
        // density 3.0 gives 360.
        RoadNameCatalog.instance.screenWidthDp = (int) (displayMetrics.widthPixels / getResources().getDisplayMetrics().density);

        // This test compares the ISO-3 country code with "TWN", which is separate from the
        // RoadNameCatalog.isTaiwanLocale check that the pages use.
        boolean isTaiwan = Locale.getDefault().getISO3Country().equals("TWN");
        SheetRegistry.register(SheetRegistry.Sheet.SHEET_TWCCTV, new LocalizedSheetHandler(isTaiwan, this));
        // Two handlers are registered for the same sheet. The second forwards its enable flag,
        // close delay and URL to the controller's loadWebPage.
        SheetRegistry.register(SheetRegistry.Sheet.SHEET_TWCCTV, new CallbackSheetHandler(isTaiwan, this, new SheetCallback() {

            @Override
            public void onResult(boolean enable, int closeDelay, String url) {
                NavDrawerController.instance.loadWebPage(enable, closeDelay, url);
            }
        }));
        // The default handler is placed at position 0 of the registry instead of being appended
        // after the sheet handlers.
        SheetRegistry.registerAt(0, new DefaultSheetHandler());
    }

    /**
     * Lets the drawer controller handle the back key.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so whether the activity closes is left entirely to the controller.
        NavDrawerController.instance.handleBackPress();
    }

    /**
     * Called after onStart() when the activity is being re-initialized from a previously saved
     * state, given here in savedInstanceState. Most implementations will simply use onCreate(Bundle)
     * to restore their state, but it is sometimes convenient to do it here after all of the
     * initialization has been done or to allow subclasses to decide whether to use your default.
     *
     * @param savedInstanceState The bundle that has data to be restored.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced after onPostCreate so that its indicator matches the drawer state
        // restored from savedInstanceState.
        NavDrawerController.instance.drawerToggle.syncState();
    }
    //endregion

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each non-null fragment attached to the fragment manager receives the same request code
        // and results, and each fragment must ignore codes it did not request.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}
