package app.map;

import android.content.Context;

import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Builds marker options from each item's MarkerData and asks the listener for icons.
 */
public class MarkerRenderer extends c.c.f.a.e.e.b_2<MarkerItem>
{
    public MapFragment.MapListener listener = null;

    public MarkerRenderer(Context context,c.c.b.b.h.b_2 map,c.c.f.a.e.c_2<MarkerItem> clusterManager,MapFragment.MapListener l)
    {
        super(context,map,clusterManager);
        listener = l;
    }

    @Override
    public void a(MarkerItem item, MarkerOptions markerOptions) {
        markerOptions.h = getMarkerIcon(item);
        markerOptions.f = item.markerData.title;
        markerOptions.g = item.markerData.snippet;
    }

    @Override
    public boolean b(c.c.f.a.e.a_2<MarkerItem> cluster)
    {
        // Defers to super.b only when clustering is on and the stored zoom is below 12.5. At 12.5
        // or above it returns false.
        if(MapSettings.instance.clusterEnabled && MapSettings.instance.zoom < 12.5)
        {
            return super.b(cluster);
        }
        return false;
    }

    /**
     * Null when no listener is set.
     */
    public final c.c.b.b.h.i.a_2 getMarkerIcon(MarkerItem item) {
        if(listener != null)
        {
            return ((CameraCallback)listener).getMarkerIcon(item,item.markerData);
        }
        return null;
    }
    public void updateMarkerIcon(MarkerItem item) {
        if(item == null) return;
        c.c.b.b.h.i.a_2 mi = getMarkerIcon(item);
        // The lookup uses the item currently linked to markerData, which may differ from item.
        // With no rendered marker the exception is caught and nothing changes.
        MarkerItem mdItem = item.markerData.item;
        c.c.b.b.h.i.b_2 marker = j.a.get(mdItem);
        try{
            marker.a(mi);
        }
        catch(Exception e)
        {
        }
    }

}
