/*
 * Extends MapFragment.MapListener with the hooks of the page that hosts the map: map and
 * clustering set up, markers reset, a marker selected, a marker's icon chosen, and camera moves
 * reported.
 */
package app.splash.ui.screen;

import app.map.MapFragment;
import app.map.MarkerData;
import app.map.MarkerItem;
import app.map.MarkerRenderer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

/**
 * The listener that app.map.MapFragment calls: the page that hosts the map.
 */
public interface CameraCallback extends MapFragment.MapListener {
    void onMapInitialized(GoogleMap map, ClusterManager<MarkerItem> clusterManager, MarkerRenderer renderer);

    void onMarkersReset();

    void onMarkerSelected(MarkerRenderer renderer, LatLng latLng);

    /**
     * Returns the icon for one clustered item, given its marker data.
     */
    BitmapDescriptor getMarkerIcon(MarkerItem item, MarkerData markerData);

    void onCameraChanged(double latitude, double longitude, float zoom);
}
