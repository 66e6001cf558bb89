// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK for Android); not the real library.
// A marker keeps its options; the stand-in GoogleMap shows it as a view and is told of each change.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    /**
     * Position, title and snippet are fixed here, whereas the SDK's Marker has setters that change
     * them.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private boolean removed;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.markerChanged(this);
    }

    public boolean isInfoWindowShown() { return !removed && map.infoWindowMarker() == this; }

    public void showInfoWindow() {
        if (!removed) map.showInfoWindow(this);
    }

    public void remove() {
        removed = true;
        map.markerChanged(this);
    }

    public boolean isRemoved() { return removed; }
}
