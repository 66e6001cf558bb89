package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * d() returns null for every marker.
 */
public class MarkerInfoWindowAdapter implements c.c.b.b.h.b_2.a_2
{
    public Activity activity = null;

    public MarkerInfoWindowAdapter(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public View d(c.c.b.b.h.i.b_2 marker) {
        return null;
    }

    @Override
    public View e(c.c.b.b.h.i.b_2 marker) {
        // Inflate the info window layout and fill in the title and snippet.
        int id = MapSettings.instance.infoWindowLayoutId;
        // Needs setInfoWindowLayout first, because the -1 defaults name no resource.
        View view = activity.getLayoutInflater().inflate(id,null);
        TextView tv = (TextView) view.findViewById(MapSettings.instance.titleViewId);

        // Title view gets marker.c(), snippet view gets marker.b().
        tv.setText(marker.c());

        tv = (TextView) view.findViewById(MapSettings.instance.snippetViewId);
        tv.setText(marker.b());

        return view;
    }

}
