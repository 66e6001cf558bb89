/*
 * Keeps marker data and a visibility flag in two maps keyed by exact position; addMarker fills
 * both, so setVisible can only change positions already added.
 */
package app.map;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarkerStore
{
    public HashMap<LatLng, MarkerData> markers = new HashMap<>();
    public HashMap<LatLng,Boolean> markerVisibility = new HashMap<>();

    public void clear()
    {
        markers.clear();
        markerVisibility.clear();
    }
    /**
     * Collects positions flagged true, in HashMap order, which is unspecified.
     */
    public ArrayList<LatLng> getVisibleLatLngs()
    {
        ArrayList<LatLng> result = new ArrayList<>();
        for(Map.Entry<LatLng, Boolean> entry : markerVisibility.entrySet())
        {
            LatLng latLng = entry.getKey();
            boolean visible = entry.getValue();
            if(visible)
            {
                result.add(latLng);
            }
        }
        return result;
    }
    public void setVisible(LatLng latLng,boolean visible)
    {
        // Unknown positions are ignored rather than inserted.
        if(markerVisibility.containsKey(latLng))
        {
            markerVisibility.put(latLng,visible);
        }
    }
    public MarkerData getMarker(LatLng latLng)
    {
        if(markers.containsKey(latLng)) return markers.get(latLng);
        return null;
    }
    public void addMarker(double lat,double lng,String title,Object tag)
    {
        LatLng latLng = new LatLng(lat,lng);
        // A duplicate position keeps the first entry, and the new title and tag are dropped.
        if(markers.containsKey(latLng))
        {
            Log.e("TTTTT","This latlng has exist");
        }
        else
        {
            MarkerData md = new MarkerData(title,lat,lng);
            md.tag = tag;
            markers.put(latLng,md);
            markerVisibility.put(latLng,true);

        }
    }
}
