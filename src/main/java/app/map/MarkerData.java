/*
 * Holds one marker's position, texts and caller tag, plus its MarkerItem once addItem has added it
 * to the cluster manager.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

public class MarkerData
{
    public double lat = 0.0;
    public double lng = 0.0;
    public int index = 0;
    public String title = null;
    public String snippet = null;
    public MarkerItem item = null;
    public Object tag = null;

    /**
     * snippet starts null; item and tag are filled in later by addItem and addMarker.
     */
    public MarkerData(String t,double lt,double lg)
    {
        lat = lt;
        lng = lg;
        title = t;
        snippet = null;
    }
    public LatLng getLatLng()
    {
        return new LatLng(lat,lng);
    }
}
