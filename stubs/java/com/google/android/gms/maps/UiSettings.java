// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK for Android); not the real library.
// Keeps the flags; the stand-in map view takes no gestures whatever they say.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * All flags start false. The SDK starts with its gestures and compass enabled.
     */
    boolean zoomControls, zoomGestures, scrollGestures, compass, rotateGestures, tiltGestures;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
