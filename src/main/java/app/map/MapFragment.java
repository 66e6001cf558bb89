package app.map;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import c.c.b.b.h.h.s;
import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Hosts the map and its cluster manager. Setup happens in a(...), so most members need that call
 * to have run first; before it, map, clusterManager and renderer are null.
 */
public class MapFragment extends Fragment implements c.c.b.b.h.d_2
{
    public interface MapListener
    {
    }

    public c.c.b.b.h.b_2 map = null;
    public c.c.b.b.h.b_2.a_2 infoWindowAdapter = null;
    public c.c.f.a.e.c_2<MarkerItem> clusterManager = null;
    public MarkerRenderer renderer = null;
    public MarkerStore markerStore = new MarkerStore();
    public MapListener listener = null;

    public MarkerRenderer getRenderer() {
        return renderer;
    }

    public LatLngBounds getBounds() {
        c.c.b.b.h.b_2 map = this.map;
        // With no map yet this returns an empty bounds at (0,0), never null.
        if(map == null) return new LatLngBounds(new LatLng(0,0),new LatLng(0,0));
        return map.c().a().i;
    }

    /**
     * Needs a(...) to have run, since clusterManager is dereferenced right away.
     */
    public void clear()
    {
        // Remove all items from the cluster manager while its algorithm is locked.
        c.c.f.a.e.d.e_2<MarkerItem> algorithm = clusterManager.d;
        algorithm.c();
        try {
            algorithm.b.b();
        }
        finally {
            // d() sits in finally so the lock is released even if removal throws.
            algorithm.d();
        }
        // put() on a key already present is not a structural change, so this loop does not throw
        // ConcurrentModificationException. Every stored position is marked visible again.
        for(Map.Entry<LatLng, Boolean> entry : markerStore.markerVisibility.entrySet())
        {
            markerStore.markerVisibility.put(entry.getKey(), true);
        }
        // Clearing item makes the next addItem for this position build a fresh MarkerItem.
        for(LatLng latLng : markerStore.markers.keySet())
        {
            MarkerData markerData = markerStore.markers.get(latLng);
            if(markerData != null) markerData.item = null;
        }
        if(listener != null)((CameraCallback)listener).onMarkersReset();
        clusterManager.b();

    }

    /**
     * Only stores the values. The camera uses them when a(...) runs; after that, use updateCamera
     * to move the map.
     */
    public void setInitialCamera(double lat,double lng,float zoom) {
        MapSettings.instance.latitude = lat;
        MapSettings.instance.longitude = lng;
        MapSettings.instance.zoom = zoom;
    }
    public void moveCamera(double lat,double lng) {
        setInitialCamera(lat,lng,MapSettings.instance.zoom);
    }
    /**
     * Returns false when the item has no rendered marker. When d() already reports true, f() is
     * not called again.
     */
    public boolean showInfoWindow(MarkerItem mi)
    {
        c.c.b.b.h.i.b_2 marker = getMarker(mi);
        if(marker == null) return false;
        if(marker.d()) return true;
        marker.f();
        return marker.d();
    }
    public void setClusterEnabled(boolean enable)
    {
        MapSettings.instance.clusterEnabled = enable;
    }
    public void setMarkersVisible(boolean visible)
    {
        MapSettings.instance.markersVisible = visible;
    }
    public void setLocationEnabled(boolean enable)
    {
        MapSettings.instance.locationEnabled = enable;
    }
    /**
     * Returns false whenever n() is null.
     */
    public boolean hasPermission(String p) {
        if(n() == null) return false;
        return b.i.d.a_2.a(n(),p) == PackageManager.PERMISSION_GRANTED;
    }
    public void setInfoWindowLayout(int layout,int titleId,int snippetId)
    {
        MapSettings.instance.infoWindowLayoutId = layout;
        MapSettings.instance.titleViewId = titleId;
        MapSettings.instance.snippetViewId = snippetId;
    }
    /**
     * Only refreshes the item's icon; nothing is taken off the map. Returns false only before
     * a(...) has created the renderer. A null item still returns true.
     */
    public boolean removeItem(MarkerItem mi)
    {
        MarkerRenderer renderer = getRenderer();
        if(renderer == null) return false;
        renderer.updateMarkerIcon(mi);
        return true;
    }
    /**
     * After clear(), markerData.item is null, so this returns false.
     */
    public boolean showInfoWindow(MarkerData markerData)
    {
        return showInfoWindow(markerData.item);
    }

    public boolean removeItem(MarkerData markerData)
    {
        return removeItem(markerData.item);
    }

