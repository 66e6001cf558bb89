package app.map;

import com.google.android.gms.maps.model.LatLng;

public class MarkerItem implements c.c.f.a.e.b_2
{
    public final LatLng position;

    public MarkerData markerData = null;

    /**
     * position is copied once, so later lat/lng changes on markerData do not move the item.
     */
    public MarkerItem(MarkerData md)
    {
        markerData = md;
        position = new LatLng(markerData.lat,markerData.lng);
    }
}
