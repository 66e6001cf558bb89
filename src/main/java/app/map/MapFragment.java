/*
 * Wraps a Google map with a marker cluster manager, keeping marker data in a MarkerStore keyed by
 * position and map options in the shared MapSettings singleton. Callers store data with addMarker,
 * then addItem hands it to the cluster manager, whose MarkerRenderer draws it. Cluster and item
 * clicks go through the listeners below to the listener, which is cast to CameraCallback wherever
 * it is used. Values stored before onMapReady decide the first camera position, and a background
 * LocationLookupTask runs instead when the stored latitude or longitude is still -1.
 */
package app.map;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Hosts the map and its cluster manager. Setup happens in onMapReady, so most members need that call
 * to have run first; before it, map, clusterManager and renderer are null.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback
{
    /**
     * Has no members of its own; every use casts it to CameraCallback, so a listener that does not
     * implement CameraCallback throws ClassCastException at the first cast.
     */
    public interface MapListener
    {
    }

    public GoogleMap map = null;
    public GoogleMap.InfoWindowAdapter infoWindowAdapter = null;
    public ClusterManager<MarkerItem> clusterManager = null;
    public MarkerRenderer renderer = null;
    /**
     * Created with the fragment, so addMarker works before onMapReady, but onMapReady clears the
     * store and drops anything added earlier.
     */
    public MarkerStore markerStore = new MarkerStore();
    public MapListener listener = null;

    public MarkerRenderer getRenderer() {
        return renderer;
    }

    public LatLngBounds getBounds() {
        // Before onMapReady this returns a zero-size box at (0,0) rather than null.
        if(map == null) return new LatLngBounds(new LatLng(0,0),new LatLng(0,0));
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * Needs onMapReady to have run, since clusterManager is dereferenced right away.
     */
    public void clear()
    {
        clusterManager.clearItems();
        // put on an existing key is not a structural change, so it is allowed during this
        // iteration; it marks every stored position visible again, undoing addItem's
        // setVisible(false).
        for(Map.Entry<LatLng, Boolean> entry : markerStore.markerVisibility.entrySet())
        {
            markerStore.markerVisibility.put(entry.getKey(), true);
        }
        // Unlinking the items lets a later addItem build a fresh MarkerItem for the same data.
        for(LatLng latLng : markerStore.markers.keySet())
        {
            MarkerData markerData = markerStore.markers.get(latLng);
            if(markerData != null) markerData.item = null;
        }
        if(listener != null)((CameraCallback)listener).onMarkersReset();
        // Re-clustering makes the emptied item list show on the map.
        clusterManager.cluster();

    }

    /**
     * Only stores the values. The camera uses them when onMapReady runs; after that, use updateCamera
     * to move the map.
     */
    public void setInitialCamera(double lat,double lng,float zoom) {
        MapSettings.instance.latitude = lat;
        MapSettings.instance.longitude = lng;
        MapSettings.instance.zoom = zoom;
    }
    /**
     * Keeps the stored zoom, which is 15 unless changed.
     */
    public void setInitialPosition(double lat,double lng) {
        setInitialCamera(lat,lng,MapSettings.instance.zoom);
    }
    /**
     * Returns false when the item has no rendered marker. When the info window already shows, it is
     * not opened again.
     */
    public boolean showInfoWindow(MarkerItem mi)
    {
        Marker marker = getMarker(mi);
        if(marker == null) return false;
        if(marker.isInfoWindowShown()) return true;
        marker.showInfoWindow();
        // Reports whether the window actually opened rather than assuming it did.
        return marker.isInfoWindowShown();
    }
    public void setClusterEnabled(boolean enable)
    {
        // Read by MarkerRenderer.shouldRenderAsCluster on each clustering pass, so it takes effect
        // at the next pass.
        MapSettings.instance.clusterEnabled = enable;
    }
    public void setMarkersVisible(boolean visible)
    {
        MapSettings.instance.markersVisible = visible;
    }
    public void setLocationEnabled(boolean enable)
    {
        // In the shown code this is read only once, in onMapReady, so changing it later has no
        // effect on the current map.
        MapSettings.instance.locationEnabled = enable;
    }
    /**
     * Returns false whenever getContext() is null.
     */
    public boolean hasPermission(String p) {
        if(getContext() == null) return false;
        return ContextCompat.checkSelfPermission(getContext(),p) == PackageManager.PERMISSION_GRANTED;
    }
    public void setInfoWindowLayout(int layout,int titleId,int snippetId)
    {
        // MarkerInfoWindowAdapter reads these ids for every info window it builds; all three
        // default to -1.
        MapSettings.instance.infoWindowLayoutId = layout;
        MapSettings.instance.titleViewId = titleId;
        MapSettings.instance.snippetViewId = snippetId;
    }
    /**
     * Only refreshes the item's icon; nothing is taken off the map. Returns false only before
     * onMapReady has created the renderer. A null item still returns true.
     */
    public boolean updateMarkerIcon(MarkerItem mi)
    {
        MarkerRenderer renderer = getRenderer();
        if(renderer == null) return false;
        renderer.updateMarkerIcon(mi);
        return true;
    }
    public boolean showInfoWindow(MarkerData markerData)
    {
        // markerData must be non-null; a null item gives false here.
        return showInfoWindow(markerData.item);
    }

    public boolean updateMarkerIcon(MarkerData markerData)
    {
        // markerData must be non-null; a null item still gives true.
        return updateMarkerIcon(markerData.item);
    }

    public void setListener(MapListener l)
    {
        listener = l;
    }
    @Override
    public void onMapReady(GoogleMap map)
    {
        this.map = map;
        this.map.clear();
        // Order matters: the renderer needs the cluster manager, and setRenderer needs the
        // renderer.
        clusterManager = new ClusterManager<MarkerItem>(getActivity(),map);
        renderer = new MarkerRenderer(getActivity(),map,clusterManager,listener);
        clusterManager.setRenderer(renderer);
        // Register the cluster click listeners with the manager and its renderer.
        clusterManager.setOnClusterClickListener(clusterClickListener);
        clusterManager.setOnClusterItemClickListener(clusterItemClickListener);
        clusterManager.setOnClusterItemInfoWindowClickListener(clusterItemInfoWindowListener);
        // The map's marker and info window clicks go to the cluster manager, which hands them to
        // the three listeners set above.
        this.map.setOnCameraIdleListener(new CameraIdleHandler(this));
        this.map.setOnCameraMoveStartedListener(new CameraMoveHandler(this));
        this.map.setOnMarkerClickListener(clusterManager);
        this.map.setOnInfoWindowClickListener(clusterManager);
        try {
            // Without either location permission, both are requested under code 100 and setup
            // goes on without the my-location layer; onRequestPermissionsResult turns it on.
            if (!hasPermission(permission.ACCESS_FINE_LOCATION) && !hasPermission(permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission.ACCESS_FINE_LOCATION}, 100);
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission.ACCESS_COARSE_LOCATION}, 100);
            }
            // Without a granted permission this throws SecurityException, which is caught below so
            // the rest of onMapReady still runs.
            this.map.setMyLocationEnabled(true);
        }
        catch(Exception e) {
        }

        this.map.setTrafficEnabled(MapSettings.instance.locationEnabled);

        // The adapter is kept across calls; the cluster click listener sets the map's adapter to
        // null and the item click listener puts this one back.
        if(infoWindowAdapter == null) infoWindowAdapter = new MarkerInfoWindowAdapter(getActivity());
        this.map.setInfoWindowAdapter(infoWindowAdapter);

        markerStore.clear();

        // The listener is called only after map, clusterManager and renderer are all set up.
        if(listener != null) {((CameraCallback)listener).onMapInitialized(map,clusterManager,renderer); ((CameraCallback)listener).onMarkersReset();}

        UiSettings ui = this.map.getUiSettings();
        ui.setZoomControlsEnabled(true);
        ui.setZoomGesturesEnabled(true);
        ui.setScrollGesturesEnabled(true);
        ui.setCompassEnabled(true);
        ui.setRotateGesturesEnabled(true);
        ui.setTiltGesturesEnabled(true);


        // -1 is the MapSettings default. For example, setInitialPosition(48.1, 11.5) before
        // onMapReady moves the camera there at zoom 15 without animation.
        if(MapSettings.instance.latitude != -1 && MapSettings.instance.longitude != -1)
        {
            updateCamera(MapSettings.instance.latitude,MapSettings.instance.longitude,MapSettings.instance.zoom,false);
        }
        else
        {
            Thread locationLookupThread = new Thread(new LocationLookupTask(this));
            locationLookupThread.start();
        }
        if(listener != null)
        {
            // Only checks the listener type.
            CameraCallback callback = (CameraCallback)listener;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] p,int[] result) {
        // Code 100 covers both requests made in onMapReady. Only result[0] is checked, and work goes
        // on once either permission is held.
        if(requestCode == 100)
        {
            if(result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED){
                if(!hasPermission(permission.ACCESS_FINE_LOCATION) && !hasPermission(permission.ACCESS_COARSE_LOCATION)) return;
                map.setMyLocationEnabled(true);
                // Unlike onMapReady, this starts the lookup even when a camera position is stored.
                Thread locationLookupThread = new Thread(new LocationLookupTask(this));
                locationLookupThread.start();
            }

        }
    }
    /**
     * Does nothing before onMapReady has set the map. animate selects animateCamera instead of
     * moveCamera.
     */
    public void updateCamera(double lat,double lng,Float zoom,boolean animate)
    {
        // zoom is boxed, so a null value fails when unboxed for newLatLngZoom.
        LatLng cp = new LatLng(lat,lng);
        if(map == null) return;
        if(animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(cp, zoom));
        }
        else map.moveCamera(CameraUpdateFactory.newLatLngZoom(cp,zoom));
    }

    public MarkerData findMarker(LatLng latLng)
    {
        // Lookup needs an exact coordinate match, since LatLng equality compares the raw doubles;
        // 48.1 and 48.1000001 are different keys.
        return markerStore.getMarker(latLng);

    }
    public MarkerData findMarker(double lat,double lng)
    {
        return findMarker(new LatLng(lat,lng));
    }
    public void addMarker(double lat,double lng,String title,Object tag)
    {
        // Only stores the data; nothing is drawn until addItem. A position already stored is
        // logged and ignored.
        markerStore.addMarker(lat,lng,title,tag);
    }

    public MarkerItem addItem(MarkerData markerData)
    {
        // Returns null before onMapReady. The stored entry at the same position decides reuse: if
        // it already has an item, that item is returned and nothing is added.
        if(map == null) return null;
        MarkerData m = markerStore.getMarker(markerData.getLatLng());
        MarkerItem mi = (m == null) ? null : m.item;

        if(mi == null) {
            mi = new MarkerItem(markerData);
            // The link is written to the passed object, so reuse is found on later calls only when
            // this object is the one held in the store.
            markerData.item = mi;
            clusterManager.addItem(markerData.item);
            // Has no effect when the position was never stored through addMarker.
            markerStore.setVisible(markerData.getLatLng(), false);
        }
        return mi;
    }
    /**
     * Draws straight onto the map, outside the cluster manager and the store, so clear() and
     * clustering do not touch this marker; needs onMapReady to have set the map.
     */
    public Marker createMarker(double lat,double lng,String title,String snippet,int iconResId)
    {

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconResId);
        LatLng latLng = new LatLng(lat,lng);
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        mo.title(title);
        mo.snippet(snippet);
        mo.icon(icon);
        return map.addMarker(mo);
    }


    public Marker getMarker(MarkerItem markerItem){
        if(markerItem == null) return null;
        // Needs onMapReady for the renderer; returns null when the item is not drawn as its own
        // marker, for example while it sits inside a cluster.
        return getRenderer().getMarker(markerItem);
    }

    /**
     * r is dropped when getActivity() returns null. Otherwise it is queued on that context's main looper.
     */
    public static void postOnMainThread(final MapFragment mf, final Runnable r)
    {
        Context context = mf.getActivity();
        if(context == null) return;
        WeakReference<Context> weakActivity = new WeakReference<>(mf.getActivity());
        if(weakActivity.get() == null) return;
        Context activityContext = weakActivity.get();
        // A handler on the main looper runs r later on the UI thread whatever thread calls this.
        android.os.Handler mainHandler = new android.os.Handler(activityContext.getMainLooper());
        mainHandler.post(r);
    }

    public ClusterManager.OnClusterClickListener<MarkerItem> clusterClickListener = new ClusterManager.OnClusterClickListener<MarkerItem>() {

        @Override
        public boolean onClusterClick(Cluster<MarkerItem> cluster)
        {
            // Raises the stored zoom by at least one whole level: 4 becomes 6, and 12.7 becomes 13
            // because the cast drops the fraction of 13.7.
            if(MapSettings.instance.zoom < 6) MapSettings.instance.zoom = 6;
            else MapSettings.instance.zoom = (int)(MapSettings.instance.zoom + 1);

            // Cleared while a cluster is expanded; the next item click restores infoWindowAdapter.
            map.setInfoWindowAdapter(null);


            updateCamera(
                    cluster.getPosition().latitude
                    ,cluster.getPosition().longitude
                    ,MapSettings.instance.zoom
                    ,false
                    );
            // false leaves the click unconsumed, so the map's default marker-click handling also
            // runs.
            return false;
        }
    };
    public ClusterManager.OnClusterItemClickListener<MarkerItem> clusterItemClickListener = new ClusterManager.OnClusterItemClickListener<MarkerItem>() {
        @Override
        public boolean onClusterItemClick(MarkerItem item)
        {
            // position was fixed when the item was built, so it matches the store key used by
            // addItem.
            LatLng latLng = item.position;
            findMarker(latLng);
            if(listener != null)
            {
                ((CameraCallback)listener).onMarkerSelected(renderer,latLng);

            }
            // Restores the adapter that the cluster click listener cleared.
            map.setInfoWindowAdapter(infoWindowAdapter);
            return false;
        }
    };
    public ClusterManager.OnClusterItemInfoWindowClickListener<MarkerItem> clusterItemInfoWindowListener = new ClusterManager.OnClusterItemInfoWindowClickListener<MarkerItem>()
    {
        @Override
        public void onClusterItemInfoWindowClick(MarkerItem item)
        {
            LatLng latLng = item.position;
            findMarker(latLng);
            if(listener != null) ((CameraCallback)listener).onMarkerSelected(renderer,latLng);
        }
    };


}