    public void setListener(MapListener l)
    {
        listener = l;
    }
    /**
     * The renderer takes the listener held at this moment, so setListener must come before this
     * call.
     */
    @Override
    public void a(c.c.b.b.h.b_2 map)
    {
        this.map = map;
        this.map.a();
        clusterManager = new c.c.f.a.e.c_2<MarkerItem>(g(),map);
        renderer = new MarkerRenderer(g(),map,clusterManager,listener);
        clusterManager.a(renderer);
        // Register the cluster click listeners with the manager and its renderer.
        clusterManager.l = clusterClickListener;
        c.c.f.a.e.e.b_2 clusterRenderer = (c.c.f.a.e.e.b_2) clusterManager.e;
        clusterRenderer.p = clusterClickListener;
        clusterRenderer.s = clusterManager.j = clusterItemClickListener;
        clusterRenderer.t = clusterManager.k = clusterItemInfoWindowListener;
        this.map.a(new CameraIdleHandler(this));
        this.map.a(new CameraMoveHandler(this));
        this.map.a((c.c.b.b.h.b_2.f_2)clusterManager);
        this.map.a((c.c.b.b.h.b_2.d_2)clusterManager);
        try {
            // Without either location permission, both are requested under code 100 and setup
            // stops here. The info window adapter, store reset, listener callbacks, UI settings
            // and camera are then skipped. onRequestPermissionsResult does not redo them.
            if (!hasPermission(permission.ACCESS_FINE_LOCATION) && !hasPermission(permission.ACCESS_COARSE_LOCATION)) {
                b.i.c.a_2.a(g(), new String[]{permission.ACCESS_FINE_LOCATION}, 100);
                b.i.c.a_2.a(g(), new String[]{permission.ACCESS_COARSE_LOCATION}, 100);
                return;
            }
            this.map.a(true);
        }
        catch(Exception e) {
        }

        this.map.b(MapSettings.instance.locationEnabled);

        if(infoWindowAdapter == null) infoWindowAdapter = new MarkerInfoWindowAdapter(g());
        this.map.a(infoWindowAdapter);

        // Discards anything addMarker stored before this point.
        markerStore.clear();

        // onMapInitialized always comes before onMarkersReset.
        if(listener != null) {((CameraCallback)listener).onMapInitialized(map,clusterManager,renderer); ((CameraCallback)listener).onMarkersReset();}

        c.c.b.b.h.g_2 ui = this.map.d();
        ui.a(true);
        // Further settings are sent straight to the UI settings delegate.
        try {
            c.c.b.b.g.e.a_2 delegate = (s) ui.a;
            Parcel parcel = delegate.a();
            c.c.b.b.g.e.c_2.a(parcel, true);
            delegate.b(5, parcel);
        }
        catch(RemoteException e) {
            // Unlike the permission block, delegate failures are not swallowed: they are rethrown
            // wrapped in c_2.
            throw new c.c.b.b.h.i.c_2(e);
        }
        try {
            c.c.b.b.g.e.a_2 delegate = (s) ui.a;
            Parcel parcel = delegate.a();
            parcel.writeInt(1);
            delegate.b(4, parcel);
        }
        catch(RemoteException e) {
            throw new c.c.b.b.h.i.c_2(e);
        }
        try {
            c.c.b.b.g.e.a_2 delegate = (s) ui.a;
            Parcel parcel = delegate.a();
            parcel.writeInt(1);
            delegate.b(2, parcel);
        }
        catch(RemoteException e) {
            throw new c.c.b.b.h.i.c_2(e);
        }
        try {
            c.c.b.b.g.e.a_2 delegate = (s) ui.a;
            Parcel parcel = delegate.a();
            parcel.writeInt(1);
            delegate.b(7, parcel);
        }
        catch(RemoteException e) {
            throw new c.c.b.b.h.i.c_2(e);
        }
        try {
            c.c.b.b.g.e.a_2 delegate = (s) ui.a;
            Parcel parcel = delegate.a();
            parcel.writeInt(1);
            delegate.b(6, parcel);
        }
        catch(RemoteException e) {
            throw new c.c.b.b.h.i.c_2(e);
        }


        // A coordinate equal to -1 counts as unset, which is the MapSettings default. A stored
        // position is applied without animation; otherwise a location lookup runs on a new thread.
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
        // Code 100 covers both requests made in a(...). Only result[0] is checked, and work goes
        // on only once both permissions are held.
        if(requestCode == 100)
        {
            if(result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED){
                if(!hasPermission(permission.ACCESS_FINE_LOCATION) || !hasPermission(permission.ACCESS_COARSE_LOCATION)) return;
                map.a(true);
                Thread locationLookupThread = new Thread(new LocationLookupTask(this));
                locationLookupThread.start();
            }

        }
    }
    /**
     * Does nothing before a(...) has set the map. animate selects map.a instead of map.b.
     */
    public void updateCamera(double lat,double lng,Float zoom,boolean animate)
    {
        LatLng cp = new LatLng(lat,lng);
        c.c.b.b.h.b_2 map = this.map;
        if(map == null) return;
        if(animate) {
            map.a(c.c.b.b.d.n.e_2.a(cp, zoom));
        }
        else map.b(c.c.b.b.d.n.e_2.a(cp,zoom));
    }

