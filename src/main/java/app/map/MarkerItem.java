/*
 * Adapts a MarkerData to the clustering library's ClusterItem; position is copied once here, while
 * title and snippet are read from the data on each call.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MarkerItem implements ClusterItem
{
    public final LatLng position;

    public MarkerData markerData = null;

    public MarkerItem(MarkerData md)
    {
        markerData = md;
        position = new LatLng(markerData.lat,markerData.lng);
    }

    @Override
    public LatLng getPosition() { return position; }

    @Override
    public String getTitle() { return markerData.title; }

    @Override
    public String getSnippet() { return markerData.snippet; }
}
