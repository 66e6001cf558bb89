/*
 * Robolectric tests of the Map page's MapFragment and its mapHelper. They check which stored
 * cameras become markers and with which icons, how clustering follows zoom, that the camera
 * position is kept across starts, how clearing rebuilds markers, and that the map centres on a
 * location. cameras() writes five cameras, marks one as a favorite and one as hidden, then resets
 * the singletons again. That way each test's start() reads everything back from the database and
 * preferences, as a new process would. Markers are observed through the map view's child
 * ImageViews, whose content descriptions are the titles, and through the marker store that maps
 * each position to its MarkerData.
 */
package app.kit.cctv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.db.DatabaseManager;
import app.device.db.DeviceDatabase;
import app.kit.startup.StartupManager;
import app.map.MapSettings;
import app.map.MarkerData;
import app.marker.icons.MarkerIconFactory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sy.tool.ParserBase;
import com.sy.twcctv.MainActivity;
import com.sy.twcctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The Map page (drawer page 0) over app.map.MapFragment, on a Device database with a few cameras. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void cameras() {
        // The first reset lets getInstance build a DatabaseManager for the writes; the second
        // reset, after the writes, drops it so the activity opens its own.
        freshProcess();
        DeviceDatabase db = DatabaseManager.getInstance(context).getDeviceDb();
        db.beginTransaction();
        save(db, "台北市", 0, "plain", 25.0478, 121.5170);
        save(db, "台北市", 0, "favorite", 25.0530, 121.5200);
        save(db, "水利署", 17, "water", 25.0400, 121.5100);
        save(db, "國家風景區", 19, "scenic", 25.0450, 121.5250);
        save(db, "台北市", 0, "hidden", 25.0500, 121.5000);
        db.commitAndClose();
        // An id is latitude and longitude with six decimals joined by an underscore, so these mark
        // favorite as a favorite and hidden as not visible.
        DatabaseManager.instance.setFavorite("25.053000_121.520000", "1");
        DatabaseManager.instance.setVisible("25.050000_121.500000", "0");
        freshProcess();
    }

    /** What a new process starts with; the files (database, prefs) stay. */
    private static void freshProcess() {
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
        MapSettings s = MapSettings.instance;
        // MapSettings is a shared instance, so its fields go back to fixed values here; a position
        // or flag set by one test would otherwise carry into the next.
        s.latitude = -1;
        s.longitude = -1;
        s.zoom = 15;
        s.clusterEnabled = false;
        s.locationEnabled = false;
        s.markersVisible = true;
    }

    private static void save(DeviceDatabase db, String city, int parser, String name, double lat, double lng) {
        ParserBase base = new ParserBase();
        base.assign(parser, name, lat, lng, "http://cam/" + name, 0);
        db.saveBase(city, base, 7);
    }

    private void storeCamera(double lat, double lng, float zoom) {
        // Writes the position the fragment reads at start: coordinates as strings and zoom as a
        // float; commit writes synchronously, so start() sees the values.
        context.getSharedPreferences(MapFragment.PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(lat)).putString("longitude", String.valueOf(lng))
                .putFloat("zoom", zoom).commit();
    }

    private MapFragment start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
    }

    private static GoogleMap map(MapFragment page) {
        return page.mapHelper.map;
    }

    private static ViewGroup mapView(MapFragment page) {
        return (ViewGroup) page.getChildFragmentManager().findFragmentById(R.id.map_container).getView();
    }

    /** The titles of the markers the map view shows (its image views' content descriptions), sorted. */
    private static List<String> markers(MapFragment page) {
        List<String> titles = new ArrayList<>();
        ViewGroup mapView = mapView(page);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View v = mapView.getChildAt(i);
            // Only ImageViews count as markers; the info window is a ViewGroup and is skipped.
            if (v instanceof ImageView) titles.add(String.valueOf(v.getContentDescription()));
        }
        Collections.sort(titles);
        return titles;
    }

    /** The marker the app's renderer made for the stored camera with this title. */
    private static Marker marker(MapFragment page, String title) {
        for (MarkerData d : page.mapHelper.markerStore.markers.values()) {
            // The store keeps MarkerData by position, so the Marker itself is fetched from the
            // helper through the stored item.
            if (title.equals(d.title)) return page.mapHelper.getMarker(d.item);
        }
        throw new AssertionError(title + " not stored");
    }

    /** The map view's child that shows a marker (content description = title), or the info window. */
    private static View shown(MapFragment page, String title) {
        ViewGroup mapView = mapView(page);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View v = mapView.getChildAt(i);
            // A null title picks the first ViewGroup child, which is the info window.
            if (title == null ? v instanceof ViewGroup : title.equals(String.valueOf(v.getContentDescription()))) return v;
        }
        throw new AssertionError(title + " not on the map");
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void visibleCamerasAreMarkersAndATapPlaysOne() {
        storeCamera(25.045, 121.515, 15);
        MapFragment page = start();

        // The stored position becomes the camera target, and the hidden camera has no marker, so
        // four of the five cameras show.
        assertEquals(new LatLng(25.045, 121.515), map(page).getCameraPosition().target);
        assertEquals("[favorite, plain, scenic, water]", markers(page).toString());
        MarkerIconFactory icons = MarkerIconFactory.instance;
        // Icons follow state and type: plain gets defaultMarker, the favorite gets
        // highlightMarker, type 17 gets wraMarker and type 19 gets nsaMarker; the snippet is the
        // city.
        assertSame(icons.defaultMarker, marker(page, "plain").getIcon());
        assertSame(icons.highlightMarker, marker(page, "favorite").getIcon());
        assertSame(icons.wraMarker, marker(page, "water").getIcon());
        assertSame(icons.nsaMarker, marker(page, "scenic").getIcon());
        assertEquals(R.mipmap.marker_wra, shadowOf(((ImageView) shown(page, "water")).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.marker_nsa, shadowOf(((ImageView) shown(page, "scenic")).getDrawable()).getCreatedFromResId());
        assertEquals("水利署", marker(page, "water").getSnippet());

        // A marker tap opens the info window with title and city, switches the marker to
        // selectedMarker and puts a PlayerFragment for that camera into nav_host_fragment.
        tap(shown(page, "water"));

        ViewGroup window = (ViewGroup) shown(page, null);
        assertEquals("water", ((TextView) window.findViewById(R.id.map_info_title)).getText().toString());
        assertEquals("水利署", ((TextView) window.findViewById(R.id.map_info_snippet)).getText().toString());
        assertSame(icons.selectedMarker, marker(page, "water").getIcon());
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
        assertEquals("water", player.item.name);
        assertEquals(17, player.item.type);
    }

    @Test
    public void clusterTapZoomsInUntilTheCamerasShow() {
        storeCamera(25.045, 121.515, 3);
        MapFragment page = start();
        // At zoom 3 all four cameras fall into one cluster, shown as a single marker without a
        // title.
        assertEquals("[null]", markers(page).toString());

        // Below zoom 6 a tap jumps to 6.
        tap(shown(page, "null"));
        assertEquals(6f, map(page).getCameraPosition().zoom, 0);
        assertEquals("[null]", markers(page).toString());

        // Otherwise one level up, truncated: 12.2 -> 13, where clustering stops (12.5).
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.045, 121.515), 12.2f));
        shadowOf(getMainLooper()).idle();
        assertEquals("[null]", markers(page).toString());
        tap(shown(page, "null"));
        assertEquals(13f, map(page).getCameraPosition().zoom, 0);
        assertEquals("[favorite, plain, scenic, water]", markers(page).toString());

        // With clustering off, the same zoom that grouped them shows each camera.
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.045, 121.515), 10));
        // Turning clustering off redraws at the current zoom of 10 with one marker per camera.
        page.mapHelper.setClusterEnabled(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(4, markers(page).size());
    }

    @Test
    public void cameraIdleKeepsThePositionForTheNextStart() {
        storeCamera(25.045, 121.515, 15);
        MapFragment page = start();

        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.99, 120.2), 11));
        shadowOf(getMainLooper()).idle();
        // Each camera-idle event copies the new position into MapSettings.
        assertEquals(22.99, MapSettings.instance.latitude, 0);
        assertEquals(11f, MapSettings.instance.zoom, 0);

        // A position whose coordinates both floor to 0 is not kept.
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.5, 0.5), 4));
        shadowOf(getMainLooper()).idle();

        // After a fresh process the map starts at 22.99, 120.2 with zoom 11, so the earlier
        // position was stored and the (0.5, 0.5) one was not.
        freshProcess();
        page = start();
        assertEquals(new LatLng(22.99, 120.2), map(page).getCameraPosition().target);
        assertEquals(11f, map(page).getCameraPosition().zoom, 0);
    }

    @Test
    public void clearShowsEveryStoredCameraOnceAgain() {
        storeCamera(25.045, 121.515, 15);
        MapFragment page = start();
        HashMap<LatLng, Object> before = new HashMap<>();
        // Keeps each position's item object, so the checks after clear() can tell that new items
        // were built.
        page.mapHelper.markerStore.markers.forEach((k, v) -> before.put(k, v.item));

        // clear() rebuilds markers for every stored camera: the same four show, no position is
        // counted visible, and each item is new, linked back to its MarkerData and given a marker.
        page.mapHelper.clear();

        assertEquals(4, markers(page).size());
        assertTrue(page.mapHelper.markerStore.getVisibleLatLngs().isEmpty());
        page.mapHelper.markerStore.markers.forEach((k, v) -> {
            assertFalse(v.item == before.get(k));
            assertSame(v.item.markerData, v);
            assertTrue(page.mapHelper.getMarker(v.item) != null);
        });
        // findMarker returns null for the hidden camera's position.
        assertNull(page.mapHelper.findMarker(25.05, 121.5));
    }

    @Test
    public void approximateLocationCentresTheMapOnIt() throws InterruptedException {
        storeCamera(25.045, 121.515, 15);
        MapFragment page = start();

        // With coarse location granted, the network provider enabled with a last-known location,
        // and the permission result passed to the activity, the map moves to that location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.99);
        here.setLongitude(120.2);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        LatLng target = new LatLng(22.99, 120.2);
        // The move does not happen at once, so the test checks up to 100 times, sleeping 20 ms and
        // idling the looper each time.
        for (int i = 0; i < 100 && !target.equals(map(page).getCameraPosition().target); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(target, map(page).getCameraPosition().target);
    }
}
