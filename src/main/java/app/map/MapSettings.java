/*
 * Process-wide mutable map options shared through the single static instance; -1 in coordinates
 * and view ids marks a value as unset.
 */
package app.map;

public class MapSettings {
    static public final MapSettings instance = new MapSettings();

    public boolean locationEnabled = false;
    public boolean clusterEnabled = false;
    public boolean markersVisible = true;
    public double latitude = -1;
    public double longitude = -1;
    public float zoom = 15;
    public int infoWindowLayoutId = -1;
    public int titleViewId = -1;
    public int snippetViewId = -1;
}
