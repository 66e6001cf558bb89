/*
 * Hosts two child fragments: a SupportMapFragment that draws the map, and a headless
 * app.map.MapFragment helper that receives the map through getMapAsync and reports back to this
 * class through CameraCallback. onMapInitialized builds the shared marker icons once.
 * onMarkersReset fills the helper's marker store from the device database. getMarkerIcon chooses
 * each marker's look from its row, and onMarkerSelected opens the player. Each camera move is
 * saved to SharedPreferences and read back on the next onViewCreated.
 */
package app.kit.cctv.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.cctv.CctvItem;
import app.device.db.DatabaseManager;
import app.map.MarkerData;
import app.map.MarkerItem;
import app.map.MarkerRenderer;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import app.splash.ui.RoadNameCatalog;
import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.sy.twcctv.R;

import java.util.HashMap;

/**
 * The Map page: every visible stored camera is a marker of app.map.MapFragment, which gets the
 * ready map from the map view; a tap on a marker or its info window plays that camera.
 */
public class MapFragment extends Fragment implements CameraCallback {

    /** prefs file and keys of the last camera position */
    public static final String PREFS = "map";

    /** parser numbers of the water-agency and scenic-area sources */
    public static final int PARSER_WRA = 17;
    public static final int PARSER_NSA = 19;

    /**
     * Found again by its tag when the page is recreated; created only when it or the map view is
     * missing.
     */
    public app.map.MapFragment mapHelper;
    /**
     * The marker last tapped. getMarkerIcon compares against it with ==, so only that exact object
     * gets the selected icon.
     */
    public MarkerData selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Child fragments outlive a recreation of this page, so they are looked up first; both
        // must be found to be reused.
        FragmentManager fm = getChildFragmentManager();
        mapHelper = (app.map.MapFragment) fm.findFragmentByTag("map_helper");
        SupportMapFragment mapView = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        // If either is missing, both are made new and added in one transaction: the helper without
        // a view under its tag, the map view into the container.
        if (mapHelper == null || mapView == null) {
            mapHelper = new app.map.MapFragment();
            mapView = SupportMapFragment.newInstance();
            fm.beginTransaction().add(mapHelper, "map_helper").replace(R.id.map_container, mapView).commit();
        }
        // The listener and settings are applied every time, including to a found helper, because a
        // recreated page is a new listener object.
        mapHelper.setListener(this);
        mapHelper.setInfoWindowLayout(R.layout.map_info_window, R.id.map_info_title, R.id.map_info_snippet);
        mapHelper.setClusterEnabled(true);
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Latitude and longitude are kept as strings, since SharedPreferences has no double type.
        // Zoom is a float with 15 as the fallback.
        if (prefs.contains("latitude")) {
            mapHelper.setInitialCamera(Double.parseDouble(prefs.getString("latitude", "")),
                    Double.parseDouble(prefs.getString("longitude", "")), prefs.getFloat("zoom", 15));
        }
        // The map is requested last, after the helper is fully set up.
        mapView.getMapAsync(mapHelper);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // mapHelper is null until onViewCreated has run.
        if (mapHelper != null) mapHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMapInitialized(GoogleMap map, ClusterManager<MarkerItem> clusterManager, MarkerRenderer renderer) {
        MarkerIconFactory icons = MarkerIconFactory.instance;
        // The icons live on the shared MarkerIconFactory instance. defaultMarker is assigned
        // first, so a non-null value means this block has already run.
        if (icons.defaultMarker != null) return;
        icons.defaultMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        icons.selectedMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        icons.highlightMarker = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
        // Plain and colored variants of the water-agency and scenic-area icons. getMarkerIcon
        // picks the colored ones, which use the strong route color, for favorites.
        icons.createWraMarker(false, 0);
        icons.createWraMarker(true, RoadNameCatalog.routeColorStrong);
        icons.createNsaMarker(false, 0);
        icons.createNsaMarker(true, RoadNameCatalog.routeColorStrong);
    }

    /** Loads the visible cameras into the store once, then hands every position not yet shown to the map. */
    @Override
    public void onMarkersReset() {
        // The store is filled only while it is empty, so later resets reuse the loaded markers
        // without querying the database again.
        if (mapHelper.markerStore.markers.isEmpty()) {
            for (HashMap<String, String> row : DatabaseManager.getInstance(getActivity()).getDeviceDb().queryDevices("", false)) {
                // Hidden cameras, whose visible value is "0", get no marker at all, unlike the
                // list page, where they stay greyed.
                if ("0".equals(row.get("visible"))) continue;
                // A missing or malformed lat or lon throws here and stops the loop.
                double lat = Double.parseDouble(row.get("lat"));
                double lng = Double.parseDouble(row.get("lon"));
                // The whole row is kept as the marker's tag, so selection and icon choice can
                // later read parser, favorite and the keys CctvItem needs.
                mapHelper.addMarker(lat, lng, row.get("name"), row);
                mapHelper.findMarker(lat, lng).snippet = row.get("city");
            }
        }
        // Only positions the store reports as visible go to the cluster manager. cluster then
        // redraws once for the whole batch.
        for (LatLng latLng : mapHelper.markerStore.getVisibleLatLngs()) {
            mapHelper.addItem(mapHelper.findMarker(latLng));
        }
        mapHelper.clusterManager.cluster();
    }

    /** Marks the camera as the selected one and plays it. */
    @Override
    public void onMarkerSelected(MarkerRenderer renderer, LatLng latLng) {
        // The previous selection is kept so that its icon can be redrawn after selected moves on.
        MarkerData previous = selected;
        selected = mapHelper.findMarker(latLng);
        // Returns when no marker is found at the tapped position.
        if (selected == null) return;
        // The old marker is redrawn first, then the new one, which getMarkerIcon now matches as
        // selected.
        if (previous != null) mapHelper.updateMarkerIcon(previous);
        mapHelper.updateMarkerIcon(selected);
        @SuppressWarnings("unchecked")
        HashMap<String, String> row = (HashMap<String, String>) selected.tag;
        NavDrawerController.instance.replaceFragment(PlayerFragment.newInstance(new CctvItem(row)));
    }

    @Override
    public BitmapDescriptor getMarkerIcon(MarkerItem item, MarkerData markerData) {
        MarkerIconFactory icons = MarkerIconFactory.instance;
        // Being selected wins over every other state.
        if (markerData == selected) return icons.selectedMarker;
        @SuppressWarnings("unchecked")
        HashMap<String, String> row = (HashMap<String, String>) markerData.tag;
        boolean favorite = "1".equals(row.get("favorite"));
        // For example, a favorite row with parser 17 gets the colored water-agency icon, and a
        // non-favorite with any other unlisted parser gets the red default.
        int parser = Integer.parseInt(row.get("parser"));
        if (parser == PARSER_WRA) return favorite ? icons.wraMarkerColored : icons.wraMarker;
        if (parser == PARSER_NSA) return favorite ? icons.nsaMarkerColored : icons.nsaMarker;
        return favorite ? icons.highlightMarker : icons.defaultMarker;
    }

    /** Keeps the position so that the next start opens there. */
    @Override
    public void onCameraChanged(double latitude, double longitude, float zoom) {
        // Camera moves can arrive while the page has no activity, and then there are no
        // preferences to write.
        if (getActivity() == null) return;
        // apply writes to disk in the background, so frequent camera moves do not block the main
        // thread.
        getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude))
                .putFloat("zoom", zoom)
                .apply();
    }
}
