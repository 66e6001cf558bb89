// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Maps SDK for Android); not the real library.
package com.google.android.gms.maps.model;

/**
 * It holds only latLngBounds, whereas the SDK's VisibleRegion also carries the four corner points.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
