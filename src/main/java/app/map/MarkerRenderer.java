/*
 * Draws cluster items with icons and texts from their MarkerData, asks the listener (cast to
 * CameraCallback) for icons, and decides from MapSettings when groups become clusters.
 */
package app.map;

import android.content.Context;

import app.splash.ui.screen.CameraCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class MarkerRenderer extends DefaultClusterRenderer<MarkerItem>
{
    public MapFragment.MapListener listener = null;

    public MarkerRenderer(Context context,GoogleMap map,ClusterManager<MarkerItem> clusterManager,MapFragment.MapListener l)
    {
        super(context,map,clusterManager);
        listener = l;
    }

    @Override
    public void onBeforeClusterItemRendered(MarkerItem item, MarkerOptions markerOptions) {
        // Runs before each single marker is added, so icon changes after that need
        // updateMarkerIcon.
        markerOptions.icon(getMarkerIcon(item));
        markerOptions.title(item.markerData.title);
        markerOptions.snippet(item.markerData.snippet);
    }

    @Override
    public boolean shouldRenderAsCluster(Cluster<MarkerItem> cluster)
    {
        // Defers to super.shouldRenderAsCluster only when clustering is on and the stored zoom is below 12.5. At 12.5
        // or above it returns false.
        if(MapSettings.instance.clusterEnabled && MapSettings.instance.zoom < 12.5)
        {
            return super.shouldRenderAsCluster(cluster);
        }
        return false;
    }

    public final BitmapDescriptor getMarkerIcon(MarkerItem item) {
        if(listener != null)
        {
            return ((CameraCallback)listener).getMarkerIcon(item,item.markerData);
        }
        // With no listener the icon is null, which gives the map's default marker.
        return null;
    }
    public void updateMarkerIcon(MarkerItem item) {
        if(item == null) return;
        BitmapDescriptor icon = getMarkerIcon(item);
        MarkerItem mdItem = item.markerData.item;
        // Uses the item linked to the data, which may differ from the one passed. When it has no
        // drawn marker, the call on null throws and the catch leaves everything unchanged.
        Marker marker = getMarker(mdItem);
        try{
            marker.setIcon(icon);
        }
        catch(Exception e)
        {
        }
    }

}