    public MarkerData findMarker(LatLng latLng)
    {
        return markerStore.getMarker(latLng);

    }
    public MarkerData findMarker(double lat,double lng)
    {
        return findMarker(new LatLng(lat,lng));
    }
    public void addMarker(double lat,double lng,String title,Object tag)
    {
        markerStore.addMarker(lat,lng,title,tag);
    }

    /**
     * Returns null before the map is set. If the store already holds an item at this position,
     * that item is returned unchanged. A new item is linked to the passed markerData, not to the
     * stored entry.
     */
    public MarkerItem addItem(MarkerData markerData)
    {
        c.c.b.b.h.b_2 map = this.map;
        if(map == null) return null;
        MarkerData m = markerStore.getMarker(markerData.getLatLng());
        MarkerItem mi = (m == null) ? null : m.item;

        if(mi == null) {
            mi = new MarkerItem(markerData);
            markerData.item = mi;
            // Add the item to the cluster manager while its algorithm is locked.
            c.c.f.a.e.d.e_2<MarkerItem> algorithm = clusterManager.d;
            algorithm.c();
            try {
                algorithm.b.a(markerData.item);
            }
            finally {
                algorithm.d();
            }
            // An added position is no longer listed by getVisibleLatLngs. Positions missing from
            // the store are left alone by setVisible.
            markerStore.setVisible(markerData.getLatLng(), false);
        }
        return mi;
    }
    /**
     * Goes straight to the map and skips the cluster manager and store. The map must be set.
     */
    public c.c.b.b.h.i.b_2 createMarker(double lat,double lng,String title,String snipit,int icon)
    {

        c.c.b.b.h.i.a_2 mi = c.c.b.b.d.n.e_2.b(icon);
        LatLng latLng = new LatLng(lat,lng);
        MarkerOptions mo = new MarkerOptions();
        mo.a(latLng);
        mo.f = title;
        mo.g = snipit;
        mo.h = mi;
        return map.a(mo);
    }


    /**
     * Returns null for items with no rendered marker. Needs the renderer to exist.
     */
    public c.c.b.b.h.i.b_2 getMarker(MarkerItem markerItem){
        if(markerItem == null) return null;
        return getRenderer().j.a.get(markerItem);
    }

    /**
     * r is dropped when g() returns null. Otherwise it is queued on that context's main looper.
     */
    public static void postOnMainThread(final MapFragment mf, final Runnable r)
    {
        Context context = mf.g();
        if(context == null) return;
        WeakReference<Context> weakActivity = new WeakReference<>(mf.g());
        if(weakActivity.get() == null) return;
        Context activityContext = (Context) weakActivity.get();
        android.os.Handler mainHandler = new android.os.Handler(activityContext.getMainLooper());
        mainHandler.post(r);
    }

    public c.c.f.a.e.c_2.c_3<MarkerItem> clusterClickListener = new c.c.f.a.e.c_2.c_3<MarkerItem>() {

        @Override
        public boolean a(c.c.f.a.e.a_2<MarkerItem> cluster)
        {
            // Below 6, zoom jumps to 6. Otherwise it adds one and truncates, so 15 becomes 16 and
            // 6.7 becomes 7.
            if(MapSettings.instance.zoom < 6) MapSettings.instance.zoom = 6;
            else MapSettings.instance.zoom = (int)(MapSettings.instance.zoom + 1);

            // Clears the info window adapter. The item click listener sets it back.
            map.a((c.c.b.b.h.b_2.a_2)null);


            updateCamera(
                    cluster.c().e
                    ,cluster.c().f
                    ,MapSettings.instance.zoom
                    ,false
                    );
            return false;
        }
    };
    public c.c.f.a.e.c_2.f_2 clusterItemClickListener = new c.c.f.a.e.c_2.f_2<MarkerItem>() {
        @Override
        public boolean a(MarkerItem item)
        {
            LatLng latLng = item.position;
            findMarker(latLng);
            if(listener != null)
            {
                ((CameraCallback)listener).onMarkerSelected(renderer,latLng);

            }
            map.a(infoWindowAdapter);
            return false;
        }
    };
    public c.c.f.a.e.c_2.g_2<MarkerItem> clusterItemInfoWindowListener = new c.c.f.a.e.c_2.g_2<MarkerItem>()
    {
        @Override
        public void a(MarkerItem item)
        {
            LatLng latLng = item.position;
            findMarker(latLng);
            if(listener != null) ((CameraCallback)listener).onMarkerSelected(renderer,latLng);
        }
    };


}
