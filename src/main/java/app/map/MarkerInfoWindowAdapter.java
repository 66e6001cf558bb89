package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * getInfoContents() returns null for every marker.
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
{
    public Activity activity = null;

    public MarkerInfoWindowAdapter(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflate the info window layout and fill in the title and snippet.
        int id = MapSettings.instance.infoWindowLayoutId;
        // Needs setInfoWindowLayout first, because the -1 defaults name no resource.
        View view = activity.getLayoutInflater().inflate(id,null);
        TextView tv = (TextView) view.findViewById(MapSettings.instance.titleViewId);

        // Title view gets marker.getTitle(), snippet view gets marker.getSnippet().
        tv.setText(marker.getTitle());

        tv = (TextView) view.findViewById(MapSettings.instance.snippetViewId);
        tv.setText(marker.getSnippet());

        return view;
    }

}
